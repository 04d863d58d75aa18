/*
 * Pairs a single-method contract for composing the room avatar screen with a composable entry
 * point. The entry point fetches the implementation registered in DI and passes it the view model,
 * so callers never name a concrete implementation.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ChangeRoomAvatarViewModel

/**
 * @see de.taldevel.trixnity.messenger.viewmodel.room.settings.ChangeRoomAvatarViewModel
 */
fun interface ChangeRoomAvatarView {
    @Composable
    fun create(changeRoomAvatarViewModel: ChangeRoomAvatarViewModel)
}

@Composable
fun ChangeRoomAvatar(changeRoomAvatarViewModel: ChangeRoomAvatarViewModel) {
    // There is no remember, so the lookup runs on every composition, and a ChangeRoomAvatarView
    // must be registered before this runs.
    val changeRoomAvatarView = DI.get<ChangeRoomAvatarView>()
    changeRoomAvatarView.create(changeRoomAvatarViewModel)
}
