/*
 * Draws the fallback authentication flow by handing its view model to a UiaFallbackFlowView
 * resolved from Koin's root scope with no parameters.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepFallbackViewModel
import org.koin.core.parameter.emptyParametersHolder

@Composable
fun UiaFallbackFlow(uiaStepFallbackViewModel: UiaStepFallbackViewModel) {
    val koin = DI.current
    val parametersHolder = emptyParametersHolder()
    val view = remember(koin, null, parametersHolder) {
        koin.scopeRegistry.rootScope.get<UiaFallbackFlowView>(parameters = { parametersHolder })
    }
    // The view model is passed on every recomposition, while the resolved view itself stays
    // remembered.
    view.create(uiaStepFallbackViewModel)
}
