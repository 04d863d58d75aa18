// Messenger core stand-in: the root viewmodels, text-field state and the root router (declarations only).
package de.taldevel.trixnity.messenger.viewmodel

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import de.taldevel.trixnity.core.model.UserId
import kotlinx.coroutines.flow.StateFlow

/**
 * The text of an input field, shared between viewmodel and view. Each side counts its edits up (epoch), so that
 * the newer one wins.
 */
interface TextFieldViewModel : StateFlow<TextFieldViewModel.State> {
    val maxLength: Int

    /** A change of the viewmodel's own counts two up: the view counts the text it was shown with as its first edit. */
    fun update(text: String, selection: IntRange? = null, epoch: ULong = value.epoch + 2uL)

    data class State(val text: String, val selection: IntRange? = null, val epoch: ULong = 0uL)
}

/** A text field that is shown read-only until an edit is started, then approved or cancelled. */
interface ApprovableTextFieldViewModel : TextFieldViewModel {
    val isEdit: StateFlow<Boolean>
    val isLoading: StateFlow<Boolean>
    fun startEdit()
    fun approveEdit()
    fun cancelEdit()
}

data class UserInfoElement(val userId: UserId, val name: String)

data class RoomInfoElement(val name: String)

interface RootRouter {
    /** An entry of the root stack. */
    interface Wrapper
}

interface SharingRouter {
    interface Wrapper
}

interface SelfVerificationRouter {
    interface Wrapper
}

interface RootViewModel

interface MainViewModel {
    val sharingStack: Value<ChildStack<*, SharingRouter.Wrapper>>
    val selfVerificationStack: Value<ChildStack<*, SelfVerificationRouter.Wrapper>>
}
