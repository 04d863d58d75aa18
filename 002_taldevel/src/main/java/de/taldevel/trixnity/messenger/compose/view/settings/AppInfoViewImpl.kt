/*
 * Renders the about-the-app settings screen for an AppInfoViewModel: a header whose back action
 * calls the model's close, then version info and privacy, imprint and licenses links, with
 * platform info at the bottom. Three state flows from the model decide which detail views are
 * drawn after the Box.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale

import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.settings.AppInfoViewModel

class AppInfoViewImpl : AppInfoView {

    @Composable
    override fun create(appInfoViewModel: AppInfoViewModel) {
        val i18n = get<I18nView>()

        // Each flag is a StateFlow read through collectAsState, so a change in the model
        // recomposes this screen with the new value.
        val showPrivacy = appInfoViewModel.showPrivacy.collectAsState().value
        val showImprint = appInfoViewModel.showImprint.collectAsState().value
        val showLicenses = appInfoViewModel.showLicenses.collectAsState().value

        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            Column {
                // The title is the localized about text for the configured app name, capitalized
                // with the current locale.
                Header(
                    onBack = appInfoViewModel::close,
                    title = i18n.accountAboutTheApp(get<MatrixMessengerConfiguration>().appName)
                        .capitalize(Locale.current)
                )
                AppInfoVersion(appInfoViewModel)
                PrivacyLink(appInfoViewModel)
                ImprintLink(appInfoViewModel)
                LicensesLink(appInfoViewModel)
                // The weighted spacer takes all leftover column height, so PlatformAppInfo sits at
                // the bottom.
                Spacer(Modifier.weight(1f))
                PlatformAppInfo()
            }
        }
        // The flags are checked independently, so two or all three detail views can be shown
        // together.
        if (showPrivacy) {
            AppInfoPrivacy(appInfoViewModel)
        }
        if (showImprint) {
            AppInfoImprint(appInfoViewModel)
        }
        if (showLicenses) {
            AppInfoLicenses(appInfoViewModel)
        }
    }
}
