/*
 * Chooses a factory of type T for a given UserSearchResult.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import de.taldevel.trixnity.messenger.search.user.UserSearchResult

interface SearchResultViewFactorySelector<T> {
    fun selectFactory(element: UserSearchResult): T

    /**
     * Keeps the selected factory across recompositions and calls selectFactory again only when
     * element is no longer equal to the previous key.
     */
    @Composable
    fun rememberFactory(element: UserSearchResult): T = remember(element) { selectFactory(element) }
}
