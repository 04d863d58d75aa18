/*
 * Provides this platform's actual for the device notification settings block, which emits no
 * content into the column.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.NotificationSettingsSingleAccountViewModel

/**
 * The view model is never read here.
 */
@Composable
actual fun ColumnScope.PlatformDeviceNotificationSettings(viewModel: NotificationSettingsSingleAccountViewModel) {
}
