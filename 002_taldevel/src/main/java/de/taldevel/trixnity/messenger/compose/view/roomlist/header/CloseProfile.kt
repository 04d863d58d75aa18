/*
 * Looks up a CloseProfileView via get and renders it with the given closeProfile callback.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get

@Composable
fun CloseProfile(closeProfile: () -> Unit) = get<CloseProfileView>().create(closeProfile)
