/*
 * Identity step: returns the TimestampToEvent.Response it is given unchanged.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.room.TimestampToEvent

internal suspend fun returnTimestampToEventResponse(result: TimestampToEvent.Response): TimestampToEvent.Response {
    return result
}
