/*
 * Renders the join-rule section of a room's settings screen in Compose, reading four state flows
 * from the join-rules view model inside the given room settings view model. A header row is always
 * shown. Below it, each recomposition picks one of three branches: a read-only label with a
 * tooltip when the user may not change the rule, a small progress indicator while a change is
 * pending, or a radio group of the available rules. Choosing a radio option calls changeJoinRule
 * on the view model, and the flows it updates then drive the next recomposition.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.focused
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.core.model.events.m.room.JoinRulesEventContent
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.RadioSetting
import de.taldevel.trixnity.messenger.compose.view.common.RadioSettingOption
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.i18n.getExplanation
import de.taldevel.trixnity.messenger.compose.view.i18n.getStateName
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItem
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

class RoomSettingsJoinRulesViewImpl : RoomSettingsJoinRulesView {
    @Composable
    override fun create(roomSettingsViewModel: RoomSettingsViewModel) {
        // Each collectAsState subscribes while this composable is in the composition, so a new
        // value from any of the four flows recomposes the whole block.
        val canChangeJoinRule by roomSettingsViewModel.roomSettingsJoinRulesViewModel.canChangeJoinRule.collectAsState()
        val currentJoinRule by roomSettingsViewModel.roomSettingsJoinRulesViewModel.joinRule.collectAsState()
        val joinRuleIsChanging by roomSettingsViewModel.roomSettingsJoinRulesViewModel.isJoinRuleChanging.collectAsState()
        val joinRules by roomSettingsViewModel.roomSettingsJoinRulesViewModel.availableRoomJoinStates.collectAsState()

        // Resolves the I18nView that supplies every visible label and every accessibility string
        // below.
        val i18n = get<I18nView>()

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            ThemedListItem(
                headlineContent = {
                    Text(
                        i18n.chatJoinRule(),
                        style = MaterialTheme.typography.titleMedium,
                    )
                },
                style = MaterialTheme.components.settingsItem,
            )

            // The permission check comes before the loading check, so a user without rights sees
            // the static label even while a change is in progress.
            if (!canChangeJoinRule) {
                Tooltip(
                    tooltip = {
                        Text(
                            text = getExplanation(currentJoinRule, i18n)
                        )
                    },
                    modifier = Modifier.semantics(mergeDescendants = false) {
                        // Screen readers get the section title followed by the current rule's
                        // name. The longer explanation appears only in the tooltip.
                        text = AnnotatedString(
                            "${i18n.chatJoinRuleSettings()}, " +
                                    getStateName(currentJoinRule, i18n)
                        )
                    },
                ) {
                    Text(
                        getStateName(currentJoinRule, i18n),
                        modifier = Modifier.padding(10.dp),
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            } else if (joinRuleIsChanging) {
                ThemedProgressIndicator(
                    modifier = Modifier.semantics(mergeDescendants = false) {
                        // The spinner is marked as not focused, and its text announces the section
                        // title together with the loading word.
                        focused = false
                        text = AnnotatedString("${i18n.chatJoinRuleSettings()}, ${i18n.loading()}")
                    },
                    style = MaterialTheme.components.extraSmallCircularProgressIndicator,
                )
            } else {
                // Each available rule becomes a key mapped to its option, so passing selected =
                // currentJoinRule marks the matching entry. A null list produces an empty map and
                // therefore no options. In this branch joinRuleIsChanging is false, so every
                // option is enabled.
                val nouns = joinRules?.associate {
                    it to RadioSettingOption(
                        text = getStateName(it, i18n),
                        explanation = getExplanation(it, i18n),
                        enabled = !joinRuleIsChanging,
                    )
                } ?: mapOf()
                // The onSelect lambda is wrapped in remember keyed on the view model. It keeps the
                // same instance across recompositions and is rebuilt only when a different view
                // model is passed in.
                RadioSetting(
                    heading = {
                        Tooltip(
                            tooltip = {
                                Text(
                                    text = getExplanation(currentJoinRule, i18n)
                                )
                            },
                            modifier = Modifier.semantics(mergeDescendants = false) {
                                // The heading's spoken text adds the selected word after the rule
                                // name, so the announcement states which rule is currently active.
                                text = AnnotatedString(
                                    "${i18n.chatJoinRuleSettings()}, " +
                                            "${getStateName(currentJoinRule, i18n)} ${i18n.selected()}"
                                )
                            },
                        ) {
                            Text(
                                text = getStateName(currentJoinRule, i18n),
                                style = MaterialTheme.typography.titleSmall,
                            )
                        }
                    },
                    options = nouns,
                    selected = currentJoinRule,
                    onSelect = remember(roomSettingsViewModel) {
                        { roomSettingsViewModel.roomSettingsJoinRulesViewModel.changeJoinRule(it) }
                    },
                )
            }
        }
    }
}
