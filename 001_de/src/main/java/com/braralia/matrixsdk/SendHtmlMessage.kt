package com.braralia.matrixsdk

import de.taldevel.trixnity.client.room.message.MessageBuilder
import de.taldevel.trixnity.client.room.message.text

/**
 * Adds the message to the builder as HTML, using it as both the body and the formatted body.
 */
private fun MessageBuilder.sendHtmlMessage(
    message: String
) = text(message, "org.matrix.custom.html", message)
