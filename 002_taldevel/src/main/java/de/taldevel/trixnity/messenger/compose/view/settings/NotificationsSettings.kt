/*
 * Renders the notification settings screens in Compose. The all-accounts entry point hands off to
 * an injected view. The single-account screen stacks device-level controls above account-level
 * ones inside one account card. Each control reads its value from a view model flow via
 * collectAsState, so a new emission recomposes it, and each change goes back through a view model
 * method rather than local state. The device enable flag gates the provider, device-option and
 * account controls. Edits are built by copying the currently collected settings snapshot with one
 * field changed.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.ExpandableSection
import de.taldevel.trixnity.messenger.compose.view.common.MiddleSpacer
import de.taldevel.trixnity.messenger.compose.view.common.RadioSetting
import de.taldevel.trixnity.messenger.compose.view.common.RadioSettingOption
import de.taldevel.trixnity.messenger.compose.view.common.SmallSpacer
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemSwitch
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountNotificationSettings.DefaultLevel
import de.taldevel.trixnity.messenger.viewmodel.settings.NotificationSettingsAllAccountsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.NotificationSettingsSingleAccountViewModel

/**
 * Draws nothing itself. It fetches a NotificationsSettingsView through get and lets that view's
 * create render the all-accounts view model, so the layout of that screen comes from whichever
 * view the lookup supplies.
 */
@Composable
fun NotificationsSettings(notificationsSettingsViewModel: NotificationSettingsAllAccountsViewModel) {
    val notificationsSettingsView = get<NotificationsSettingsView>()
    notificationsSettingsView.create(notificationsSettingsViewModel)
}

@Composable
fun NotificationSettingsSingleAccount(viewModel: NotificationSettingsSingleAccountViewModel) {
    // Device settings come first, then a small gap, then account settings, all as content of the
    // card for viewModel.account.
    SettingsAccountCard(viewModel.account) {
        DeviceNotificationSettings(viewModel)
        SmallSpacer()
        AccountNotificationSettings(viewModel)
    }
}

/**
 * Device-level part of the single-account screen. The enable switch is always interactive. The
 * provider choice and the sound and details options take enabledForThisDevice as their enabled
 * flag, so switching the device off greys them out without hiding them.
 */
@Composable
fun ColumnScope.DeviceNotificationSettings(viewModel: NotificationSettingsSingleAccountViewModel) {
    val i18n = get<I18nView>()
    // Read with .value rather than through a delegate. The toggles below copy from this composed
    // snapshot, so each click inverts one flag and keeps the other as it was at the last
    // recomposition.
    val deviceSettings = viewModel.deviceSettings.collectAsState().value
    val enabledForThisDevice by viewModel.enabledForThisDevice.collectAsState()
    val availableProviders = viewModel.availableProviders
    val selectedProvider = viewModel.selectedProvider.collectAsState().value
    val permissionNecessary = viewModel.notificationPermissionsNecessary.collectAsState().value
    // Clicking only calls toggleEnabledForThisDevice; the switch shows the new state once the
    // enabledForThisDevice flow emits again and this function recomposes.
    ThemedListItemSwitch(
        style = MaterialTheme.components.settingsItem,
        headlineContent = { Text(i18n.notificationsSettingsEnabledForThisDevice()) },
        selected = enabledForThisDevice,
        onChange = { viewModel.toggleEnabledForThisDevice() },
    )
    SmallSpacer()

    // The same localized warning string serves both as the icon's content description and as the
    // visible text. The row is top-aligned so the icon sits beside the first line when the text
    // wraps. The warning and its spacer are skipped entirely while the flag is false.
    if (permissionNecessary) {
        Row(verticalAlignment = Alignment.Top) {
            Icon(Icons.Default.Error, i18n.notificationSettingsPlatformEnablePermissionsWarning())
            SmallSpacer()
            Text(i18n.notificationSettingsPlatformEnablePermissionsWarning())
        }
        SmallSpacer()
    }
    // platform specific device settings
    PlatformDeviceNotificationSettings(
        viewModel.enabledForThisDevice.collectAsState().value,
        viewModel.notificationHandlerId,
    )
    SmallSpacer()

    // The provider picker appears only when there are at least two providers and a current
    // selection. With zero or one provider, or a null selection, both the picker and its spacer
    // are skipped. Options are keyed by provider id, so selecting passes that id to
    // selectProvider; if two providers share an id, associate keeps the later one. Example:
    // providers with ids a and b yield a two-entry map, and the radio marks whichever id
    // selectedProvider holds.
    if (availableProviders.size > 1 && selectedProvider != null) {
        RadioSetting(
            heading = { Text(i18n.notificationsSettingsProvider()) },
            options = availableProviders.associate { provider -> Pair(provider.id, RadioSettingOption(provider.displayName)) },
            selected = selectedProvider.id,
            onSelect = { viewModel.selectProvider(it) },
            enabled = enabledForThisDevice,
            icon = Icons.Default.CloudDownload,
        )
        SmallSpacer()
    }
    // Each entry shows the current deviceSettings flag. On toggle, it sends updateDeviceSettings a
    // copy with just that flag inverted. For example, playSound true becomes a copy with playSound
    // false and showDetails unchanged.
    CollapsableOptionSetting(
        text = i18n.notificationsSettingsPlatform(),
        icon = Icons.Default.Devices,
        options = listOf(
            OptionSettingOption(
                text = i18n.notificationsSettingsPlatformPlaySound(),
                value = deviceSettings.playSound,
                toggle = {
                    viewModel.updateDeviceSettings(deviceSettings.copy(playSound = !deviceSettings.playSound))
                },
                enabled = enabledForThisDevice,
            ),
            OptionSettingOption(
                text = i18n.notificationsSettingsPlatformShowDetails(),
                value = deviceSettings.showDetails,
                toggle = {
                    viewModel.updateDeviceSettings(deviceSettings.copy(showDetails = !deviceSettings.showDetails))
                },
                enabled = enabledForThisDevice,
            ),
        ),
    )
}

/**
 * Account-level part of the screen: the default notification level, per-level sound switches,
 * other activity switches, and any error from the last update.
 */
@Composable
fun ColumnScope.AccountNotificationSettings(viewModel: NotificationSettingsSingleAccountViewModel) {
    val i18n = get<I18nView>()
    val enabledForThisDevice by viewModel.enabledForThisDevice.collectAsState()
    // Every control below builds its change as a copy of this collected snapshot, so onSelect and
    // onChange always send the whole settings object with one field replaced.
    val accountSettings by viewModel.accountSettings.collectAsState()
    val accountSettingsIsUpdating by viewModel.accountSettingsIsUpdating.collectAsState()
    // False while an account update is pending or while the device is switched off. Because every
    // account control uses it, a new edit cannot start until the pending update has settled and
    // the snapshot has been re-collected.
    val enabled = !accountSettingsIsUpdating && enabledForThisDevice

    // The heading names the current default level. ROOM, DM and MENTION map to their own labels,
    // and NONE or any other value falls through else to the None label. All four levels are
    // offered as labelLarge options, and picking one sends a copy with only defaultLevel changed.
    RadioSetting(
        heading = { Text(i18n.notificationsSettingsAccountDefaultLevel(
            when (accountSettings.defaultLevel) {
                DefaultLevel.ROOM -> i18n.notificationsSettingsAccountDefaultLevelRoom()
                DefaultLevel.DM -> i18n.notificationsSettingsAccountDefaultLevelDM()
                DefaultLevel.MENTION -> i18n.notificationsSettingsAccountDefaultLevelMention()
                else -> i18n.notificationsSettingsAccountDefaultLevelNone()
            })) },
        options = mapOf(
            Pair(
                DefaultLevel.ROOM,
                RadioSettingOption(
                    text = i18n.notificationsSettingsAccountDefaultLevelRoom(),
                    style = MaterialTheme.typography.labelLarge,
                ),
            ),
            Pair(
                DefaultLevel.DM,
                RadioSettingOption(
                    text = i18n.notificationsSettingsAccountDefaultLevelDM(),
                    style = MaterialTheme.typography.labelLarge,
                ),
            ),
            Pair(
                DefaultLevel.MENTION,
                RadioSettingOption(
                    text = i18n.notificationsSettingsAccountDefaultLevelMention(),
                    style = MaterialTheme.typography.labelLarge,
                ),
            ),
            Pair(
                DefaultLevel.NONE,
                RadioSettingOption(
                    text = i18n.notificationsSettingsAccountDefaultLevelNone(),
                    style = MaterialTheme.typography.labelLarge,
                ),
            ),
        ),
        selected = accountSettings.defaultLevel,
        onSelect = { defaultLevel: DefaultLevel -> viewModel.updateAccountSettings(accountSettings.copy(defaultLevel = defaultLevel)) },
        enabled = enabled,
        icon = Icons.Filled.AlternateEmail,
    )
    SmallSpacer()
    // The sound switches are gated by comparing defaultLevel with the level each one belongs to,
    // using DefaultLevel's ordering.
    ExpandableSection(
        heading = { Text(i18n.notificationsSettingsAccountSound(), style = MaterialTheme.typography.titleSmall) },
        icon = Icons.Default.NotificationsActive,
    ) {
        // Flips only sound.room through a nested copy. It is enabled when defaultLevel orders at
        // or above ROOM: with defaultLevel ROOM, the check ROOM >= ROOM passes.
        ThemedListItemSwitch(
            style = MaterialTheme.components.settingsItem,
            headlineContent = { Text(i18n.notificationsSettingsAccountSoundRoom()) },
            selected = accountSettings.sound.room,
            onChange = { viewModel.updateAccountSettings(accountSettings.copy(sound = accountSettings.sound.copy(room = !accountSettings.sound.room))) },
            enabled = enabled && accountSettings.defaultLevel >= DefaultLevel.ROOM,
        )
        // Same pattern for sound.dm, which needs defaultLevel at or above DM.
        ThemedListItemSwitch(
            style = MaterialTheme.components.settingsItem,
            headlineContent = { Text(i18n.notificationsSettingsAccountSoundDM()) },
            selected = accountSettings.sound.dm,
            onChange = { viewModel.updateAccountSettings(accountSettings.copy(sound = accountSettings.sound.copy(dm = !accountSettings.sound.dm))) },
            enabled = enabled && accountSettings.defaultLevel >= DefaultLevel.DM,
        )
        // Same pattern for sound.mention, which needs defaultLevel at or above MENTION.
        ThemedListItemSwitch(
            style = MaterialTheme.components.settingsItem,
            headlineContent = { Text(i18n.notificationsSettingsAccountSoundMention()) },
            selected = accountSettings.sound.mention,
            onChange = { viewModel.updateAccountSettings(accountSettings.copy(sound = accountSettings.sound.copy(mention = !accountSettings.sound.mention))) },
            enabled = enabled && accountSettings.defaultLevel >= DefaultLevel.MENTION,
        )
        // Unlike the three switches above, the call switch uses a strict comparison against NONE,
        // so any level ordered above NONE enables it. With defaultLevel NONE, NONE > NONE is false
        // and the switch is disabled.
        ThemedListItemSwitch(
            style = MaterialTheme.components.settingsItem,
            headlineContent = { Text(i18n.notificationsSettingsAccountSoundCall()) },
            selected = accountSettings.sound.call,
            onChange = { viewModel.updateAccountSettings(accountSettings.copy(sound = accountSettings.sound.copy(call = !accountSettings.sound.call))) },
            enabled = enabled && accountSettings.defaultLevel > DefaultLevel.NONE,
        )
    }
    SmallSpacer()
    // Invite, status and notice accept any level above NONE. The two mention switches need MENTION
    // or higher, matching the mention sound switch. Each toggle inverts one field of activity or
    // mention and keeps the rest of the snapshot.
    ExpandableSection(
        heading = { Text(i18n.notificationsSettingsAccountOthers(), style = MaterialTheme.typography.titleSmall) },
        icon = Icons.Default.Notifications,
    ) {
        ThemedListItemSwitch(
            style = MaterialTheme.components.settingsItem,
            headlineContent = { Text(i18n.notificationsSettingsAccountActivityInvite()) },
            selected = accountSettings.activity.invite,
            onChange = { viewModel.updateAccountSettings(accountSettings.copy(activity = accountSettings.activity.copy(invite = !accountSettings.activity.invite))) },
            enabled = enabled && accountSettings.defaultLevel > DefaultLevel.NONE,
        )
        ThemedListItemSwitch(
            style = MaterialTheme.components.settingsItem,
            headlineContent = { Text(i18n.notificationsSettingsAccountActivityStatus()) },
            selected = accountSettings.activity.status,
            onChange = { viewModel.updateAccountSettings(accountSettings.copy(activity = accountSettings.activity.copy(status = !accountSettings.activity.status))) },
            enabled = enabled && accountSettings.defaultLevel > DefaultLevel.NONE,
        )
        ThemedListItemSwitch(
            style = MaterialTheme.components.settingsItem,
            headlineContent = { Text(i18n.notificationsSettingsAccountActivityNotice()) },
            selected = accountSettings.activity.notice,
            onChange = { viewModel.updateAccountSettings(accountSettings.copy(activity = accountSettings.activity.copy(notice = !accountSettings.activity.notice))) },
            enabled = enabled && accountSettings.defaultLevel > DefaultLevel.NONE,
        )
        // The label is built with viewModel.account passed to the i18n function, so this option's
        // text depends on the account shown in the card.
        ThemedListItemSwitch(
            style = MaterialTheme.components.settingsItem,
            headlineContent = { Text(i18n.notificationsSettingsAccountMentionUser(viewModel.account)) },
            selected = accountSettings.mention.user,
            onChange = { viewModel.updateAccountSettings(accountSettings.copy(mention = accountSettings.mention.copy(user = !accountSettings.mention.user))) },
            enabled = enabled && accountSettings.defaultLevel >= DefaultLevel.MENTION,
        )
        ThemedListItemSwitch(
            style = MaterialTheme.components.settingsItem,
            headlineContent = { Text(i18n.notificationsSettingsAccountMentionRoom()) },
            selected = accountSettings.mention.room,
            onChange = { viewModel.updateAccountSettings(accountSettings.copy(mention = accountSettings.mention.copy(room = !accountSettings.mention.room))) },
            enabled = enabled && accountSettings.defaultLevel >= DefaultLevel.MENTION,
        )
    }

    // Nullable. While it is null, nothing is drawn here. Once it is set, a gap, a generic error
    // line and then the error text in the theme's error colour appear below the sections.
    val updateError = viewModel.updateAccountSettingsError.collectAsState().value
    updateError?.let { error ->
        MiddleSpacer()
        Text(i18n.anErrorHasOccurred())
        SmallSpacer()
        Text(error, color = MaterialTheme.colorScheme.error)
    }
}
