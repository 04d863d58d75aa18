/*
 * A SearchResultView for results of the homeserver's user directory. Its supports class lets
 * SearchResultViewSelector pick it for HomeserverUserSearchResult instances, and create passes
 * every argument unchanged to HomeserverSearchResultElement.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user.homeserver

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.search.user.SearchResultView
import de.taldevel.trixnity.messenger.search.user.homeserver.HomeserverUserSearchResult
import kotlin.reflect.KClass

/** Results of the homeserver's user directory, shown by the bound HomeserverSearchResultElementView. */
object HomeserverSearchResultView : SearchResultView<HomeserverUserSearchResult> {
    /**
     * isInstance on this class also matches subclasses of HomeserverUserSearchResult.
     */
    override val supports: KClass<out HomeserverUserSearchResult> = HomeserverUserSearchResult::class

    /**
     * As an object, this one shared instance draws every homeserver result.
     */
    @Composable
    override fun create(
        userSearchResult: HomeserverUserSearchResult,
        showOrigin: Boolean,
        index: Int,
        interactionSource: MutableInteractionSource,
        onClick: (HomeserverUserSearchResult) -> Unit,
    ) = HomeserverSearchResultElement(userSearchResult, showOrigin, index, interactionSource, onClick)
}
