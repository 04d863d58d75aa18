/*
 * Shows the app's open-source licenses in a dialog built from license JSON held in the base
 * configuration, plus a second dialog with one library's license text. Licenses parses that JSON
 * into a library list and keeps two pieces of remembered state: the chosen library and the id of
 * the keyboard-focused entry. The list container and each item share the focus state. Clicking an
 * item sets the chosen library, which brings up the detail dialog, and dismissing that dialog
 * clears it again. With no license JSON configured, nothing is drawn.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.entity.Library

import de.taldevel.trixnity.messenger.MatrixMessengerBaseConfiguration
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.modifier.RovingFocusDirection
import de.taldevel.trixnity.messenger.compose.view.common.modifier.focusHighlighting
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusContainer
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusItem
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogScrollContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.LibraryStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedAdaptiveDialog
import de.taldevel.trixnity.messenger.viewmodel.settings.AppInfoViewModel

@Composable
fun AppInfoLicenses(appInfoViewModel: AppInfoViewModel) {
    // Hands the view model to the AppInfoLicensesView obtained through get and renders nothing
    // else itself.
    get<AppInfoLicensesView>().create(appInfoViewModel)
}

@Composable
fun Licenses(onClose: () -> Unit) {
    val style = MaterialTheme.components.library
    val i18n = get<I18nView>()
    val configuration = get<MatrixMessengerBaseConfiguration>()
    val licences = configuration.licenses
    // When the configuration has no license JSON, the whole block is skipped, so neither dialog
    // appears and onClose is never called from here.
    licences?.let {
        val listState = rememberLazyListState()
        // Keyed on the JSON value, so recompositions reuse the parsed list and only a different
        // string triggers a rebuild.
        val libraries = remember(licences) { Libs.Builder().withJson(licences).build() }
        // Null means no detail dialog; any non-null library opens it below.
        var openLibrary by remember { mutableStateOf<Library?>(null) }

        val focusedItem = remember(libraries) {
            // Focus starts on the first library's id; an empty list yields null, so no item
            // reports itself focused.
            mutableStateOf(libraries.libraries.firstOrNull()?.uniqueId)
        }

        ThemedAdaptiveDialog(onClose) {
            AdaptiveDialogHeader(onClose = onClose) {
                Text(i18n.appInfoLicenses())
            }
            AdaptiveDialogScrollContent(listState = listState) {
                // The container and every item share focusedItem and listState, so vertical key
                // navigation can move the focused id and scroll the same list.
                LazyColumn(
                    modifier = Modifier.rovingFocusContainer(
                        direction = RovingFocusDirection.Vertical,
                        listState = listState,
                        focusedItem = focusedItem,
                        ignoredKeys = emptyList()
                    ),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(style.dimensions.itemSpacing)
                ) {
                    // Keys must be distinct, because LazyColumn rejects duplicate keys, so each
                    // library's uniqueId has to differ from the others.
                    items(libraries.libraries, key = { it.uniqueId }) { library ->
                        val interactionSource = remember { MutableInteractionSource() }
                        // One interactionSource feeds both focusHighlighting and clickable, so the
                        // highlight sees the same interactions the click handling produces.
                        LibraryItem(
                            library = library,
                            modifier = Modifier
                                .focusHighlighting(interactionSource)
                                .rovingFocusItem(
                                    isFocused = { focusedItem.value == library.uniqueId },
                                    onFocus = { focusedItem.value = library.uniqueId }
                                )
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = LocalIndication.current,
                                    onClick = { openLibrary = library }
                                )
                                .buttonPointerModifier(),
                            style = style
                        )
                    }
                }
            }
        }
        // Emitted while the list dialog stays composed, so closing the detail dialog returns to
        // the list with its scroll and focus state intact.
        openLibrary?.let { library ->
            val onDismiss = remember { { openLibrary = null } }
            ThemedAdaptiveDialog(onDismiss) {
                AdaptiveDialogHeader(onClose = onDismiss) {
                    Text(library.name)
                }
                AdaptiveDialogScrollContent {
                    // Only the first license is shown; a library with no licenses or no license
                    // content shows an empty text.
                    Text(library.licenses.firstOrNull()?.licenseContent ?: "")
                }
            }
        }
    }
}
