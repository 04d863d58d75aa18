/*
 * Declares a DELETE endpoint on the Matrix client room_keys/keys path, typed with Unit and
 * DeleteRoomKeysResponse.
 */
package de.taldevel.trixnity.clientserverapi.model.key

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource("/_matrix/client/v3/room_keys/keys")
@HttpMethod(HttpMethodType.DELETE)
data class DeleteRoomsKeyBackup(
    val version: String,
) : MatrixEndpoint<Unit, DeleteRoomKeysResponse>
