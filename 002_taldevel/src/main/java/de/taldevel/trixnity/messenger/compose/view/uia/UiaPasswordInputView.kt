/*
 * Contract for a composable that draws the password authentication step from its view model.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepPasswordViewModel

interface UiaPasswordInputView {
    @Composable
    fun create(uiaStepPasswordViewModel: UiaStepPasswordViewModel)
}
