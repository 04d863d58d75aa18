/*
 * Moves the wizard forward by writing the next step's id into the shared current-step state when
 * this suspending callback runs.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import de.taldevel.trixnity.messenger.compose.view.common.wizard.CustomButtonScope

import kotlinx.coroutines.CoroutineScope

internal class CrossSigningBootstrapWizardSetNextStep(
    private val recoveryKey: String?,
    private val customButtonScope: CustomButtonScope,
) : suspend (CoroutineScope) -> Unit {

    // Advances only once a recovery key is available.
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // If nextStep is null, nothing changes even when a key exists.
        if (recoveryKey != null) customButtonScope.nextStep?.also { customButtonScope.currentStepId.value = it }
    }
}
