/*
 * Adapts the bootstrap view model's close call to a suspending function that takes a coroutine
 * scope, so it fits callers that supply one.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import de.taldevel.trixnity.messenger.viewmodel.verification.CrossSigningBootstrapViewModel

import kotlinx.coroutines.CoroutineScope

internal class CrossSigningBootstrapWizardCloseViewModel(
    private val crossSigningBootstrapViewModel: CrossSigningBootstrapViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, and close runs directly in the caller's coroutine.
     */
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        crossSigningBootstrapViewModel.close()
    }
}
