package de.taldevel.trixnity.clientserverapi.model.key

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** A key backup version as the server describes it. */
@Serializable
data class GetRoomKeysBackupVersionResponse(
    @SerialName("algorithm") val algorithm: String,
    @SerialName("auth_data") val authData: JsonObject,
    @SerialName("count") val count: Long,
    @SerialName("etag") val etag: String,
    @SerialName("version") val version: String,
)
