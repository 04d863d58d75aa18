/*
 * Declares the app information view contract: a composable create taking an AppInfoViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.AppInfoViewModel

interface AppInfoView {
    @Composable
    fun create(appInfoViewModel: AppInfoViewModel)
}
