/*
 * Renders a full-screen group search screen: a header whose back action calls the view model, a
 * search bar, a divider and a results list, with a knock-request dialog drawn over them when a
 * group is selected. The results composable receives the shared state that holds the group the
 * dialog is for. Setting that state to a group opens the dialog, and setting it to null closes it.
 * The reason text lives in remembered state at screen level, outside the dialog. Submitting passes
 * the group's room id and the reason text to the view model's enterGroup and then closes the
 * dialog.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedAdaptiveDialog
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.roomlist.SearchGroupViewModel

class SearchGroupViewImpl : SearchGroupView {
    @Composable
    override fun create(searchGroupViewModel: SearchGroupViewModel) {
        val i18n = get<I18nView>()
        // Remembered at screen level, so the typed reason is kept across recompositions. Neither
        // cancel nor submit resets it.
        val reason = remember { mutableStateOf(TextFieldValue()) }
        // A non-null value both shows the knock dialog and names the group it targets. Null means
        // no dialog is shown.
        val knockGroupModalShownFor = remember { mutableStateOf<SearchGroupViewModel.SearchGroup?>(null) }

        BoxWithConstraints(Modifier.fillMaxSize()) {
            Box {
                Column {
                    Header(
                        onBack = searchGroupViewModel::back,
                        title = i18n.searchGroupTitle(),
                    )

                    SearchGroupSearchBar(searchGroupViewModel)

                    // The equal 10.dp spacers on each side of the divider separate the search bar
                    // from the results.
                    Spacer(Modifier.size(10.dp))
                    HorizontalDivider(Modifier.fillMaxWidth().width(1.dp))
                    Spacer(Modifier.size(10.dp))

                    // The shared dialog state is passed in, so a selection in the results can open
                    // the knock dialog for that group.
                    SearchGroupResults(searchGroupViewModel, knockGroupModalShownFor)
                }
            }
            // This is placed after the Box inside BoxWithConstraints, so the dialog is composed
            // over the screen content and not inside the column layout.
            knockGroupModalShownFor.value?.let { searchGroup ->

                val cancel = { knockGroupModalShownFor.value = null }
                val i18n = get<I18nView>()

                // Dismissing the dialog, like pressing Cancel, only clears the selected group and
                // sends nothing to the view model.
                ThemedAdaptiveDialog(onDismissRequest = cancel) {
                    AdaptiveDialogHeader {
                        Text(i18n.knockRequest())
                    }
                    AdaptiveDialogContent {
                        Text(i18n.knockExplanation())

                        // The field is bound to the screen-level reason state, so its text comes
                        // from and is written back to that state.
                        OutlinedTextField(
                            value = reason.value,
                            onValueChange = { reason.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(i18n.knockLabel()) },
                        )
                    }
                    AdaptiveDialogFooter {
                        ThemedButton(
                            onClick = cancel,
                            style = MaterialTheme.components.commonButton,
                        ) {
                            Text(i18n.actionCancel())
                        }

                        // The room id comes from the group captured by let, which is the one the
                        // dialog was opened for. It is read before the state is cleared.
                        ThemedButton(
                            onClick = {
                                searchGroupViewModel.enterGroup(searchGroup.roomId, reason.value.text)
                                knockGroupModalShownFor.value = null
                            },
                            style = MaterialTheme.components.primaryButton,
                        ) {
                            Text(i18n.actionSubmit())
                        }
                    }
                }
            }
        }
    }
}
