// Messenger core stand-in: the routes for adding, initializing and removing accounts (declarations only).
package de.taldevel.trixnity.messenger.internal.routes.root

import de.taldevel.trixnity.messenger.internal.navigation.Route

data object AddMatrixAccountRoute : Route
data object MatrixClientInitializationFailureRoute : Route
data object MatrixClientInitializationRoute : Route
data object OAuth2AuthorizationCodeLoginRoute : Route
data object OAuth2DeviceAuthorizationLoginRoute : Route
data object PasswordLoginRoute : Route
data object RegisterMatrixAccountRoute : Route
data object RemoveMatrixAccountRoute : Route
data object SSOLoginRoute : Route
