/*
 * Renders the active step of a UIA child stack and fades between steps when the active child
 * changes.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.runtime.Composable

import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.stack.animation.fade
import com.arkivanov.decompose.extensions.compose.stack.animation.stackAnimation
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value

import de.taldevel.trixnity.messenger.viewmodel.uia.UiaRouter

@Composable
fun UiaSwitch(stack: Value<ChildStack<*, UiaRouter.Wrapper>>) {
    // Children redraws with the stack's active child. Any wrapper other than RegistrationToken
    // falls to the empty branch and draws nothing.
    Children(
        stack = stack,
        animation = stackAnimation(fade())
    ) { child ->
        // Shows the view for the currently active UIA step
        when (val wrapper = child.instance) {
            is UiaRouter.Wrapper.RegistrationToken -> UiaRegistrationToken(wrapper.viewModel)
            else -> {}
        }
    }
}
