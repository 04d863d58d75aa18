/*
 * Renders a dialog that lists every profile from the profile manager as a focusable button, and
 * clicking one passes its id to selectProfile. The profile map and the multi-profile flag are
 * collected from the manager as Compose state, so the list and footer recompose when either
 * changes. One focused profile id is kept in local state and drives roving focus across the items.
 * When multi-profile is enabled, a footer button sets the showProfileCreation state to true.
 */
package de.taldevel.trixnity.messenger.compose.view.profiles

import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusContainer
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusItem
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogScrollContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogWrapper
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedHorizontalDivider
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemButton
import de.taldevel.trixnity.messenger.multi.ProfileManager

class ProfileSelectionViewImpl : ProfileSelectionView {

    @Composable
    override fun create(profileManager: ProfileManager) {
        val i18n = get<I18nView>()
        val coroutineScope = rememberCoroutineScope()
        // Collected as Compose state, so each change to the map recomposes the list and resets the
        // focused item through the remember key below.
        val profiles by profileManager.profiles.collectAsState()
        val multiProfileEnabled by profileManager.isMultiProfileEnabled.collectAsState()
        // A null flag is treated as false, so the create button stays hidden until the manager
        // reports true.
        val multiAccount = multiProfileEnabled ?: false
        // Read once per composition so the footer's click lambda, keyed on this holder, writes to
        // the current value.
        val showProfileCreation = showProfileCreation.current
        val scrollState = rememberScrollState()
        // initially focus the first profile; reset whenever the profiles change
        val focusedItem = remember(profiles) { mutableStateOf(profiles.keys.firstOrNull()) }

        AdaptiveDialogWrapper {
            AdaptiveDialogHeader {
                Text(i18n.selectProfileHeader())
            }
            AdaptiveDialogScrollContent(
                this,
                modifier = Modifier.rovingFocusContainer(),
                scrollState = scrollState,
            ) {
                // Items follow the map's iteration order, so the first key, which gets initial
                // focus, is also the top item. An empty map renders no items and leaves focus
                // null. Click and focus lambdas are remembered per profile id, so recomposition
                // does not create new ones.
                profiles.forEach { (profileId, profileFile) ->
                    ThemedListItemButton(
                        headlineContent = {
                            Text(profileFile.base.displayName ?: i18n.commonUnknown())
                        },
                        modifier = Modifier
                            .rovingFocusItem(
                                isFocused = { focusedItem.value == profileId },
                                onFocus = remember(focusedItem, profileId) { { focusedItem.value = profileId } }),
                        style = MaterialTheme.components.settingsItem,
                        supportingContent = {
                        },
                        onClick = remember(profileManager, profileId) {
                            {
                                profileManager.selectProfile(profileId)
                            }
                        },
                    )
                    // A divider follows every item, including the last.
                    ThemedHorizontalDivider()
                }
            }
            // Without multi-profile support, the dialog has no footer, and the only action is
            // picking an existing profile.
            if (multiAccount) {
                AdaptiveDialogFooter(this) {
                    ThemedButton(
                        style = MaterialTheme.components.primaryButton,
                        onClick = remember(showProfileCreation) { { showProfileCreation.value = true } }
                    ) {
                        Text(i18n.selectProfileCreateInstead())
                    }
                }
            }
        }
    }
}
