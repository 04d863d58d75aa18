package de.taldevel.trixnity.client.room.message

import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.MessageEventContent
import de.taldevel.trixnity.core.model.events.m.room.FileInfo
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent

/** Collects the content of a message to send. */
class MessageBuilder(val roomId: RoomId) {
    var content: MessageEventContent? = null
}

/** A text message; give [format] and [formattedBody] for formatted (e.g. HTML) text. */
fun MessageBuilder.text(body: String, format: String? = null, formattedBody: String? = null) {
    content = RoomMessageEventContent.TextBased.Text(body, format, formattedBody)
}

/** An image uploaded to the media repository ([url]: its mxc:// URI); [body] is its name. */
fun MessageBuilder.image(body: String, url: String, info: FileInfo? = null) {
    content = RoomMessageEventContent.FileBased.Image(body, url, info)
}

/** A file uploaded to the media repository ([url]: its mxc:// URI); [body] is its name. */
fun MessageBuilder.file(body: String, url: String, info: FileInfo? = null) {
    content = RoomMessageEventContent.FileBased.File(body, url, info)
}
