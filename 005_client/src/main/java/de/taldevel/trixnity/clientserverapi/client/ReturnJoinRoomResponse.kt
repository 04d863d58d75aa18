package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.room.JoinRoom

// Response handler that passes the join response through unchanged.
internal suspend fun returnJoinRoomResponse(response: JoinRoom.Response): JoinRoom.Response = response
