package de.taldevel.trixnity.messenger.internal.compose.view.entries

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import de.taldevel.trixnity.messenger.viewmodel.MainViewModel
import de.taldevel.trixnity.messenger.viewmodel.SelfVerificationRouter
import de.taldevel.trixnity.messenger.viewmodel.SharingRouter

/**
 * The main view model of screens shown by the navigation display: sharing and self-verification are routes of
 * their own there, so their stacks are not kept here and reading them is an error.
 */
internal object UnsupportedMainViewModel : MainViewModel {
    override val sharingStack: Value<ChildStack<*, SharingRouter.Wrapper>>
        get() = throw UnsupportedOperationException("sharing is shown through ShareDataRoute")
    override val selfVerificationStack: Value<ChildStack<*, SelfVerificationRouter.Wrapper>>
        get() = throw UnsupportedOperationException("self-verification is shown through SelfVerificationRoute")
}
