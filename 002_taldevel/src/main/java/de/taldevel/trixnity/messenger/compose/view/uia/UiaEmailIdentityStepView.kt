/*
 * Contract for the composable that draws the email identity step from its view model.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepEmailIdentityViewModel

interface UiaEmailIdentityStepView {
    @Composable
    fun create(uiaStepEmailIdentityViewModel: UiaStepEmailIdentityViewModel)
}
