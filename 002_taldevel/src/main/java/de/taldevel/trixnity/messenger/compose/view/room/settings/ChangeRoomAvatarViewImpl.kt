/*
 * Shows a room's avatar centred in the available width, capped at 200dp, with a camera button laid
 * over it when the view model allows changing it. All state comes from the view model's flows, and
 * this view writes back only the openImageSelector flag. Pressing the button sets that flag, and
 * while it is true a file-loading dialog for an image file or a photo capture is shown. A loaded
 * file goes to openAvatarCutter, and cancelling clears the flag.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.FilePickerType
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.files.LoadFileDialog
import de.taldevel.trixnity.messenger.compose.view.files.filterFilePickerOptionsByAvailability
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedUserAvatar
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ChangeRoomAvatarViewModel

class ChangeRoomAvatarViewImpl : ChangeRoomAvatarView {
    @Composable
    override fun create(changeRoomAvatarViewModel: ChangeRoomAvatarViewModel) {

        // Each collectAsState read makes this view recompose when the matching view model flow
        // emits a new value.
        val isEditable = changeRoomAvatarViewModel.canChangeRoomAvatar.collectAsState().value
        val openImageSelector = changeRoomAvatarViewModel.openImageSelector.collectAsState().value
        val avatar = changeRoomAvatarViewModel.avatar.collectAsState().value
        val initials = changeRoomAvatarViewModel.initials.collectAsState().value
        val i18n = DI.get<I18nView>()
        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // BoxWithConstraints gives the incoming width limit, which is then capped: a
            // 320dp-wide area gives a 200dp avatar, and a 150dp one gives 150dp.
            val maxWidth = maxWidth
            Box(
                modifier = Modifier.align(Alignment.Center),
            ) {
                ThemedUserAvatar(
                    initials = initials,
                    image = avatar,
                    size = maxWidth.coerceAtMost(200.dp),
                ) {
                    // When canChangeRoomAvatar is false, no button is drawn and the avatar only
                    // shows the image or initials.
                    if (isEditable) {
                        Box(
                            modifier = Modifier.padding(10.dp),
                        ) {
                            Tooltip({ Text(i18n.profileAvatarChange()) }) {
                                // Keying remember on the view model keeps one click lambda across
                                // recompositions and rebuilds it only when a different view model
                                // is passed in.
                                ThemedIconButton(onClick = remember(changeRoomAvatarViewModel) {
                                    {
                                        changeRoomAvatarViewModel.openImageSelector.value = true
                                    }
                                }, style = MaterialTheme.components.secondaryIconButton) {
                                    Icon(Icons.Default.PhotoCamera, i18n.profileAvatarChange())
                                }
                            }
                        }
                    }
                }
            }
        }

        // This code clears the flag only on cancel, so on a successful load the dialog stays up
        // until something else resets openImageSelector.
        if (openImageSelector) {
            val availableOptions =
                filterFilePickerOptionsByAvailability(FilePickerType.IMAGE_FILE, FilePickerType.PHOTO_CAPTURE)
            LoadFileDialog(
                options = availableOptions,
                onLoaded = remember(changeRoomAvatarViewModel) { changeRoomAvatarViewModel::openAvatarCutter },
                onCancel = remember(changeRoomAvatarViewModel) { { changeRoomAvatarViewModel.openImageSelector.value = false } },
            )
        }
    }
}
