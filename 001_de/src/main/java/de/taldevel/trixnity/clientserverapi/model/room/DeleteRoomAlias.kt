/*
 * Declares the client API endpoint that removes a room alias mapping with an HTTP DELETE, sending
 * and receiving no body, as shown by Unit, Unit.
 */
package de.taldevel.trixnity.clientserverapi.model.room

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.RoomAliasId
import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

/**
 * Ktor resources serialize roomAliasId into the {roomAliasId} path segment, so the property name
 * must keep matching that placeholder.
 */
@Serializable
@Resource("/_matrix/client/v3/directory/room/{roomAliasId}")
@HttpMethod(HttpMethodType.DELETE)
data class DeleteRoomAlias(
    val roomAliasId: RoomAliasId
) : MatrixEndpoint<Unit, Unit>
