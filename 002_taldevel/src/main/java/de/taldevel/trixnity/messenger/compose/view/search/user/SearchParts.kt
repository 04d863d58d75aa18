/*
 * Building blocks of the user search UI. Provider toggles, filter inputs and result views are
 * pluggable: each declares a supports class. SearchFilterInputSelector and
 * SearchResultViewSelector pick the first bound view whose class accepts the given key or result.
 * SearchTerm binds the term field and shows the filter settings below it. searchResults adds the
 * results to a lazy list with roving focus, and SearchErrors lists the view model's current
 * errors.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusItem
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.getDI
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.search.provider.SearchFilter
import de.taldevel.trixnity.messenger.search.provider.SearchProvider
import de.taldevel.trixnity.messenger.search.user.UserSearchResult
import de.taldevel.trixnity.messenger.viewmodel.search.UserSearchViewModel
import kotlin.reflect.KClass

/** The chip that turns the search of one provider on or off. */
interface SearchProviderToggleView<P : SearchProvider<*, *>> {
    val supports: KClass<out P>

    /**
     * setEnabled takes no argument, so the caller decides what a click changes; whether enabling
     * is possible and the current state arrive as separate flags.
     */
    @Composable
    fun create(
        searchProvider: SearchProvider<*, *>,
        providerSearchCanBeEnabled: Boolean,
        enabled: Boolean,
        setEnabled: () -> Unit,
    )
}

/** The input of one search filter key. */
interface SearchFilterInputView<K : SearchFilter.Key<*>> {
    /**
     * SearchFilterInputSelector matches keys against this class with isInstance, so a subclass key
     * matches too.
     */
    val supports: KClass<out K>

    @Composable
    fun create(userSearchViewModel: UserSearchViewModel, searchFilterKey: K)
}

/** The small badge naming the provider a result comes from. */
@Composable
fun SearchProviderIcon(modifier: Modifier = Modifier, icon: @Composable () -> Unit) {
    Surface(modifier.size(20.dp), shape = CircleShape, color = MaterialTheme.colorScheme.secondaryContainer) {
        Box(Modifier.padding(2.dp)) { icon() }
    }
}

/** The input bound for the key's class; keys without one get none. */
@Suppress("UNCHECKED_CAST")
@Composable
fun SearchFilterInputSelector(userSearchViewModel: UserSearchViewModel, searchFilterKey: SearchFilter.Key<*>) {
    val di = getDI()
    // The lookup runs again only when searchFilterKey changes. With no matching view, it falls
    // back to EmptySearchFilterInputView.
    val view = remember(searchFilterKey) {
        // firstOrNull means the binding order decides when several views support the same key.
        di.getAll<SearchFilterInputView<*>>().firstOrNull { it.supports.isInstance(searchFilterKey) }
            ?: EmptySearchFilterInputView
    } as SearchFilterInputView<SearchFilter.Key<*>>
    // The isInstance match above is what lets the unchecked cast hand this key to create.
    view.create(userSearchViewModel, searchFilterKey)
}

/** Picks the bound result view whose class fits the result. */
class SearchResultViewSelector(private val views: List<SearchResultView<*>>) :
    SearchResultViewFactorySelector<SearchResultView<*>?> {
    /**
     * Returns null when no view supports the result's class; earlier entries in views take
     * precedence.
     */
    override fun selectFactory(element: UserSearchResult): SearchResultView<*>? =
        views.firstOrNull { it.supports.isInstance(element) }

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun create(
        userSearchResult: UserSearchResult,
        showOrigin: Boolean,
        index: Int,
        interactionSource: MutableInteractionSource,
        onClick: (UserSearchResult) -> Unit,
    ) {
        // If no view comes back for this result, the function returns and nothing is drawn for it.
        val view = rememberFactory(userSearchResult) as SearchResultView<UserSearchResult>? ?: return
        view.create(userSearchResult, showOrigin, index, interactionSource, onClick)
    }
}

/** The errors of the last search, one line each. */
@Composable
fun SearchErrors(userSearchViewModel: UserSearchViewModel) {
    val errors by userSearchViewModel.searchErrors.collectAsState()
    // No Column is added for an empty list, so the layout takes no padded space when there are no
    // errors.
    if (errors.isNotEmpty()) Column(Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 4.dp)) {
        errors.forEach { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
    }
}

/** The search term field and, below it, the filter settings of the providers. */
@Composable
fun SearchTerm(userSearchViewModel: UserSearchViewModel) {
    val i18n = get<I18nView>()
    // Assignments to searchTerm, from typing or from the clear icon, go through the state returned
    // by collectAsTextFieldValueState.
    var searchTerm by userSearchViewModel.searchTerm.collectAsTextFieldValueState()
    // The clear icon appears only while the text is not blank, and clicking it resets the field to
    // an empty TextFieldValue.
    OutlinedTextField(
        modifier = Modifier.fillMaxWidth().padding(start = 10.dp, top = 20.dp, end = 10.dp),
        value = searchTerm,
        onValueChange = { searchTerm = it },
        label = { Text(i18n.userSearchNameOrMatrixId()) },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = i18n.userSearchSearchPeople()) },
        trailingIcon = {
            if (searchTerm.text.isNotBlank()) Icon(
                Icons.Default.Clear,
                contentDescription = i18n.commonDelete(),
                modifier = Modifier.clickable { searchTerm = TextFieldValue("") }.buttonPointerModifier(),
            )
        },
        keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, imeAction = ImeAction.Search),
        maxLines = 1,
    )
    Box(Modifier.padding(10.dp)) { SearchTermFilterSettings(userSearchViewModel) }
}

/** The results, each keyed by its id; the origin is shown when more than one provider searches. */
fun LazyListScope.searchResults(
    searchProviders: List<SearchProvider<*, *>>,
    onUserClick: (UserSearchResult) -> Unit,
    searchResultList: List<UserSearchResult>,
    noResultsFound: Boolean,
    focusedElement: MutableState<String?>,
) {
    // The flag only adds a note; any results in the list are still rendered after it.
    if (noResultsFound) item("noResultsFound", content = ComposableSingletonsSearchResults.noResultsFound)
    // Results are keyed by id, so each row's remembered interaction source stays with its result
    // when the list reorders.
    itemsIndexed(searchResultList, key = { _, result -> result.id }) { index, result ->
        val interactionSource = remember { MutableInteractionSource() }
        // rovingFocusItem gets a check of whether focusedElement holds this result's id, and a
        // lambda that sets it to that id.
        Box(Modifier.rovingFocusItem({ focusedElement.value == result.id }, { focusedElement.value = result.id })) {
            // showOrigin is true only with two or more providers; with exactly one provider the
            // origin is left out.
            SearchResultSelector(result, searchProviders.size > 1, index, interactionSource, onUserClick)
        }
    }
}
