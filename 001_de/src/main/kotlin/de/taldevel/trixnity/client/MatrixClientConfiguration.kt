package de.taldevel.trixnity.client

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** Settings of a client. */
class MatrixClientConfiguration {
    /** How long one sync request waits on the server for news. */
    var syncLoopTimeout: Duration = 30.seconds

    /** The pause after a failed sync before the next try. */
    var syncLoopDelay: Duration = 2.seconds

    /** Whether the local data of a room is deleted once it is left. */
    var deleteRoomsOnLeave: Boolean = true

    /** The device name a new login gets. */
    var name: String? = null
}
