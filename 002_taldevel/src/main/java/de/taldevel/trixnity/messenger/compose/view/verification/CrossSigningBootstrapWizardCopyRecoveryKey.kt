/*
 * Copies the recovery key to the clipboard through the Koin container, then sets the shared copied
 * flag so observing UI can react.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import androidx.compose.runtime.MutableState

import de.taldevel.trixnity.messenger.compose.view.copyToClipboard

import kotlinx.coroutines.CoroutineScope

import org.koin.core.Koin

internal class CrossSigningBootstrapWizardCopyRecoveryKey(
    private val recoveryKey: String?,
    private val di: Koin,
    private val copiedToClipBoard: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // A null key is passed on as an empty string instead of skipping the copy.
        copyToClipboard(recoveryKey ?: "", di)
        // This is set after the copy, and it is set even when the key was null.
        copiedToClipBoard.value = true
    }
}
