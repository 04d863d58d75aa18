/*
 * Models the key backup's session data in three nested serializable levels: rooms keyed by RoomId,
 * each room's sessions keyed by a string, and one record per session.
 */
package de.taldevel.trixnity.core.model.keys

import de.taldevel.trixnity.core.model.RoomId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** The backed-up megolm sessions of the key backup: all rooms, one room, one session. */
@Serializable
data class RoomsKeyBackup(@SerialName("rooms") val rooms: Map<RoomId, RoomKeyBackup>)

@Serializable
data class RoomKeyBackup(@SerialName("sessions") val sessions: Map<String, RoomKeyBackupData>)

/**
 * session_data is kept as raw JSON. No field has a default, so a record decodes only when all four
 * are present.
 */
@Serializable
data class RoomKeyBackupData(
    @SerialName("first_message_index") val firstMessageIndex: Long,
    @SerialName("forwarded_count") val forwardedCount: Long,
    @SerialName("is_verified") val isVerified: Boolean,
    @SerialName("session_data") val sessionData: JsonObject,
)
