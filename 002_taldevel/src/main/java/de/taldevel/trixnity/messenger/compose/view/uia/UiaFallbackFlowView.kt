/*
 * Contract for the composable that draws the fallback flow from its view model.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepFallbackViewModel

interface UiaFallbackFlowView {
    @Composable
    fun create(uiaStepFallbackViewModel: UiaStepFallbackViewModel)
}
