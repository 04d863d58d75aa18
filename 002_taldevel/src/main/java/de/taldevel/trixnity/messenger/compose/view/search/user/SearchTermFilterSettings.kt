/*
 * Renders a collapsible card for choosing user-search filters, and emits it only when at least one
 * search provider supports filters. The view model supplies two state flows, the available filter
 * groups and the applied filters, and both are collected as Compose state so the card recomposes
 * whenever either emits. A local toggle, flipped by clicking the header row, drives both the arrow
 * rotation and the expanded panel. While collapsed, applied filters appear as chips that call
 * removeSearchFilter with the filter's key. While expanded, each enabled group lists one
 * SearchFilterInputSelector per key, and each disabled group shows only a dimmed title under a
 * tooltip.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.SmallSpacer
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.common.VerySmallSpacer
import de.taldevel.trixnity.messenger.compose.view.common.modifier.focusHighlighting
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedInputChip
import de.taldevel.trixnity.messenger.search.GroupedSearchFilter
import de.taldevel.trixnity.messenger.search.provider.SearchProvider
import de.taldevel.trixnity.messenger.viewmodel.search.UserSearchViewModel

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchTermFilterSettings(userSearchViewModel: UserSearchViewModel) {
    val i18n = get<I18nView>()
    // Groups of filters the providers offer, used only by the expanded panel below; each group
    // carries its enabled flag, its sources and its filter keys.
    val availableFilters: List<GroupedSearchFilter> by userSearchViewModel.availableFilters.collectAsState()
    // Filters currently applied; their emptiness decides whether the collapsed header shows chips
    // or the title.
    val searchFilters by userSearchViewModel.searchFilters.collectAsState()
    // Held with remember, so every new composition starts collapsed and the toggle is not kept
    // across configuration changes.
    var showFilters by remember { mutableStateOf(false) }
    // Animates between 0 and 180 degrees, so the dropdown arrow turns to point up while the panel
    // is open and back down when it closes.
    val rotateState: Float by animateFloatAsState(if (showFilters) 180f else 0f)
    // The same source is given to the card's focusHighlighting and to the header row's clickable,
    // so interactions on the row reach the card's modifier.
    val interactionSource = remember { MutableInteractionSource() }

    // If every provider's supportedFilters is empty, nothing at all is emitted, not even the
    // header.
    if (userSearchViewModel.searchProviders.any { it.supportedFilters.isNotEmpty() }) {
        Card(
            modifier = Modifier.focusHighlighting(interactionSource),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background),
            elevation = CardDefaults.cardElevation(0.5.dp),
        ) {
            // This padded modifier is used only by the header row; the expanded panel builds its
            // own.
            val modifier = Modifier.fillMaxWidth().padding(16.dp)
            // indication = null turns off the default click ripple on the row; the click only
            // flips showFilters.
            Row(
                modifier = modifier.buttonPointerModifier().clickable(interactionSource, indication = null) { showFilters = !showFilters },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.FilterList, contentDescription = i18n.userSearchFilter())
                Spacer(Modifier.size(10.dp))
                // while collapsed, the active filters are shown as chips instead of the title
                val showChips = searchFilters.isNotEmpty() && !showFilters
                AnimatedVisibility(!showChips) {
                    Text(
                        i18n.userSearchFilterOptions(),
                        style = MaterialTheme.typography.titleSmall
                    )
                }
                // Fades rather than using the default transition, and holds one chip per applied
                // filter, wrapping onto further lines when they do not fit.
                AnimatedVisibility(
                    visible = showChips,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    SmallSpacer()
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.Start),
                        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
                    ) {
                        // Each chip is always marked selected because it stands for an applied
                        // filter; clicking it removes the filter by key, and the chip disappears
                        // once the searchFilters flow emits the shorter list.
                        searchFilters.forEach { searchFilter ->
                            ThemedInputChip(
                                modifier = Modifier.buttonPointerModifier(),
                                onClick = {
                                    userSearchViewModel.removeSearchFilter(searchFilter.key)
                                },
                                selected = true,
                                label = {
                                    Text(
                                        searchFilter.displayValue,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                },
                                trailingIcon = {
                                    Icon(Icons.Default.Close, contentDescription = null)
                                },
                            )
                        }
                    }
                    SmallSpacer()
                }
                // Taking the remaining width with weight(1f) pushes the arrow to the row's end,
                // whether the title or the chips are showing.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    Icon(
                        Icons.Default.ArrowDropDown,
                        contentDescription = i18n.userSearchSelectFilter(),
                        modifier = Modifier.rotate(rotateState)
                    )
                }
            }
            AnimatedVisibility(showFilters) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    // Groups are shown in the order the flow supplies them. The heading joins
                    // source display names with the default ", " separator, so sources named A and
                    // B read "A, B".
                    availableFilters.forEach { searchFilter ->
                        if (searchFilter.isEnabled) {
                            Text(
                                searchFilter.sources.joinToString { it.displayName },
                                style = MaterialTheme.typography.bodyMediumEmphasized
                            )
                            VerySmallSpacer()
                            // One input selector is composed for each key in the group.
                            searchFilter.searchFilterKeys.forEach { keyOfSearchFilter ->
                                SearchFilterInputSelector(userSearchViewModel, keyOfSearchFilter)
                            }
                            SmallSpacer()
                        } else Tooltip(i18n.searchUserDisabledFilter()) {
                            Text(
                                searchFilter.sources.joinToString { it.displayName },
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = MaterialTheme.colorScheme.onBackground.copy(
                                        alpha = 0.5f
                                    )
                                )
                            )
                            SmallSpacer()
                        }
                    }
                }
            }
        }
    }
}
