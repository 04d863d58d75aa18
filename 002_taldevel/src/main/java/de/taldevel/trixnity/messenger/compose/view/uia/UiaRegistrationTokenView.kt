/*
 * Declares the contract for drawing the registration-token step, which UiaRegistrationToken looks
 * up and calls.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepRegistrationTokenViewModel

interface UiaRegistrationTokenView {
    @Composable
    fun create(uiaStepRegistrationTokenViewModel: UiaStepRegistrationTokenViewModel)
}
