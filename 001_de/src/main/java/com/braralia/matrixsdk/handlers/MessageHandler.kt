/*
 * Passes incoming text messages for one room to registered callbacks. Callbacks live in a shared
 * companion list managed by register and deregister. handleMessage collects the client's live
 * timeline and skips other rooms, the client's own messages and non-text content. It resolves the
 * sender's display name through MatrixBot, then calls each callback in registration order.
 */
package com.braralia.matrixsdk.handlers

import com.braralia.matrixsdk.MatrixBot
import com.braralia.matrixsdk.wrappers.MatrixUser
import com.braralia.matrixsdk.wrappers.MessageReceiverResponse
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import org.apache.logging.log4j.Logger
import java.util.concurrent.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class MessageHandler {

    companion object {
        /**
         * Shared by every caller; removal matches by equality, so deregister with the same lambda
         * instance that was registered.
         */
        private val receivers = mutableListOf<(MatrixUser, String)->MessageReceiverResponse>()

        suspend fun handleMessage(client: MatrixClient, room: RoomId, logger: Logger) {

           // Only events from now on are seen; content that failed to decode becomes null and
           // fails the text check below.
           client.room.getTimelineEventsFromNowOn(10.toDuration(DurationUnit.SECONDS), 5).collect { event ->
               val content = event.content?.getOrNull()
               val sender = event.sender
               if (event.roomId == room) {
                   // Skips the client's own messages so its replies don't reach receivers again.
                   if (sender != client.userId) {
                       if (content is RoomMessageEventContent.TextBased.Text) {
                           val message = content.body

                           val displayName = MatrixBot.getUserDisplayName(sender)

                           val matrixUser = MatrixUser(
                               sender,
                               displayName
                           )

                           receivers.forEach { receiver ->
                               val response = receiver(matrixUser, message)
                               if (response == MessageReceiverResponse.INTERRUPT) {
                                   // Stops later receivers and propagates out of collect, ending
                                   // handleMessage; an ERROR response only logs and continues.
                                   throw CancellationException("Received interrupt signal from receiver.")
                               }

                               if (response == MessageReceiverResponse.ERROR) {
                                   logger.error("Received error signal from receiver for event: $event")
                               }
                           }
                       }
                   }
               }

           }

        }

        fun registerMessageReceiver(receiver: (MatrixUser, String)->MessageReceiverResponse) {
            receivers.add(receiver)
        }

        fun deregisterMessageReceiver(receiver: (MatrixUser, String)->MessageReceiverResponse) {
            receivers.remove(receiver)
        }


    }

}
