/*
 * Renders the size part of the appearance settings by resolving an AppearanceSettingsSizeView
 * through get and handing it the caller's column scope and view model. It also shows one timeline
 * element as a preview, using the element a holder currently exposes.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementViewSelector
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel

@Composable
fun ColumnScope.AppearanceSettingsSize(
    appearanceSettingsViewModel: AppearanceSettingsViewModel,
) {
    val view = get<AppearanceSettingsSizeView>()
    // Passing the receiver ColumnScope lets the view place its content inside the caller's column.
    view.create(this, appearanceSettingsViewModel)
}

@Composable
internal fun MessagePreviewContent(messageHolder: TimelineElementHolderViewModel) {
    val messageElement by messageHolder.element.collectAsState()
    val selector = get<TimelineElementViewSelector>()
    Column {
        // While the observed element is null the Column stays empty; a later emission recomposes
        // it with the preview.
        messageElement?.let {
            selector.createAsPreview(messageHolder, it, 0)
        }
    }
}
