/*
 * Renders the metadata pane for one timeline element: who sent it, its content with its history,
 * and who read and reacted to it. Two view-model flows feed the screen, the element history and
 * the current element, and a long-running effect collects each into local Compose state. Each
 * holder goes through waitForElementWithTimeout before it is stored. The body stays a loading
 * spinner until the sender, reactions, readers, current element and a non-empty history are all
 * present.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.common.HeaderBackButtonType
import de.taldevel.trixnity.messenger.compose.view.common.LoadingSpinner
import de.taldevel.trixnity.messenger.compose.view.common.MiddleSpacer
import de.taldevel.trixnity.messenger.compose.view.common.SmallSpacer
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementViewSelector
import de.taldevel.trixnity.messenger.compose.view.util.waitForElementWithTimeout
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementMetadataViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filterNotNull

class TimelineElementMetadataViewImpl : TimelineElementMetadataView {
    @Composable
    override fun create(viewModel: TimelineElementMetadataViewModel, isBottomOfStack: Boolean, isSinglePane: Boolean) {
        val i18n = DI.get<I18nView>()
        val timelineElementViewSelector = DI.get<TimelineElementViewSelector>()

        // The history is assigned in one step, only after every holder in the incoming list has
        // been waited on.
        var elementHistory by remember { mutableStateOf<List<TimelineElementHolderViewModel>>(emptyList()) }
        val firstElement = elementHistory.firstOrNull()

        // This is the latest holder from viewModel.element. It supplies the sender and is the
        // receiver of the content history switch below.
        var lastElement by remember { mutableStateOf<TimelineElementHolderViewModel?>(null) }
        val lastMessageElement = lastElement?.element?.collectAsState()?.value
        val messageElement = lastMessageElement as? RoomMessageTimelineElementViewModel.TextBased

        val sender = lastElement?.sender?.collectAsState()?.value
        // Reactions and readers come from the first history entry, while the sender comes from
        // lastElement, so the two values may come from different holders.
        val reactions = firstElement?.reactions?.collectAsState()?.value
        val readers = firstElement?.readers?.collectAsState()?.value

        val scrollState = rememberScrollState()

        // The effect is keyed on Unit, so both collectors start once when this composable enters
        // composition and are not restarted on recomposition.
        LaunchedEffect(Unit) {
            // The history collector needs its own child coroutine because collect suspends.
            // Without it, the element collector below would never start.
            launch {
                viewModel.elementHistory.filterNotNull().collect {
                    // withContext returns only after all its child launches finish, so the history
                    // is published only when every holder's wait has completed. An empty list is
                    // published at once and keeps the spinner visible.
                    withContext(Dispatchers.Default) {
                        it.forEach {
                            launch {
                                // The cast throws if a holder is not a
                                // BaseTimelineElementHolderViewModel.
                                waitForElementWithTimeout(timelineElementViewSelector, it as BaseTimelineElementHolderViewModel)
                            }
                        }
                    }
                    elementHistory = it
                }
            }
            // Each non-null element is waited on before it replaces lastElement, so a slow wait
            // delays updates to the sender and content.
            viewModel.element.filterNotNull().collect {
                waitForElementWithTimeout(timelineElementViewSelector, it as BaseTimelineElementHolderViewModel)
                lastElement = it
            }
        }

        // The close button is used only in multi-pane layouts when this pane is at the bottom of
        // the stack; otherwise a back button is shown. Both callbacks are remembered per view
        // model so their lambdas stay stable across recompositions.
        ExtrasPaneHeader(
            i18n.timelineElementMetadataTitle(),
            null,
            remember(viewModel) { { viewModel.back() } },
            if (!isSinglePane && isBottomOfStack) HeaderBackButtonType.CLOSE else HeaderBackButtonType.BACK,
            {
                Tooltip(tooltip = i18n.devInfoButtonTooltip()) {
                    IconButton(
                        onClick = remember(viewModel) { { viewModel.openDevInfo() } },
                        modifier = Modifier.buttonPointerModifier()
                    ) {
                        Icon(
                            imageVector = Icons.Default.Info,
                            contentDescription = i18n.devInfoButtonTooltip()
                        )
                    }
                }
            },
        ) {
            // Every value the column reads must be ready. If any of them is null or the history is
            // empty, the spinner is shown instead.
            if (reactions != null && readers != null && sender != null && lastElement != null && elementHistory.isNotEmpty())
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    Column(
                        modifier = Modifier
                            .padding(PaddingValues(horizontal = 20.dp, vertical = 0.dp))
                            .fillMaxSize()
                            .verticalScroll(scrollState),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        SubHeading(i18n.timelineElementMetadataSender())
                        UserInfo(element = sender, onClick = viewModel::openUserProfile)
                        SubHeading(i18n.timelineElementMetadataMessage())
                        lastElement?.MessageContentHistorySwitch(elementHistory)
                        SmallSpacer()
                        HorizontalDivider()
                        MiddleSpacer()
                        // This gets the same scroll state as the column and the scrollbar.
                        ReadersAndReactions(
                            reactions = reactions,
                            readers = readers,
                            scrollState = scrollState,
                            openUserProfile = viewModel::openUserProfile
                        )
                        SmallSpacer()
                    }

                    // The scrollbar sits at the end edge and is driven by the column's scroll
                    // state, so it follows the column's position.
                    VerticalScrollbar(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        scrollState = scrollState
                    )
                }
            else LoadingSpinner(modifier = Modifier.fillMaxSize())
        }
    }
}
