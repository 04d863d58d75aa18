/*
 * Contract for a composable that draws one kind of UserSearchResult; the type parameter V ties the
 * rendered result to the value onClick receives.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.search.user.UserSearchResult

import kotlin.reflect.KClass

interface SearchResultView<V : UserSearchResult> {
    @Composable
    fun create(
        userSearchResult: V,
        showOrigin: Boolean,
        index: Int,
        interactionSource: MutableInteractionSource,
        onClick: (V) -> Unit,
    )

    /**
     * The class this view declares it can render; out V allows it to be V or any subclass.
     */
    val supports: KClass<out V>
}
