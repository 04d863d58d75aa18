/*
 * Delegates rendering of a homeserver search result to the HomeserverSearchResultElementView
 * implementation that DI provides.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user.homeserver

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.search.user.homeserver.HomeserverUserSearchResult

@Composable
fun HomeserverSearchResultElement(
    userSearchResult: HomeserverUserSearchResult,
    showOrigin: Boolean,
    index: Int,
    interactionSource: MutableInteractionSource,
    onClick: (HomeserverUserSearchResult) -> Unit
) {
    // The view is resolved inside the composable body, and every argument is passed to create
    // unchanged.
    val view = DI.get<HomeserverSearchResultElementView>()
    view.create(userSearchResult, showOrigin, index, interactionSource, onClick)
}
