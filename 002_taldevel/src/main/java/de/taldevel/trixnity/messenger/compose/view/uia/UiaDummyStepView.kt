/*
 * Contract for the composable that draws a dummy step from its view model.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepDummyViewModel

interface UiaDummyStepView {
    @Composable
    fun create(uiaStepDummyViewModel: UiaStepDummyViewModel)
}
