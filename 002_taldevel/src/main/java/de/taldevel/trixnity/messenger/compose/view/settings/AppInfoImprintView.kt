/*
 * Contract for a composable that shows the imprint from an app info view model.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.AppInfoViewModel

interface AppInfoImprintView {
    @Composable
    fun create(appInfoViewModel: AppInfoViewModel)
}
