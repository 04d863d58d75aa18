// Messenger core stand-in: the self-verification viewmodel of the new account wizard (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.verification.v2

import de.taldevel.trixnity.core.model.UserId

interface SelfVerificationViewModel {
    val userId: UserId
}
