// Messenger core stand-in: the routes of a room's extras pane (declarations only).
package de.taldevel.trixnity.messenger.internal.routes.extras

import de.taldevel.trixnity.messenger.internal.navigation.Route

/** Marks the routes shown in the extras pane beside a room. */
interface ExtrasRouteMarker : Route

data object AddMembersRoute : ExtrasRouteMarker
data object ExportRoomRoute : ExtrasRouteMarker
data object PowerlevelRoute : ExtrasRouteMarker
data object RoomDevInfoRoute : ExtrasRouteMarker
data object RoomSettingsRoute : ExtrasRouteMarker
data object TimelineElementDevInfoRoute : ExtrasRouteMarker
data object TimelineElementMetadataRoute : ExtrasRouteMarker
data object UserProfileRoute : ExtrasRouteMarker
