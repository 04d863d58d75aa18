/*
 * Shows the privacy settings of every account on a scrolling screen whose back action calls the
 * view model's back. Each account gets one SettingsAccountCard holding its switches. Each switch
 * reads a StateFlow<Boolean> from the single-account view model. Flipping it calls the matching
 * toggle method, so the switch shows the new value only once the flow emits it. The block-invites
 * switch appears only while canBlockInvites is true.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemSwitch
import de.taldevel.trixnity.messenger.viewmodel.settings.PrivacySettingsAllAccountsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.PrivacySettingsSingleAccountViewModel
import kotlinx.coroutines.flow.StateFlow

/** The privacy settings of each account, one card each, with the switches of the account setup's privacy step. */
class PrivacySettingsViewImpl : PrivacySettingsView {
    @Composable
    override fun create(viewModel: PrivacySettingsAllAccountsViewModel) {
        ScrollingSettingsScreen(get<I18nView>().privacyTitle(), viewModel::back) {
            // Each element is destructured into account and view model, so it must provide
            // component1 and component2, as a Pair or Map.Entry does.
            viewModel.privacySettings.forEach { (account, privacy) ->
                SettingsAccountCard(account) { PrivacySettingsSingleAccount(privacy) }
            }
        }
    }

    @Composable
    private fun PrivacySettingsSingleAccount(privacy: PrivacySettingsSingleAccountViewModel) {
        val i18n = get<I18nView>()
        val appName = get<MatrixMessengerConfiguration>().appName
        // Only the presence explanation takes the configured app name. The other explanations take
        // no argument.
        PrivacySwitch(i18n.privacyPresenceIsPublic(), i18n.privacyPresenceIsPublicExplanation(appName), privacy.presenceIsPublic) {
            privacy.togglePresenceIsPublic()
        }
        PrivacySwitch(i18n.privacyReadMarkerIsPublic(), i18n.privacyReadMarkerIsPublicExplanation(), privacy.readMarkerIsPublic) {
            privacy.toggleReadMarkerIsPublic()
        }
        PrivacySwitch(i18n.privacyTypingIsPublic(), i18n.privacyTypingIsPublicExplanation(), privacy.typingIsPublic) {
            privacy.toggleTypingIsPublic()
        }
        PrivacySwitch(i18n.redactionWarningSettingTitle(), i18n.redactionWarningSettingDescription(), privacy.redactionWarningIsEnabled) {
            privacy.toggleRedactionWarningIsEnabled()
        }
        // Collected here, so the block-invites switch appears or disappears as soon as
        // canBlockInvites changes.
        if (privacy.canBlockInvites.collectAsState().value) {
            PrivacySwitch(i18n.blockInvitesSettingTitle(), i18n.blockInvitesSettingDescription(), privacy.blockInvites) {
                privacy.toggleBlockInvites()
            }
        }
    }

    @Composable
    private fun PrivacySwitch(heading: String, explanation: String, state: StateFlow<Boolean>, toggle: () -> Unit) {
        // selected is the collected flow value, not local state. onChange ignores the new value
        // and calls toggle, so the switch moves only when toggle changes the stored setting.
        ThemedListItemSwitch(
            style = MaterialTheme.components.settingsItem,
            headlineContent = { Text(heading) },
            supportingContent = { Text(explanation) },
            selected = state.collectAsState().value,
            onChange = { toggle() },
        )
    }
}
