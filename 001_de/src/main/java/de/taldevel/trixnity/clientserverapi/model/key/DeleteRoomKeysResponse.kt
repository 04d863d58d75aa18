/*
 * Serializable reply to a room-key deletion, holding a count and etag.
 */
package de.taldevel.trixnity.clientserverapi.model.key

import kotlinx.serialization.Serializable

@Serializable
data class DeleteRoomKeysResponse(
    val count: Long,
    val etag: String,
)
