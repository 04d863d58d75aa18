/*
 * Lists the profiles in a full-size column: a header with back and the profiles title, then a
 * padded, scrolling list. Both profiles and selectedProfile are collected from the view model, so
 * the rows and the check mark follow their changes. Clicking a row calls selectProfile with that
 * profile. Each row's trailing delete button calls deleteProfile and is disabled for the selected
 * profile.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemButton
import de.taldevel.trixnity.messenger.viewmodel.settings.ProfilesSettingsViewModel

/** The profiles, the one in use checked; a click uses a profile, the bin deletes one that is not in use. */
class ProfilesSettingsViewImpl : ProfilesSettingsView {
    @Composable
    override fun create(viewModel: ProfilesSettingsViewModel) {
        val i18n = get<I18nView>()
        val profiles by viewModel.profiles.collectAsState()
        // Compared with each profile below to place the check and to disable deletion. For
        // example, with profiles a and b and b selected, only b shows the check and only a's
        // delete button is enabled.
        val selectedProfile by viewModel.selectedProfile.collectAsState()
        Column(Modifier.fillMaxSize()) {
            Header(viewModel::back, i18n.profilesSettings())
            Column(Modifier.padding(10.dp).verticalScroll(rememberScrollState())) {
                // Each profile string is both the shown text and the value passed to selectProfile
                // and deleteProfile. Two equal entries would both match the selection.
                profiles.forEach { profile ->
                    ThemedListItemButton(
                        headlineContent = { Text(profile) },
                        onClick = { viewModel.selectProfile(profile) },
                        style = MaterialTheme.components.settingsItem,
                        leadingContent = { if (profile == selectedProfile) Icon(Icons.Default.Check, null) },
                        trailingContent = {
                            ThemedIconButton({ viewModel.deleteProfile(profile) }, enabled = profile != selectedProfile) {
                                // Unlike the leading check, whose description is null, the delete
                                // icon carries a label for screen readers.
                                Icon(Icons.Default.Delete, i18n.commonDelete())
                            }
                        },
                    )
                }
            }
        }
    }
}
