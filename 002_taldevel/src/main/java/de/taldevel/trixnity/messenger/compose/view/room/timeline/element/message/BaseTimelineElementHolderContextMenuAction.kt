package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.ui.graphics.vector.ImageVector
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedActionMenuItem

/** An entry of the context menu of a timeline element. */
class BaseTimelineElementHolderContextMenuAction(icon: ImageVector, label: String, action: () -> Unit) :
    ThemedActionMenuItem(icon, label, action)
