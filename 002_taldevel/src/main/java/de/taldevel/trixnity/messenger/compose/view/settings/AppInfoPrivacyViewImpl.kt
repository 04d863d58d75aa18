/*
 * Shows the privacy statement in a themed adaptive dialog: a header, then three explanation texts
 * in scrolling content. The dialog and its header get the same close action, which writes false to
 * the view model's showPrivacy. PrivacyLink in the settings screens writes true to it.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogScrollContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedAdaptiveDialog
import de.taldevel.trixnity.messenger.viewmodel.settings.AppInfoViewModel

/** The privacy statement in a dialog: what the app shows others of the user; closing it sets showPrivacy to false. */
class AppInfoPrivacyViewImpl : AppInfoPrivacyView {
    @Composable
    override fun create(appInfoViewModel: AppInfoViewModel) {
        val i18n = get<I18nView>()
        // Remembered per view model, so recompositions reuse one lambda instance. It is rebuilt
        // only when a different view model is passed.
        val onClose = remember(appInfoViewModel) { { appInfoViewModel.showPrivacy.value = false } }
        ThemedAdaptiveDialog(onClose) {
            AdaptiveDialogHeader(onClose = onClose) { Text(i18n.privacyTitle()) }
            AdaptiveDialogScrollContent {
                // Only the presence explanation takes an argument, the configured app name. The
                // read marker and typing texts take none.
                Text(i18n.privacyPresenceIsPublicExplanation(get<MatrixMessengerConfiguration>().appName))
                Text(i18n.privacyReadMarkerIsPublicExplanation())
                Text(i18n.privacyTypingIsPublicExplanation())
            }
        }
    }
}
