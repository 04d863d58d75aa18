/*
 * Lists five kinds of clipboard content as singleton cases of a file-private sealed interface.
 */
package de.taldevel.trixnity.messenger.compose.view.files

private sealed interface ClipboardType {
    data object Image : ClipboardType
    data object AwtImage : ClipboardType
    data object UriList : ClipboardType
    data object FileList : ClipboardType
    data object Text : ClipboardType
}
