/*
 * Shows a per-item action menu whose layout depends on the platform. On mobile the actions appear
 * in a modal bottom sheet. Elsewhere a small round button opens a dropdown anchored to it, or, in
 * the Popup state, a focusable popup at that state's offset. All layouts read and write one
 * caller-owned MutableState<ThemedActionMenuState>: any value other than Closed shows the menu,
 * and each close path writes Closed back. Each layout renders additionalContextActions first and
 * then every item, passing a close callback so that choosing an entry dismisses the menu.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.zIndex
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.common.modifier.expandable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.isMobile
import de.taldevel.trixnity.messenger.compose.view.platform
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.IsFocusHighlighting
import de.taldevel.trixnity.messenger.compose.view.theme.messengerFocusIndicator
import kotlinx.coroutines.launch

@Composable
fun BoxScope.ThemedActionMenu(
    hoverInteractionSource: MutableInteractionSource,
    focusInteractionSource: MutableInteractionSource,
    showActionMenu: MutableState<ThemedActionMenuState>,
    actions: List<ThemedActionMenuItem>,
    additionalContextActions: @Composable ColumnScope.(onClose: () -> Unit) -> Unit,
    openActionMenuIcon: @Composable () -> Unit,
    actionMenuAnchorModifier: Modifier,
) {
    // Both branches share showActionMenu. The mobile branch has no trigger button of its own, so
    // it ignores the hover and focus sources, the icon and the anchor modifier.
    val isCurrentMobile = isMobile(platform.current)
    if (isCurrentMobile) {
        ThemedActionMenuMobile(
            showActionMenu = showActionMenu,
            actions = actions,
            additionalContextActions = additionalContextActions,
        )
    } else {
        ThemedActionMenuDefault(
            hoverInteractionSource = hoverInteractionSource,
            focusInteractionSource = focusInteractionSource,
            showActionMenu = showActionMenu,
            actions = actions,
            additionalContextActions = additionalContextActions,
            openActionMenuIcon = openActionMenuIcon,
            actionMenuAnchorModifier = actionMenuAnchorModifier,
        )
    }
}

@Composable
private fun BoxScope.ThemedActionMenuDefault(
    hoverInteractionSource: MutableInteractionSource,
    focusInteractionSource: MutableInteractionSource,
    showActionMenu: MutableState<ThemedActionMenuState>,
    actions: List<ThemedActionMenuItem>,
    additionalContextActions: @Composable ColumnScope.(onClose: () -> Unit) -> Unit,
    openActionMenuIcon: @Composable () -> Unit,
    actionMenuAnchorModifier: Modifier,
) {
    val focused = focusInteractionSource.collectIsFocusedAsState()
    val hovered = hoverInteractionSource.collectIsHoveredAsState()
    // The initial value uses the same condition as the effect below, so a button that is already
    // active shows at once instead of fading in on its first frame. The effect is keyed on all
    // three inputs and retargets the transition whenever any of them changes. For example, with
    // the menu Closed and hover becoming true, the target turns true and the icon fades in.
    val transitionState = remember {
        MutableTransitionState(showActionMenu.value != ThemedActionMenuState.Closed || focused.value || hovered.value)
    }
    LaunchedEffect(showActionMenu.value, focused.value, hovered.value) {
        transitionState.targetState =
            showActionMenu.value != ThemedActionMenuState.Closed || focused.value || hovered.value
    }
    val background = rememberTransition(transitionState)
    // The button is black at 10% alpha while active and fully transparent otherwise, so an idle
    // menu button is invisible.
    val backgroundFloat = background.animateFloat(label = "FloatAnimation") { isOpen ->
        if (isOpen) 0.10f else 0f
    }
    val i18n = get<I18nView>()
    // This single closer is shared by the dropdown and the popup entries; it only resets the
    // state, because neither of those needs an exit animation to finish first.
    val onClose: () -> Unit = { showActionMenu.value = ThemedActionMenuState.Closed }
    // zIndex(1f) draws the anchor box above siblings in the surrounding Box that have the default
    // z-index. The caller's modifier places it.
    Box(
        modifier = Modifier.zIndex(1f).then(actionMenuAnchorModifier),
    ) {
        val shape = CircleShape
        val buttonSize = 28.dp
        // The focus ring is drawn only when focus highlighting is enabled and this button itself
        // holds focus.
        val borderModifier: BorderStroke? =
            if (IsFocusHighlighting.current && focused.value) {
                BorderStroke(width = MaterialTheme.messengerFocusIndicator.borderWidth, color = MaterialTheme.colorScheme.onSurface)
            } else {
                null
            }
        Surface(
            onClick = {
                showActionMenu.value =
                    when (showActionMenu.value) {
                        // A click toggles the menu: Closed becomes Anchored, while Anchored or any
                        // Popup becomes Closed. Clicking during a popup therefore closes it rather
                        // than switching to the dropdown.
                        ThemedActionMenuState.Closed -> ThemedActionMenuState.Anchored
                        else -> ThemedActionMenuState.Closed
                    }
            },
            modifier = Modifier.size(buttonSize).expandable(showActionMenu.value.isNotClosed()).semantics {
                role = Role.Button
                contentDescription = i18n.commonContextMenu()
            },
            shape = shape,
            color = Color.Black.copy(backgroundFloat.value),
            border = borderModifier,
            interactionSource = focusInteractionSource,
        ) {
            // The icon follows the same transition as the background, so both fade together.
            background.AnimatedVisibility(
                visible = { it },
                modifier = Modifier.buttonPointerModifier(true),
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                openActionMenuIcon()
            }
        }
        // The dropdown opens only for Anchored. The Popup state is rendered separately below, so
        // the two never appear at the same time.
        ThemedDropdownMenu(
            expanded = showActionMenu.value == ThemedActionMenuState.Anchored,
            onDismissRequest = { showActionMenu.value = ThemedActionMenuState.Closed },
            modifier = Modifier.sizeIn(maxWidth = 300.dp),
            offset = DpOffset(0.dp, 0.dp),
            style = MaterialTheme.components.contextMenu,
        ) {
            additionalContextActions(onClose)
            actions.forEach { item -> item.render { onClose() } }
        }
    }
    // A Popup state carries its own offset. The popup is focusable so it receives keyboard input
    // while open, and dismissing it resets the state to Closed.
    showActionMenu.value.let { state ->
        if (state is ThemedActionMenuState.Popup) {
            Popup(
                offset = state.offset,
                onDismissRequest = { showActionMenu.value = ThemedActionMenuState.Closed },
                properties = PopupProperties(focusable = true),
            ) {
                ThemedSurface(
                    style = MaterialTheme.components.contextMenu,
                    modifier = Modifier.sizeIn(maxWidth = 300.dp),
                ) {
                    Column {
                        additionalContextActions(onClose)
                        actions.forEach { item -> item.render { onClose() } }
                    }
                }
            }
        }
    }
}


@Composable
private fun ThemedActionMenuMobile(
    showActionMenu: MutableState<ThemedActionMenuState>,
    actions: List<ThemedActionMenuItem>,
    additionalContextActions: @Composable (ColumnScope.(onClose: () -> Unit) -> Unit)
) {
    val coroutineScope = rememberCoroutineScope()
    val modalBottomSheetState = rememberModalBottomSheetState()
    // Closing first runs the sheet's hide animation. Only after that coroutine completes, and only
    // if the sheet is really no longer visible, is the state set to Closed. This avoids removing
    // the sheet mid-animation. If hiding is cancelled and the sheet stays visible, the state stays
    // open.
    val onClose: () -> Unit =
        {
            coroutineScope.launch {
                modalBottomSheetState.hide()
            }
                .invokeOnCompletion {
                    if (!modalBottomSheetState.isVisible) {
                        showActionMenu.value = ThemedActionMenuState.Closed
                    }
                }
        }
    // Both Anchored and Popup open the sheet. The popup offset has no meaning on mobile and is
    // ignored.
    if (showActionMenu.value.isNotClosed()) {
        ModalBottomSheet(
            onDismissRequest = { showActionMenu.value = ThemedActionMenuState.Closed },
            sheetState = modalBottomSheetState
        ) {
            // The minimum height and bottom padding keep the sheet from collapsing to a sliver
            // when there are few or no actions.
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 100.dp)
                        .padding(bottom = 40.dp)
            ) {
                additionalContextActions(onClose)
                actions.forEach { item -> item.render { onClose() } }
            }
        }
    }
}

/**
 * Returns true for Anchored and for every Popup value. It compares with != and therefore uses
 * equals against Closed.
 */
fun ThemedActionMenuState.isNotClosed() : Boolean {
    return this != ThemedActionMenuState.Closed
}
