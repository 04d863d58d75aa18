/*
 * Renders the choices a user has for entering a room, driven entirely by a
 * JoinRoomActionViewModel. The create method collects the view model's pending action, error and
 * loading flows, so the screen recomposes whenever any of them emits. Each action variant becomes
 * one JoinRoomActionOverview call. That call gets a localized message from the I18nView resolved
 * through DI, the shared error and loading values, an optional action callback and the view
 * model's dismiss callback.
 */
package de.taldevel.trixnity.messenger.compose.view.room

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.room.JoinRoomActionViewModel

/**
 * Holds no state of its own; everything shown comes from the view model passed to create.
 */
class JoinRoomActionViewImpl : JoinRoomActionView {
    @Composable
    override fun create(viewModel: JoinRoomActionViewModel) {
        // collectAsState keeps these values current, so a new pending action, error or loading
        // flag redraws the whole branch below.
        val actionNecessary by viewModel.actionNecessary.collectAsState()
        val error by viewModel.error.collectAsState()
        val isLoading by viewModel.isLoading.collectAsState()
        // Resolved from DI.current during composition, so the provider must be present above this
        // composable.
        val i18n = DI.current.get<I18nView>()

        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The column is centered within the box through its own align modifier, overriding the
            // box's TopStart content alignment.
            Column(
                Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Copying the delegated state into a local val lets each branch smart-cast it to
                // the matching subtype.
                when (val action = actionNecessary) {
                    // With no pending action the column stays empty.
                    null -> {}

                    is JoinRoomActionViewModel.JoinRoomAction.AcceptInvitation -> {
                        JoinRoomActionOverview(
                            i18n.joinRoomActionAcceptInvite(),
                            error,
                            isLoading,
                            action.onAcceptInvite,
                            viewModel.onDismiss
                        )
                    }

                    is JoinRoomActionViewModel.JoinRoomAction.Join -> {
                        JoinRoomActionOverview(
                            i18n.joinRoomActionJoin(),
                            error,
                            isLoading,
                            action.onJoinRoom,
                            viewModel.onDismiss
                        )
                    }

                    is JoinRoomActionViewModel.JoinRoomAction.Restricted -> {
                        // Restricted passes null as the callback, since the user must first be in
                        // other rooms. The text lists requiredRooms when the list has entries, and
                        // falls back to a generic message when the list is empty.
                        JoinRoomActionOverview(
                            if (action.requiredRooms.isNotEmpty()) {
                                i18n.joinRoomActionRestricted(action.requiredRooms)
                            } else {
                                i18n.joinRoomActionRestrictedNoRoomInfoAvailable()
                            },
                            error,
                            isLoading,
                            null,
                            viewModel.onDismiss
                        )
                    }

                    is JoinRoomActionViewModel.JoinRoomAction.Knock -> {
                        // Each Knock action carries its own hasKnocked flow, which is collected
                        // here so the confirmation appears once the knock succeeds.
                        val hasKnocked by action.hasKnocked.collectAsState()
                        JoinRoomActionOverview(
                            i18n.joinRoomActionKnock(),
                            error,
                            isLoading,
                            action.onKnock,
                            viewModel.onDismiss,
                            if (hasKnocked == true) {
                                i18n.joinRoomActionKnockSuccess()
                            } else {
                                null
                            }
                        )
                    }

                    is JoinRoomActionViewModel.JoinRoomAction.Private -> {
                        // Like Restricted, the Private and NotFound cases pass null for the
                        // callback and keep only the dismiss handler.
                        JoinRoomActionOverview(
                            i18n.joinRoomActionImpossible(),
                            error,
                            isLoading,
                            null,
                            viewModel.onDismiss
                        )
                    }

                    is JoinRoomActionViewModel.JoinRoomAction.NotFound -> {
                        JoinRoomActionOverview(
                            i18n.joinRoomActionNotFound(),
                            error,
                            isLoading,
                            null,
                            viewModel.onDismiss
                        )
                    }
                }
            }
        }
    }
}
