package com.braralia.matrixsdk

import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.store.RoomOutboxMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cancels every pending outbox message of the bot's room; once the outbox
 * is empty the collecting scope is cancelled.
 */
class ClearOutboxCollector(
    private val scope: CoroutineScope,
    private val bot: MatrixBot
) : FlowCollector<List<RoomOutboxMessage<*>>> {
    override suspend fun emit(value: List<RoomOutboxMessage<*>>) {
        // An empty list means the outbox has nothing left, so the scope is cancelled. The loop
        // below then does nothing.
        if (value.isEmpty())
            scope.cancel()
        value.forEach { msg ->
            MatrixBot.Global.client.room.cancelSendMessage(bot.room, msg.transactionId)
        }
    }
}
