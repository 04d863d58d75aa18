/*
 * Declares a single-method contract for composing a screen from a PowerlevelViewModel, so an
 * implementation can be given as a lambda.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.PowerlevelViewModel

fun interface ChangePowerLevelView {
    @Composable
    fun create(powerlevelViewModel: PowerlevelViewModel)
}
