// Messenger core stand-in: the routes of the main stack (declarations only; the share route carries what is shared).
package de.taldevel.trixnity.messenger.internal.routes

import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.internal.navigation.Route
import de.taldevel.trixnity.messenger.util.SharedData

data object AccountSetupRoute : Route
data object AvatarCutterRoute : Route
/** Accepting the invitation into a room before it opens. */
data class JoinRoomActionRoute(val userId: UserId, val roomId: RoomId) : Route
data object ReportMessageRoute : Route
data class SendAttachmentRoute(val userId: UserId, val roomId: RoomId) : Route
/** Sharing data from outside (the system's share) into a room. */
data class ShareDataRoute(val sharedData: SharedData) : Route
data object SyncRoute : Route

/** A room's timeline, optionally scrolled to an event. */
open class TimelineRoute(val userId: UserId, val roomId: RoomId, val eventId: EventId?) : Route

data object VerificationRoute : Route
