package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.room.settings.UserProfileContainer
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.UserProfileViewModel

@Composable
private fun BoxScope.UserProfileEntry() {
    // These entries differ only in view model type; the container takes it as its sole argument.
    val model: UserProfileViewModel = rememberComponent()
    UserProfileContainer(model)
}
