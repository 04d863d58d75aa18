// Messenger core stand-in: a text field's state held in the viewmodel.
package de.taldevel.trixnity.messenger.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TextFieldViewModelImpl(
    initialText: String = "",
    override val maxLength: Int = Int.MAX_VALUE,
    private val state: MutableStateFlow<TextFieldViewModel.State> = MutableStateFlow(TextFieldViewModel.State(initialText)),
) : TextFieldViewModel, StateFlow<TextFieldViewModel.State> by state {
    override fun update(text: String, selection: IntRange?, epoch: ULong) {
        state.value = TextFieldViewModel.State(text.take(maxLength), selection, epoch)
    }
}
