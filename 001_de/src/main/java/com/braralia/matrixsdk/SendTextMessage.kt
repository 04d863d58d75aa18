package com.braralia.matrixsdk

import de.taldevel.trixnity.client.room.message.MessageBuilder
import de.taldevel.trixnity.client.room.message.text

/**
 * Adds the message to the builder as plain text.
 */
private fun MessageBuilder.sendTextMessage(
    message: String
) = text(message)
