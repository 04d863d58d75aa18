package de.taldevel.trixnity.messenger.compose.view.verification

import de.taldevel.trixnity.messenger.compose.view.common.wizard.CustomButtonScope
import de.taldevel.trixnity.messenger.viewmodel.verification.CrossSigningBootstrapViewModel
import kotlinx.coroutines.flow.first

/** Goes to the next step of the wizard; on the last step nothing changes. */
internal fun CustomButtonScope.next() {
    nextStep?.also { currentStepId.value = it }
}

/** Waits until the bootstrap has finished, then closes the wizard. */
internal suspend fun awaitBootstrapFinished(viewModel: CrossSigningBootstrapViewModel) {
    viewModel.isBootstrapRunning.first { !it }
    viewModel.close()
}
