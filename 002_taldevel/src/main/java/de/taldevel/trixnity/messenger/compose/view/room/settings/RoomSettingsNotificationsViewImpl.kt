/*
 * Renders a room's notification settings with Compose, driven by a
 * RoomSettingsNotificationsViewModel. The view collects the loading flag, the selected level and
 * each level's name and explanation from the view model's state flows. It then shows either a
 * small progress indicator or a radio group of four levels. A pick is sent back through
 * changeSelectedRoomNotificationsLevel, and when the selected level is emitted again, the heading
 * text, tooltip, accessibility text and icon are redrawn.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationImportant
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.focused
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.common.RadioSetting
import de.taldevel.trixnity.messenger.compose.view.common.RadioSettingOption
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItem
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.viewmodel.room.settings.NotificationLevel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.NotificationLevels
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsNotificationsViewModel

class RoomSettingsNotificationsViewImpl : RoomSettingsNotificationsView {
    @Composable
    override fun create(roomSettingsNotificationsViewModel: RoomSettingsNotificationsViewModel) {
        val di = DI.current
        // Keyed on the DI instance, so the I18nView lookup runs once per container rather than on
        // every recomposition.
        val i18n = remember(di) { di.get<I18nView>() }
        val isLoading by roomSettingsNotificationsViewModel.isNotificationsLevelLoading.collectAsState()
        // The selected level is read even while loading, because its name and explanation flows
        // are collected just below.
        val selectedRoomNotificationsLevelViewModel =
            roomSettingsNotificationsViewModel.selectedRoomNotificationsLevel.collectAsState().value
        // Collecting from whichever level object is currently selected means a change of selection
        // re-subscribes to the new object's name and explanation flows.
        val selectedLevelName = selectedRoomNotificationsLevelViewModel.name.collectAsState().value
        val selectedLevelExplanation = selectedRoomNotificationsLevelViewModel.explanation.collectAsState().value
        val roomNotificationLevels = roomSettingsNotificationsViewModel.roomNotificationLevels
        // getValue throws if a key is absent, so roomNotificationLevels must hold all four of
        // DEFAULT, ALL, MENTIONS and OFF before this view composes.
        val roomNotificationLevelDefault = roomNotificationLevels.getValue(NotificationLevels.DEFAULT)
        val roomNotificationLevelAll = roomNotificationLevels.getValue(NotificationLevels.ALL)
        val roomNotificationLevelMentionsOnly = roomNotificationLevels.getValue(NotificationLevels.MENTIONS)
        val roomNotificationLevelOFF = roomNotificationLevels.getValue(NotificationLevels.OFF)

        Column(
            Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ThemedListItem(
                headlineContent = { Text(i18n.commonNotifications().capitalize(Locale.current), style = MaterialTheme.typography.titleMedium) },
                style = MaterialTheme.components.settingsItem,
            )
            // While loading, the radio group is not composed at all, so the per-option
            // collectAsState calls further down subscribe only once loading has finished.
            if (isLoading) {
                // Remembered per i18n so the semantics block keeps its identity across
                // recompositions. It marks the indicator as not focused and sets its text to the
                // notificationSettings string and the loading string, joined by a comma.
                val semantics: SemanticsPropertyReceiver.() -> Unit = remember(i18n) { { focused = false; text = AnnotatedString("${i18n.notificationSettings()}, ${i18n.loading()}") } }
                ThemedProgressIndicator(modifier = Modifier.semantics(mergeDescendants = false, semantics), style = MaterialTheme.components.extraSmallCircularProgressIndicator)
            } else {
                // The heading is handed to RadioSetting as a composable lambda. Its semantics are
                // keyed on selectedLevelName, so the spoken text is rebuilt whenever the
                // selection's name changes.
                val setting = @Composable {
                    val semantics: SemanticsPropertyReceiver.() -> Unit = remember(i18n, selectedLevelName) { { text = AnnotatedString("${i18n.notificationSettings()}, $selectedLevelName ${i18n.selected()}") } }
                    Tooltip(
                        tooltip = {
                            Text(
                                selectedLevelExplanation,
                            )
                        },
                        modifier = Modifier.semantics(mergeDescendants = false, semantics),
                    ) {
                        Text(
                            selectedLevelName,
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                }
                // The options are keyed by the same level objects that roomNotificationLevels
                // holds, and selected is the object the view model reports. mapOf keeps insertion
                // order, so the map iterates DEFAULT, ALL, MENTIONS and then OFF.
                RadioSetting(
                    heading = setting,
                    options = mapOf(
                        roomNotificationLevelDefault to RadioSettingOption(
                            text = roomNotificationLevelDefault.name.collectAsState().value,
                            explanation = roomNotificationLevelDefault.explanation.collectAsState().value,
                        ),
                        roomNotificationLevelAll to RadioSettingOption(
                            text = roomNotificationLevelAll.name.collectAsState().value,
                            explanation = roomNotificationLevelAll.explanation.collectAsState().value,
                        ),
                        roomNotificationLevelMentionsOnly to RadioSettingOption(
                            text = roomNotificationLevelMentionsOnly.name.collectAsState().value,
                            explanation = roomNotificationLevelMentionsOnly.explanation.collectAsState().value,
                        ),
                        roomNotificationLevelOFF to RadioSettingOption(
                            text = roomNotificationLevelOFF.name.collectAsState().value,
                            explanation = roomNotificationLevelOFF.explanation.collectAsState().value,
                        ),
                    ),
                    selected = selectedRoomNotificationsLevelViewModel,
                    onSelect = remember(roomSettingsNotificationsViewModel) {
                        { level: NotificationLevel ->
                            roomSettingsNotificationsViewModel.changeSelectedRoomNotificationsLevel(level)
                        }
                    },
                    icon = when (selectedRoomNotificationsLevelViewModel.key) {
                        // This when is an expression with no else branch, so it must cover every
                        // NotificationLevels value. Adding a level will fail to compile until it
                        // is given an icon here.
                        NotificationLevels.DEFAULT -> Icons.Default.Notifications
                        NotificationLevels.ALL -> Icons.Default.NotificationsActive
                        NotificationLevels.MENTIONS -> Icons.Default.NotificationImportant
                        NotificationLevels.OFF -> Icons.Default.NotificationsOff
                    },
                )
            }
        }
    }
}
