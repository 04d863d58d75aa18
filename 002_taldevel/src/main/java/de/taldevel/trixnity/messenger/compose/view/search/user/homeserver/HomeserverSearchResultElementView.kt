package de.taldevel.trixnity.messenger.compose.view.search.user.homeserver

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.search.user.homeserver.HomeserverUserSearchResult

/**
 * Renders one homeserver user search result. HomeserverSearchResultElement looks the
 * implementation up through DI, so a different element layout can be bound without changing
 * callers.
 */
interface HomeserverSearchResultElementView {
    @Composable
    /**
     * Shows a search result element and handles the selection of the search result.
     *
     * @param showOrigin indicates whether the origin of the search result should be shown
     * @param index index of this search result element in the displayed list
     * @param interactionSource enables the marking of this particular search result element as selected
     * @param onClick to be called when the details of this search result should be displayed
     */
    fun create(
        userSearchResult: HomeserverUserSearchResult,
        showOrigin: Boolean,
        index: Int,
        interactionSource: MutableInteractionSource,
        onClick: (HomeserverUserSearchResult) -> Unit
    )
}
