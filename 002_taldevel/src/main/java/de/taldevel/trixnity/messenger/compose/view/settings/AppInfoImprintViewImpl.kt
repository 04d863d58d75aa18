/*
 * Shows the imprint and passes its close action back to the view model.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.taldevel.trixnity.messenger.viewmodel.settings.AppInfoViewModel

class AppInfoImprintViewImpl : AppInfoImprintView {
    @Composable
    override fun create(appInfoViewModel: AppInfoViewModel) {
        // Closing only sets showImprint to false; keying remember on the view model keeps one
        // callback across recompositions.
        Imprint(onClose = remember(appInfoViewModel) { { appInfoViewModel.showImprint.value = false } })
    }
}
