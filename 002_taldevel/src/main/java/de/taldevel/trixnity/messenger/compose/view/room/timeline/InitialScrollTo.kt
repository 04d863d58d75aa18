/*
 * Timeline scroll target, either still loading or a key that may be null.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

private sealed interface InitialScrollTo {
    data object Loading : InitialScrollTo
    data class ScrollTo(val key: String?) : InitialScrollTo
}
