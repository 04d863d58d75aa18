// Messenger core stand-in: the routes of the user-interactive authentication steps (declarations only).
package de.taldevel.trixnity.messenger.internal.routes.uia

import de.taldevel.trixnity.messenger.internal.navigation.Route

data object UiaActionConfirmationRoute : Route
data object UiaStepDummyRoute : Route
data object UiaStepEmailIdentityRoute : Route
data object UiaStepFallbackRoute : Route
data object UiaStepMsisdnRoute : Route
data object UiaStepPasswordRoute : Route
data object UiaStepRegistrationTokenRoute : Route
