/*
 * Renders the topic section of the room settings: an approvable text field bound to the view
 * model's topic, with any error shown below it. The field is editable only while canChangeTopic is
 * true; otherwise it shows the cannot-change caption. Both values are collected as state, so a
 * change in either redraws the section.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import de.taldevel.trixnity.messenger.compose.view.common.ApprovableTextField
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsTopicViewModel

/** The room's topic, editable for members whose role may change it; a refused change shows below. */
class RoomSettingsTopicViewImpl : RoomSettingsTopicView {
    @Composable
    override fun create(roomSettingsTopicViewModel: RoomSettingsTopicViewModel) {
        val i18n = get<I18nView>()
        val canChangeTopic by roomSettingsTopicViewModel.canChangeTopic.collectAsState()
        val error by roomSettingsTopicViewModel.error.collectAsState()
        Column {
            ApprovableTextField(
                roomSettingsTopicViewModel.topic,
                isEditable = canChangeTopic,
                textCaption = i18n.roomSettingsTopic(),
                textInfoCannotChange = i18n.roomSettingsTopicCannotChange(),
            )
            // While error is null, nothing is drawn under the field.
            error?.let { ErrorView(it) }
        }
    }
}
