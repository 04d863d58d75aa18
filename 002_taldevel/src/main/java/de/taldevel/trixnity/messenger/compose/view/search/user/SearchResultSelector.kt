/*
 * Composable entry point that gets a SearchResultViewSelector through get and passes every
 * argument it received, unchanged and in order, to that selector's create.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.search.user.UserSearchResult

@Composable
fun SearchResultSelector(
    userSearchResult: UserSearchResult,
    showOrigin: Boolean,
    index: Int,
    interactionSource: MutableInteractionSource,
    onClick: (UserSearchResult) -> Unit,
) {
    val viewSelector = get<SearchResultViewSelector>()
    viewSelector.create(userSearchResult, showOrigin, index, interactionSource, onClick)
}
