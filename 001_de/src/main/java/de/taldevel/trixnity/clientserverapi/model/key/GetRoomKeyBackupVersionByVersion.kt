package de.taldevel.trixnity.clientserverapi.model.key

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Get information about an existing backup.
 */
@Serializable
@Resource("/_matrix/client/v3/room_keys/version/{version}")
@HttpMethod(HttpMethodType.GET)
data class GetRoomKeyBackupVersionByVersion(
    @SerialName("version")
    val version: String
) : MatrixEndpoint<Unit, GetRoomKeysBackupVersionResponse>
