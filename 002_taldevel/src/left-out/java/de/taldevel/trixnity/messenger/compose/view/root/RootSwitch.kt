/*
 * Shows the top root child of the observed stack, fading between children whenever the stack's
 * active entry changes.
 */
package de.taldevel.trixnity.messenger.compose.view.root

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.stack.animation.fade
import com.arkivanov.decompose.extensions.compose.stack.animation.stackAnimation
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import de.taldevel.trixnity.messenger.viewmodel.RootRouter

@Composable
fun RootSwitch(stack: Value<ChildStack<*, RootRouter.Wrapper>>) {
    // Each child draws itself through its wrapper's render call.
    Children(stack, animation = stackAnimation(fade())) { it.instance.render() }
}
