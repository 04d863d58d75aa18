/*
 * Draws the new-chat screen for the search-based view model: it checks the view model's type,
 * turns its creating, error and error-detail flows into Compose state, and lays out a header, an
 * optional progress bar, a user search list and an error dialog. Cancel, user clicks and error
 * dismissal are all sent back to the view model. Any other view model type only logs a warning and
 * draws nothing.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.taldevel.lognity.api.logger.Logger
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.common.ErrorDialog
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.search.user.SearchUsers
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewChatNewSearchViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewChatViewModel

class CreateNewChatNewSearchViewImpl() : CreateNewChatView {
    private val log = Logger("de.taldevel.trixnity.messenger.compose.view.roomlist.create.CreateNewChatNewSearchViewImpl")

    @Composable
    override fun create(createNewChatViewModel: CreateNewChatViewModel) {
        // The type check smart-casts the view model, so its search-specific members can be used
        // below; the else branch covers every other CreateNewChatViewModel.
        if (createNewChatViewModel is CreateNewChatNewSearchViewModel) {
            val di = DI.current
            // Keyed on di, so the I18nView lookup runs again only when the DI instance changes,
            // not on every recomposition.
            val i18n = remember(di) { di.get<I18nView>() }
            // Each collectAsState makes the screen recompose when that flow emits a new value.
            val isCreating by createNewChatViewModel.isCreating.collectAsState()
            val error by createNewChatViewModel.error.collectAsState()
            val errorDetails by createNewChatViewModel.errorDetails.collectAsState()
            Box(modifier = Modifier.fillMaxSize()) {
                Box(modifier = Modifier) {
                    Column(modifier = Modifier) {
                        Header(createNewChatViewModel::cancel, i18n.createNewChatTitle())
                        // The progress bar shows only while isCreating is true and goes away when
                        // it turns false.
                        if (isCreating) {
                            ThemedProgressIndicator(
                                Modifier.fillMaxWidth(),
                                MaterialTheme.components.linearProgressIndicator,
                            )
                        }
                        val userSearchViewModel = createNewChatViewModel.userSearchViewModel
                        SearchUsers(
                            userSearchViewModel = userSearchViewModel,
                            onUserClick = { createNewChatViewModel.onUserClick(it) },
                        ) {
                            AddOrSearchGroup(createNewChatViewModel)
                            HorizontalDivider(
                                modifier = Modifier.fillMaxWidth().width(1.dp),
                            )
                        }
                    }
                    // The dialog is drawn after the Column inside the same Box, so it stacks above
                    // the column; dismissing it calls errorDismiss.
                    ErrorDialog(error, errorDetails) { createNewChatViewModel.errorDismiss() }
                }
            }
        } else {
            // Only the simple class name of the unexpected view model is logged.
            log.warn { "Expected CreateNewChatNewSearchViewModel, but got ${createNewChatViewModel::class.simpleName}" }
        }
    }
}
