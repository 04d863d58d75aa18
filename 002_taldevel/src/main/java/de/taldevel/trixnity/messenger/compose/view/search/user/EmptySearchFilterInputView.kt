/*
 * Supplies a filter input view that renders nothing, whatever filter key it is given.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.search.provider.SearchFilter
import de.taldevel.trixnity.messenger.viewmodel.search.UserSearchViewModel
import kotlin.reflect.KClass

object EmptySearchFilterInputView : SearchFilterInputView<SearchFilter.Key<*>> {
    /**
     * Reports the base SearchFilter.Key class, so it covers every key type rather than one
     * subclass.
     */
    override val supports: KClass<SearchFilter.Key<*>>
        get() = SearchFilter.Key::class

    /**
     * Emits no UI and does not touch the view model, whatever key is passed in.
     */
    @Composable
    override fun create(
        userSearchViewModel: UserSearchViewModel,
        searchFilterKey: SearchFilter.Key<*>
    ) {
        // noop
    }

}
