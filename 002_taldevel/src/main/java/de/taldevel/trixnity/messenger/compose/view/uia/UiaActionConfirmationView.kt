/*
 * Contract for a composable that draws an action confirmation from its view model.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaActionConfirmationViewModel

interface UiaActionConfirmationView {
    @Composable
    fun create(uiaActionConfirmationViewModel: UiaActionConfirmationViewModel)
}
