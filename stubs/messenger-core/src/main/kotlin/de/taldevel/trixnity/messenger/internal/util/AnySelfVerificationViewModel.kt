// Messenger core stand-in: the self-verification viewmodel in either of its two versions.
package de.taldevel.trixnity.messenger.internal.util

import de.taldevel.trixnity.messenger.viewmodel.verification.SelfVerificationViewModel

sealed interface AnySelfVerificationViewModel {
    class V1(private val viewModel: SelfVerificationViewModel) : AnySelfVerificationViewModel {
        fun get(): SelfVerificationViewModel = viewModel
    }

    class V2(
        private val viewModel: de.taldevel.trixnity.messenger.viewmodel.verification.v2.SelfVerificationViewModel,
    ) : AnySelfVerificationViewModel {
        fun get(): de.taldevel.trixnity.messenger.viewmodel.verification.v2.SelfVerificationViewModel = viewModel
    }
}
