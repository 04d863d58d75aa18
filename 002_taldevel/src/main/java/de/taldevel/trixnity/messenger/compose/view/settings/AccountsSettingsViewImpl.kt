/*
 * Renders the accounts settings screen: the accounts overview is always drawn, and while the view
 * model's openAvatarCutter stream holds a user id, a file dialog for choosing that user's avatar
 * image is composed as well.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import de.taldevel.trixnity.messenger.compose.view.common.FilePickerType
import de.taldevel.trixnity.messenger.compose.view.files.LoadFileDialog
import de.taldevel.trixnity.messenger.compose.view.files.filterFilePickerOptionsByAvailability
import de.taldevel.trixnity.messenger.util.FileDescriptor
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountsViewModel

class AccountsSettingsViewImpl : AccountsSettingsView {
    @Composable
    override fun create(accountsViewModel: AccountsViewModel) {
        // collectAsState starts from null, so no dialog appears until a user id is emitted, and
        // emitting null again drops the dialog from composition.
        accountsViewModel.openAvatarCutter.collectAsState(null).value?.let { userId ->
            val availableTypes = arrayOf(FilePickerType.IMAGE_FILE, FilePickerType.PHOTO_CAPTURE)
            LoadFileDialog(
                options = filterFilePickerOptionsByAvailability(*availableTypes),
                onLoaded = remember(
                    accountsViewModel,
                    userId
                ) { { file: FileDescriptor -> accountsViewModel.openAvatarCutter(userId, file) } },
                onCancel = remember(accountsViewModel) { { accountsViewModel.closeAvatarCutter() } },
            )
        }

        AccountsOverview(accountsViewModel)
    }
}
