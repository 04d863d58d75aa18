/*
 * Holds one room's read receipts, latest event ids and encryption, notification and successor
 * flags as a single value with equality.
 */
package de.taldevel.trixnity.client.notification

import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomId

data class RoomWithReadMarker(
    val roomId: RoomId,
    val readReceipts: Set<EventId>,
    val lastEventId: EventId?,
    val lastRelevantEventId: EventId?,
    val isEncrypted: Boolean,
    val notificationsDisabled: Boolean,
    val hasSuccessor: Boolean
)
