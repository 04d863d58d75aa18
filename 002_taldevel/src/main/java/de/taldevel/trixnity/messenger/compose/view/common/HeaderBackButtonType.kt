/*
 * Whether a header shows a close button or a back button.
 */
package de.taldevel.trixnity.messenger.compose.view.common

enum class HeaderBackButtonType() {
    CLOSE,
    BACK,
}
