package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.room.settings.ChangePowerLevel
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.PowerlevelViewModel

@Composable
private fun BoxScope.PowerlevelEntry() {
    // The type annotation picks which component is remembered; without it there is nothing to
    // infer from.
    val model: PowerlevelViewModel = rememberComponent()
    ChangePowerLevel(model)
}
