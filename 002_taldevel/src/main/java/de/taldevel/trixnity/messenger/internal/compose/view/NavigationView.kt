/*
 * Contract for a composable navigation surface; callers render it through Content, optionally
 * passing a layout Modifier.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi

@TrixnityMessengerPrivateApi
interface NavigationView {
    @Composable
    fun Content(modifier: Modifier = Modifier)
}
