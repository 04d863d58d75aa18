/*
 * Holds one shared composable that shows the user search "no results" message as an item inside a
 * lazy list.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView

internal object ComposableSingletonsSearchResults {
    /**
     * Typed as a LazyItemScope extension so it can be passed straight in as lazy list item
     * content. Padding is applied before fillMaxWidth, so the box spans the full width and the
     * text is centered inside it.
     */
    internal val noResultsFound: @Composable ((LazyItemScope.() -> Unit)) = {
        Box(modifier = Modifier.padding(horizontal = 10.dp, vertical = 20.dp).fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The message is fetched from the I18nView that DI returns each time this content
            // composes.
            Text(text = DI.get<I18nView>().searchUserNoResultsFound())
        }
    }
}
