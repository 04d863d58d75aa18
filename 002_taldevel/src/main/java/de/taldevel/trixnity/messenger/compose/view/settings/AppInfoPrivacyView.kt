/*
 * Declares a composable entry point that builds the privacy screen from an AppInfoViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.AppInfoViewModel

interface AppInfoPrivacyView {
    @Composable
    fun create(appInfoViewModel: AppInfoViewModel)
}
