package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewChatViewModel

/**
 * Renders the view for creating a new chat from the given [CreateNewChatViewModel].
 */
fun interface CreateNewChatView {
    /**
     * As a fun interface, a lambda can implement this; call only within composition.
     */
    @Composable
    fun create(viewModel: CreateNewChatViewModel)
}
