/*
 * Keeps a Compose TextFieldValue and the view model's text state in step, using epoch counters to
 * decide which side changed last. Local edits raise a UI epoch and are pushed to the view model
 * only when that epoch exceeds the view model's. View model emissions with a higher epoch replace
 * the local value. Text is cut to maxLength on both paths.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel.State

/**
 * Synchronize the state between [TextFieldViewModel] and [TextFieldValue].
 */
@Composable
fun TextFieldViewModel.collectAsTextFieldValueState(focusRequester: FocusRequester? = null): MutableState<TextFieldValue> {
    // Counts local changes so they can be compared with State.epoch.
    val uiEpoch = remember { mutableStateOf(0uL) }
    val uiState = remember {
        val delegate = mutableStateOf(value.toTextFieldValue(maxLength))
        object : MutableState<TextFieldValue> by delegate {
            override var value: TextFieldValue
                get() = delegate.value
                set(value) {
                    // Every assignment, including user typing, is truncated to maxLength here.
                    delegate.value = value.copy(text = value.text.take(maxLength))
                }
        }
    }
    val uiStateValue = uiState.value
    // Runs for the initial value too, so the first composition already raises the epoch.
    LaunchedEffect(uiStateValue) {
        uiEpoch.value++
        if (uiEpoch.value > this@collectAsTextFieldValueState.value.epoch) {
            this@collectAsTextFieldValueState.update(
                uiStateValue.text,
                uiStateValue.selection.let { it.start..it.end },
                uiEpoch.value,
            )
        }
    }
    LaunchedEffect(Unit) {
        collect { vmState ->
            if (vmState.epoch > uiEpoch.value) {
                val newState = vmState.toTextFieldValue(maxLength)
                if (newState != uiState.value) {
                    // Setting the new value re-runs the effect above, which raises the epoch to
                    // vmState.epoch. For example, epoch 5 gives 4 here, then 5 there, which is not
                    // greater than 5, so the change is not echoed back.
                    uiEpoch.value = vmState.epoch - 1uL
                    uiState.value = newState
                } else {
                    // An equal value does not re-run the effect, so the epoch is set directly.
                    uiEpoch.value = vmState.epoch
                }
                focusRequester?.requestFocus()
            }
        }
    }
    return uiState
}

/**
 * The end is clamped to the untruncated text length, and a null selection becomes TextRange.Zero.
 */
private fun State.toTextFieldValue(maxLength: Int): TextFieldValue =
    TextFieldValue(
        text.take(maxLength),
        selection?.let {
            TextRange(
                start = it.first,
                end = it.last.coerceIn(0..text.length)
            )
        } ?: TextRange.Zero,
    )
