/*
 * Maps the blocked-contacts settings route to its screen. When this entry is rendered, Content
 * gets a BlockedContactsSettingsViewModel through rememberComponent and hands it to the
 * BlockedContactsSettings composable.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.settings.BlockedContactsSettings
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.BlockedContactsSettingsRoute
import de.taldevel.trixnity.messenger.viewmodel.settings.BlockedContactsSettingsViewModel

/**
 * No metadata is overridden here, so scene placement depends only on what NavigationEntry itself
 * declares.
 */
class BlockedContactsSettingsEntry : NavigationEntry<BlockedContactsSettingsRoute> {
    @Composable
    override fun Content(route: BlockedContactsSettingsRoute) {
        val vm = rememberComponent<BlockedContactsSettingsViewModel>()
        BlockedContactsSettings(vm)
    }
}
