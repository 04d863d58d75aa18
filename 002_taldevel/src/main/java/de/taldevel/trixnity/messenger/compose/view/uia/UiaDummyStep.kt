/*
 * Draws the dummy authentication step by handing its view model to whichever UiaDummyStepView
 * implementation Koin's root scope provides.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepDummyViewModel
import org.koin.core.parameter.emptyParametersHolder

@Composable
fun UiaDummyStep(uiaStepDummyViewModel: UiaStepDummyViewModel) {
    val koin = DI.current
    val parametersHolder = emptyParametersHolder()
    // The lookup result is kept across recompositions, and the lookup runs again only when a key
    // such as the Koin instance changes.
    val view = remember(koin, null, parametersHolder) {
        koin.scopeRegistry.rootScope.get<UiaDummyStepView>(parameters = { parametersHolder })
    }
    view.create(uiaStepDummyViewModel)
}
