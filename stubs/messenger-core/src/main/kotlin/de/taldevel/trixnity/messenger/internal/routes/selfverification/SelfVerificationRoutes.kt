// Messenger core stand-in: the routes of the self-verification flow (declarations only).
package de.taldevel.trixnity.messenger.internal.routes.selfverification

import de.taldevel.trixnity.messenger.internal.navigation.Route

data object CrossSigningBootstrapRoute : Route
data object RedoSelfVerificationRoute : Route
data object SelfVerificationRoute : Route
