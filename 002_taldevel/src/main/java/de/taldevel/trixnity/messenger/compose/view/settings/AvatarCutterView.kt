/*
 * Declares the avatar cutter view contract: a composable create receiving an
 * AvatarCutterViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.AvatarCutterViewModel

interface AvatarCutterView {
    @Composable
    fun create(avatarCutterViewModel: AvatarCutterViewModel)
}
