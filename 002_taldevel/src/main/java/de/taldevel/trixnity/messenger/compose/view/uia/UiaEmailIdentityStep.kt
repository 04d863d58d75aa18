/*
 * Draws the email identity step by handing its view model to a UiaEmailIdentityStepView resolved
 * from Koin's root scope, and the JvmName annotation sets the generated JVM class name.
 */
@file:JvmName("UiaEmailIdentityStepViewKt")

package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepEmailIdentityViewModel
import org.koin.core.parameter.emptyParametersHolder

@Composable
fun UiaEmailIdentityStep(uiaStepEmailIdentityViewModel: UiaStepEmailIdentityViewModel) {
    val koin = DI.current
    val parametersHolder = emptyParametersHolder()
    // Remembered, so the root-scope lookup does not repeat on each recomposition unless one of its
    // keys changes.
    val view = remember(koin, null, parametersHolder) {
        koin.scopeRegistry.rootScope.get<UiaEmailIdentityStepView>(parameters = { parametersHolder })
    }
    view.create(uiaStepEmailIdentityViewModel)
}
