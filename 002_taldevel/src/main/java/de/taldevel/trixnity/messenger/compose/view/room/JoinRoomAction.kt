/*
 * Renders the prompt shown before a room is joined. JoinRoomAction gets a JoinRoomActionView from
 * DI.current and passes it the view model, so the UI comes from whichever implementation is
 * registered there. JoinRoomActionOverview is a stateless layout. Callers pass in the text,
 * optional extra info, an optional error and the loading flag, along with the cancel and confirm
 * callbacks. A null callback leaves its button out entirely.
 */
package de.taldevel.trixnity.messenger.compose.view.room

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.common.MiddleSpacer
import de.taldevel.trixnity.messenger.compose.view.common.SmallSpacer
import de.taldevel.trixnity.messenger.compose.view.common.ThemedLoadingButton
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.messengerColors
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.viewmodel.room.JoinRoomActionViewModel

/**
 * The view model is passed through unchanged and no layout is added here, so replacing the
 * registered JoinRoomActionView replaces the whole prompt.
 */
@Composable
fun JoinRoomAction(viewModel: JoinRoomActionViewModel) {
    DI.current.get<JoinRoomActionView>().create(viewModel)
}

@Composable
internal fun JoinRoomActionOverview(
    text: String,
    error: String?,
    isLoading: Boolean,
    onConfirm: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    additionalInfo: String? = null,
) {
    // Supplies the warning icon's content description and both button labels used further down.
    val i18n = DI.current.get<I18nView>()
    // The card takes half of the parent's width, for example 300 dp of a 600 dp parent, and is
    // placed at the top start rather than centered.
    Box(Modifier.fillMaxWidth(0.5f), Alignment.TopStart) {
        ThemedSurface(
            style = MaterialTheme.components.details,
        ) {
            Column(
                modifier = Modifier.padding(MaterialTheme.messengerDpConstants.middle),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text)
                // Nothing is drawn when additionalInfo is null. An empty string still produces a
                // spacer and an empty popup surface.
                additionalInfo?.let {
                    SmallSpacer()
                    ThemedSurface(
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.components.popup,
                    ) {
                        Text(it)
                    }
                }
                // A non-null error adds a popup row with a warning-tinted icon before the message.
                // Callers must pass null to remove it again.
                error?.let {
                    SmallSpacer()
                    ThemedSurface(
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.components.popup,
                    ) {
                        Row(
                            modifier = Modifier.padding(MaterialTheme.messengerDpConstants.small),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                Icons.Default.Warning,
                                contentDescription = i18n.commonWarning(),
                                tint = MaterialTheme.messengerColors.warning
                            )
                            MiddleSpacer()
                            Text(it)
                        }
                    }
                }
                MiddleSpacer()
                Row(
                    horizontalArrangement = Arrangement.spacedBy(MaterialTheme.messengerDpConstants.small),
                    verticalAlignment = Alignment.Top
                ) {
                    // If both callbacks are null this row stays empty, and the prompt offers no
                    // way to confirm or dismiss it.
                    onDismiss?.let {
                        ThemedButton(
                            onClick = onDismiss,
                            modifier = Modifier.buttonPointerModifier(),
                            style = MaterialTheme.components.secondaryButton,
                        ) {
                            Text(i18n.actionCancel())
                        }
                    }
                    // While isLoading is true, the confirm button gets enabled = false together
                    // with isLoading itself. This keeps it from being offered for another click
                    // until the caller clears the flag.
                    onConfirm?.let {
                        ThemedLoadingButton(
                            onClick = onConfirm,
                            isLoading = isLoading,
                            modifier = Modifier.buttonPointerModifier(),
                            enabled = !isLoading,
                            style = MaterialTheme.components.primaryButton,
                        ) {
                            Text(i18n.actionConfirm())
                        }
                    }
                }
            }
        }
    }
}
