package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.theme.components.AvatarContentIcon
import de.taldevel.trixnity.messenger.viewmodel.util.avatarSize

/**
 * Avatar contents (icons) shown for the entries of the create-new-chat view.
 */
object CreateNewChatSingletons {
    /**
     * Kept in an object property so every use shares one lambda instance.
     */
    internal val newGroupAvatarIcon: @Composable BoxScope.() -> Unit = {
        AvatarContentIcon(Icons.Default.GroupAdd, avatarSize().dp)
    }

    /**
     * Both icons take their size from avatarSize() in dp, so changing that value resizes both
     * entries.
     */
    internal val searchGroupAvatarIcon: @Composable BoxScope.() -> Unit = {
        AvatarContentIcon(
            Icons.Default.TravelExplore,
            avatarSize().dp,
        )
    }
}
