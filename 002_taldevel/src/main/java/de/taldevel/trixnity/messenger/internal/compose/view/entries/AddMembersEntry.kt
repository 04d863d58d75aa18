package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.room.settings.AddMembersContainer
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.AddMembersViewModel

@Composable
private fun BoxScope.AddMembersEntry() {
    // The declared type is the only input telling rememberComponent which view model to provide
    // here.
    val model: AddMembersViewModel = rememberComponent()
    AddMembersContainer(model)
}
