@file:JvmName("SelfVerificationEntryKt")

package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.verification.SelfVerificationWizard
import de.taldevel.trixnity.messenger.internal.util.AnySelfVerificationViewModel

// Picks the wizard matching the verification view model version.
@Composable
internal fun AnySelfVerificationWizard(selfVerificationViewModel: AnySelfVerificationViewModel) =
    when (selfVerificationViewModel) {
        is AnySelfVerificationViewModel.V1 -> SelfVerificationWizard(selfVerificationViewModel.get())
        is AnySelfVerificationViewModel.V2 ->
            de.taldevel.trixnity.messenger.compose.view.verification.v2.SelfVerificationWizard(selfVerificationViewModel.get())
    }
