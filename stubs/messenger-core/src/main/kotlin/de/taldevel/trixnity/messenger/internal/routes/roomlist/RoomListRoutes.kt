// Messenger core stand-in: the routes reached from the room list (declarations only).
package de.taldevel.trixnity.messenger.internal.routes.roomlist

import de.taldevel.trixnity.messenger.internal.navigation.Route

data object AccountsRoute : Route
data object AppInfoRoute : Route
data object AppearanceSettingsRoute : Route
data object BlockedContactsSettingsRoute : Route
data object CreateNewChatRoute : Route
data object CreateNewGroupRoute : Route
data object DeviceSettingsRoute : Route
data object NotificationSettingsRoute : Route
data object PrivacySettingsRoute : Route
data object ProfilesSettingsRoute : Route
data object RoomListRoute : Route
data object SearchGroupRoute : Route
data object UserSettingsRoute : Route
