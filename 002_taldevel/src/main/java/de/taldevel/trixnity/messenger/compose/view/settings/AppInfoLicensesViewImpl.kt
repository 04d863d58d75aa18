/*
 * Shows Licenses and passes it a lambda that sets the view model's showLicenses.value to false, so
 * the lambda resets that flag whenever Licenses invokes it.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.AppInfoViewModel

class AppInfoLicensesViewImpl : AppInfoLicensesView {
    @Composable
    override fun create(appInfoViewModel: AppInfoViewModel) {
        Licenses {
            appInfoViewModel.showLicenses.value = false
        }
    }
}
