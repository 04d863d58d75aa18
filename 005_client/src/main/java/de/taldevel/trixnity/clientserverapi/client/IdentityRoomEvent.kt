/*
 * Returns the room event unchanged; it matches decodeRoomEventResponse's responseHandler
 * parameter.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.core.model.events.ClientEvent

internal suspend fun identityRoomEvent(event: ClientEvent.RoomEvent<*>): ClientEvent.RoomEvent<*> = event
