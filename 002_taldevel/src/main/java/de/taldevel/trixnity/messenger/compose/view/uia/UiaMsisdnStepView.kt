/*
 * Contract for a composable that draws the Msisdn authentication step from its view model.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepMsisdnViewModel

interface UiaMsisdnStepView {
    @Composable
    fun create(uiaStepMsisdnViewModel: UiaStepMsisdnViewModel): Unit
}
