/*
 * Renders a collapsible section: a clickable heading row over a body that is shown only while the
 * caller's expanded state is true. The class holds the state, interaction source, optional icon
 * and rotation state it is given, and invoke draws them in a Column. Clicking the row flips
 * expanded.value, which recomposes both the row modifier and the AnimatedVisibility body.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.common.modifier.expandable
import de.taldevel.trixnity.messenger.compose.view.util.animateRotation

/**
 * The caller owns the expanded state and this class writes it on every click, so any other reader
 * of that state sees the toggled value.
 */
internal class ExpandableSectionImplContent(
    private val interactionSource: MutableInteractionSource,
    private val expanded: MutableState<Boolean>,
    private val icon: ImageVector?,
    private val rotateState: State<Float>,
    private val heading: @Composable BoxScope.() -> Unit,
    private val content: @Composable ColumnScope.() -> Unit
) {
    @Composable
    operator fun invoke() {
        Column {
            // Toggles the expanded state when the heading row is clicked
            val onClick = remember(expanded) { { expanded.value = !expanded.value } }
            // Passing the caller's interactionSource lets press and hover events be observed
            // outside this class.
            val rowModifier = Modifier.clickable(
                interactionSource,
                LocalIndication.current,
                onClick = onClick
            ).expandable(expanded.value)
                .semantics {}
                .buttonPointerModifier(true)
            Row(
                modifier = rowModifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Without an icon the heading starts at the row padding, with no 10 dp gap.
                if (icon != null) {
                    Icon(icon, contentDescription = null)
                    Spacer(Modifier.size(10.dp))
                }
                // A weight of 1 gives the heading all remaining width, which keeps the arrow at
                // the row's end.
                Box(modifier = Modifier.weight(1F, fill = true)) {
                    heading()
                }
                Spacer(Modifier.padding(end = 10.dp))
                // The arrow's angle comes only from rotateState; this code does not link it to
                // expanded.
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier.animateRotation(rotateState)
                )
            }
            // After the exit animation finishes, content leaves the composition until the section
            // is expanded again.
            AnimatedVisibility(expanded.value) {
                content()
            }
        }
    }
}
