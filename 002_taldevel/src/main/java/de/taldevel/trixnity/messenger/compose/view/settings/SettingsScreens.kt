package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Alignment
import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.common.Header
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.background
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.AccountCircle
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItem
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import de.taldevel.lognity.api.logger.Logger
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration
import de.taldevel.trixnity.messenger.compose.view.common.wizard.CustomButtonScope
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogScrollContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedAdaptiveDialog
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemButton
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.AppInfoViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.BlockedContactsSettingsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.DeviceSettingsSingleAccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.PrivacySettingsAllAccountsViewModel

/** The accounts of the profile. */
@Composable
fun AccountsSettings(accountsViewModel: AccountsViewModel) {
    get<AccountsSettingsView>().create(accountsViewModel)
}

/** The accounts, each with a button that opens its removal. */
@Composable
fun AccountsOverview(accountsViewModel: AccountsViewModel) {
    val i18n = get<I18nView>()
    Column {
        Header(accountsViewModel::back, i18n.accountYourAccounts())
        accountsViewModel.accounts.forEach { account ->
            ThemedListItem(
                headlineContent = { Text(account.full) },
                trailingContent = {
                    Row {
                        ThemedIconButton({ accountsViewModel.openAvatarCutter.value = account }) {
                            Icon(Icons.Default.PhotoCamera, i18n.profileAvatarChange())
                        }
                        ThemedIconButton({ accountsViewModel.removeAccount(account) }) { Icon(Icons.Default.Delete, i18n.commonRemove()) }
                    }
                },
            )
        }
    }
}

/** The blocked contacts of the accounts. */
@Composable
fun BlockedContactsSettings(viewModel: BlockedContactsSettingsViewModel) {
    Column(Modifier.fillMaxSize().padding(MaterialTheme.messengerDpConstants.middle)) {
        Text(get<I18nView>().blockInvitesSettingTitle(), style = MaterialTheme.typography.titleMedium)
    }
}

/** The privacy settings of all accounts, drawn by the bound PrivacySettingsView. */
@Composable
fun PrivacySettings(viewModel: PrivacySettingsAllAccountsViewModel) {
    get<PrivacySettingsView>().create(viewModel)
}

/** The devices of one account: display name and id, this device marked. */
@Composable
fun DeviceSettingsSingleAccount(viewModel: DeviceSettingsSingleAccountViewModel) {
    val i18n = get<I18nView>()
    SettingsAccountCard(viewModel.account) {
        viewModel.devices.collectAsState().value.forEach { device ->
            ThemedListItem(
                headlineContent = { Text(device.displayName ?: device.deviceId) },
                supportingContent = { Text(device.deviceId) },
                trailingContent = if (device.deviceId != viewModel.thisDeviceId) null else {
                    { Text(i18n.devicesThisDevice(), color = MaterialTheme.colorScheme.primary) }
                },
            )
        }
    }
}

/** A settings screen of its own: the header with [back] and [title], and [content] in a scrolling column. */
@Composable
fun ScrollingSettingsScreen(title: String, back: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    val scroll = rememberScrollState()
    Column(Modifier.fillMaxSize()) {
        Header(back, title)
        Box {
            Column(Modifier.padding(10.dp).verticalScroll(scroll), content = content)
            VerticalScrollbar(Modifier.align(Alignment.CenterEnd).fillMaxHeight(), scroll)
        }
    }
}

/** A card with the settings of one account, titled with the account. */
@Composable
fun SettingsAccountCard(account: UserId, content: @Composable ColumnScope.() -> Unit) {
    SettingsCard(account.toString(), Icons.Default.AccountCircle, content = content)
}

/** The app's version. */
@Composable
fun AppInfoVersion(appInfoViewModel: AppInfoViewModel) {
    val version = AppInfoVersionSource.version
    Text(
        "${get<I18nView>().commonInformation()}: $version",
        Modifier.padding(MaterialTheme.messengerDpConstants.middle),
    )
}

private object AppInfoVersionSource {
    val version: String = AppInfoVersionSource::class.java.`package`?.implementationVersion ?: "development"
}

/** Opens the privacy statement. */
@Composable
fun PrivacyLink(appInfoViewModel: AppInfoViewModel) {
    AppInfoLink(get<I18nView>().privacyTitle()) { appInfoViewModel.showPrivacy.value = true }
}

/** Opens the imprint. */
@Composable
fun ImprintLink(appInfoViewModel: AppInfoViewModel) {
    AppInfoLink(get<I18nView>().imprint()) { appInfoViewModel.showImprint.value = true }
}

/** Opens the libraries' licenses. */
@Composable
fun LicensesLink(appInfoViewModel: AppInfoViewModel) {
    AppInfoLink(get<I18nView>().appInfoLicenses()) { appInfoViewModel.showLicenses.value = true }
}

@Composable
private fun AppInfoLink(text: String, onClick: () -> Unit) {
    ThemedListItemButton(
        headlineContent = { Text(text) },
        onClick = onClick,
        style = MaterialTheme.components.settingsItem,
        trailingContent = { Icon(Icons.AutoMirrored.Filled.OpenInNew, null) },
    )
}

/** What the platform adds to the app's information; the desktop adds the Java runtime it runs on. */
@Composable
fun PlatformAppInfo() {
    Text(
        "Java ${System.getProperty("java.version")}",
        Modifier.padding(MaterialTheme.messengerDpConstants.middle),
        style = MaterialTheme.typography.labelSmall,
    )
}

/** The privacy statement, in a dialog. */
@Composable
fun AppInfoPrivacy(appInfoViewModel: AppInfoViewModel) {
    get<AppInfoPrivacyView>().create(appInfoViewModel)
}

/** The imprint, in a dialog. */
@Composable
fun AppInfoImprint(appInfoViewModel: AppInfoViewModel) {
    get<AppInfoImprintView>().create(appInfoViewModel)
}

/** The imprint of the app's maker. */
@Composable
fun Imprint(onClose: () -> Unit) {
    ThemedAdaptiveDialog(onClose) {
        AdaptiveDialogHeader(onClose = onClose) { Text(get<I18nView>().imprint()) }
        AdaptiveDialogScrollContent { Text(get<MatrixMessengerConfiguration>().appName) }
    }
}

/** The wizard goes on at its last step. */
fun CustomButtonScope.navigateToLastStep(lastStepId: String = AccountSetupWizardStep.ConfirmationStep.stepId) {
    currentStepId.value = lastStepId
}

/** The accent color picker: the preview circle of the picked color. */
@Composable
fun AppearanceSettingsColorPreview(color: Color) {
    Canvas(Modifier.size(40.dp).background(color, CircleShape)) {}
}

/** The track of the hue slider: all hues from left to right, at the default color's saturation. */
@Composable
fun HueSliderTrack(defaultColor: Color) {
    val hues = (0..6).map { Color.hsl(it * 60f % 360f, 0.6f, 0.5f) }
    Canvas(Modifier.fillMaxWidth().height(8.dp).background(Brush.horizontalGradient(hues), CircleShape)) {}
}

/** The accent color setting, drawn by the bound AppearanceSettingsColorView. */
@Composable
fun ColumnScope.AppearanceSettingsColor(
    title: String,
    defaultColor: Color,
    color: Color,
    onColorChange: (Color) -> Unit,
) {
    with(get<AppearanceSettingsColorView>()) { create(title, color, defaultColor, onColorChange) }
}


internal val log = Logger("de.taldevel.trixnity.messenger.compose.view.settings")

/**
 * Shows the image as the avatar will be cut: the largest centered circle of the image stays visible, the rest
 * is covered with the color.
 */
fun Modifier.circleCrop(color: Color, imageWidth: Int, imageHeight: Int): Modifier = drawWithContent {
    drawContent()
    val scale = minOf(size.width / imageWidth, size.height / imageHeight)
    val radius = minOf(imageWidth, imageHeight) * scale / 2
    val circle = Path().apply { addOval(Rect(center, radius)) }
    clipPath(circle, ClipOp.Difference) { drawRect(color) }
}
