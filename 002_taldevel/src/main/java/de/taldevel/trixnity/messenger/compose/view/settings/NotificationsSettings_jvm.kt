/*
 * Declares two composables for device notification settings inside a Column, one taking a
 * single-account view model and one taking an enabled flag and handler id. In this JVM file both
 * bodies are empty, so they add no content.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.viewmodel.settings.NotificationSettingsSingleAccountViewModel

@Composable
fun ColumnScope.PlatformDeviceNotificationSettings(viewModel: NotificationSettingsSingleAccountViewModel) {
}

@Composable
fun ColumnScope.PlatformDeviceNotificationSettings(
    enabled: Boolean,
    notificationHandlerId: String,
    modifier: Modifier = Modifier,
) {
}
