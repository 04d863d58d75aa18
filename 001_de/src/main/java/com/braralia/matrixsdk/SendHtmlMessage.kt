package com.braralia.matrixsdk

import de.taldevel.trixnity.client.room.message.MessageBuilder
import de.taldevel.trixnity.client.room.message.text

/**
 * Adds the message to the builder as HTML, using it as both the body and the formatted body.
 */
internal fun MessageBuilder.html(
    message: String
) = text(message, "org.matrix.custom.html", message)
