/*
 * Public factory that exposes the internal ClientViewImpl as a ClientView.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.compose.view.ClientView

public fun ClientView(navigationView: NavigationView): ClientView = ClientViewImpl(navigationView)
