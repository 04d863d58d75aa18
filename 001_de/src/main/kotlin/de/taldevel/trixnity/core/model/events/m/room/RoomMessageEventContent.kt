/*
 * Models m.room.message contents as a sealed hierarchy chosen by the msgtype string, with a
 * hand-written serializer that works only with the kotlinx Json format. Decoding reads the whole
 * content object, picks the class by msgtype, and falls back to Unknown, which keeps the raw
 * object. Encoding rebuilds the JSON from the fields and writes optional fields only when they are
 * non-null. Unknown is written back as its stored raw object.
 */
package de.taldevel.trixnity.core.model.events.m.room

import de.taldevel.trixnity.core.model.events.MessageEventContent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/** m.room.message, told apart by its msgtype. */
@Serializable(with = RoomMessageEventContentSerializer::class)
sealed interface RoomMessageEventContent : MessageEventContent {
    /**
     * Always set after decoding, because a missing or non-string "body" becomes "".
     */
    val body: String

    /**
     * format and formattedBody map to the "format" and "formatted_body" keys and are left out of
     * the written JSON when null.
     */
    sealed interface TextBased : RoomMessageEventContent {
        val format: String?
        val formattedBody: String?

        data class Text(
            override val body: String,
            override val format: String? = null,
            override val formattedBody: String? = null,
        ) : TextBased

        data class Notice(
            override val body: String,
            override val format: String? = null,
            override val formattedBody: String? = null,
        ) : TextBased

        data class Emote(
            override val body: String,
            override val format: String? = null,
            override val formattedBody: String? = null,
        ) : TextBased
    }

    /** A file of the media repository: [url] is its mxc:// URI, [body] its name. */
    sealed interface FileBased : RoomMessageEventContent {
        /**
         * Read only when "url" is a JSON string, otherwise null.
         */
        val url: String?
        val info: FileInfo?

        data class Image(override val body: String, override val url: String?, override val info: FileInfo? = null) : FileBased
        data class File(override val body: String, override val url: String?, override val info: FileInfo? = null) : FileBased
        data class Video(override val body: String, override val url: String?, override val info: FileInfo? = null) : FileBased
        data class Audio(override val body: String, override val url: String?, override val info: FileInfo? = null) : FileBased
    }

    /**
     * type is the msgtype as read, or "" when it is absent or not a string. Only raw is written on
     * encoding, so a copy with a changed type or body serializes exactly as the original raw
     * object.
     */
    data class Unknown(val type: String, override val body: String, val raw: JsonObject) : RoomMessageEventContent
}

/**
 * What a file message tells of its file: its MIME type and size in bytes; images and videos their [width] x [height]
 * in pixels, videos and audio their [duration] in ms.
 */
data class FileInfo(
    val mimeType: String? = null,
    val size: Long? = null,
    val width: Int? = null,
    val height: Int? = null,
    val duration: Long? = null,
)

object RoomMessageEventContentSerializer : KSerializer<RoomMessageEventContent> {
    /**
     * The descriptor has no elements, because both directions go through whole JSON elements
     * rather than field by field.
     */
    override val descriptor = buildClassSerialDescriptor("RoomMessageEventContent")

    override fun deserialize(decoder: Decoder): RoomMessageEventContent {
        // The cast throws with any non-JSON decoder, and jsonObject throws when the content is not
        // an object.
        val json = (decoder as JsonDecoder).decodeJsonElement().jsonObject
        // Only JSON string primitives count, so a number or boolean under a key reads as absent:
        // {"body": 5} gives body "".
        fun str(key: String) = (json[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
        val body = str("body") ?: ""
        // For example, {"msgtype":"m.image","body":"cat.png","url":"u"} becomes Image("cat.png",
        // "u", null), and {"msgtype":"x.custom"} becomes Unknown("x.custom", "", thatObject).
        return when (val type = str("msgtype")) {
            "m.text" -> RoomMessageEventContent.TextBased.Text(body, str("format"), str("formatted_body"))
            "m.notice" -> RoomMessageEventContent.TextBased.Notice(body, str("format"), str("formatted_body"))
            "m.emote" -> RoomMessageEventContent.TextBased.Emote(body, str("format"), str("formatted_body"))
            "m.image" -> RoomMessageEventContent.FileBased.Image(body, str("url"), fileInfo(json["info"]))
            "m.file" -> RoomMessageEventContent.FileBased.File(body, str("url"), fileInfo(json["info"]))
            "m.video" -> RoomMessageEventContent.FileBased.Video(body, str("url"), fileInfo(json["info"]))
            "m.audio" -> RoomMessageEventContent.FileBased.Audio(body, str("url"), fileInfo(json["info"]))
            else -> RoomMessageEventContent.Unknown(type ?: "", body, json)
        }
    }

    /**
     * Null unless "info" is a JSON object. Inside it, values that are not whole numbers read as
     * null, and w and h are narrowed with toInt, which keeps only the low 32 bits of larger
     * values.
     */
    private fun fileInfo(info: JsonElement?): FileInfo? = (info as? JsonObject)?.let { json ->
        fun long(key: String) = (json[key] as? JsonPrimitive)?.longOrNull
        // contentOrNull takes the text of any primitive and gives null only for JSON null.
        FileInfo((json["mimetype"] as? JsonPrimitive)?.contentOrNull, long("size"), long("w")?.toInt(), long("h")?.toInt(), long("duration"))
    }

    override fun serialize(encoder: Encoder, value: RoomMessageEventContent) {
        // Unknown goes out unchanged. The two other branches build a fresh object, so keys they do
        // not know are dropped.
        val json = when (value) {
            is RoomMessageEventContent.Unknown -> value.raw
            is RoomMessageEventContent.TextBased -> buildJsonObject {
                // The msgtype comes from the subclass, not from any stored string.
                put("msgtype", when (value) {
                    is RoomMessageEventContent.TextBased.Text -> "m.text"
                    is RoomMessageEventContent.TextBased.Notice -> "m.notice"
                    is RoomMessageEventContent.TextBased.Emote -> "m.emote"
                })
                put("body", value.body)
                // Leaving nulls out matches the reader, which treats an absent key and a
                // non-string value the same way.
                value.format?.let { put("format", it) }
                value.formattedBody?.let { put("formatted_body", it) }
            }
            is RoomMessageEventContent.FileBased -> buildJsonObject {
                put("msgtype", when (value) {
                    is RoomMessageEventContent.FileBased.Image -> "m.image"
                    is RoomMessageEventContent.FileBased.File -> "m.file"
                    is RoomMessageEventContent.FileBased.Video -> "m.video"
                    is RoomMessageEventContent.FileBased.Audio -> "m.audio"
                })
                put("body", value.body)
                value.url?.let { put("url", it) }
                // The info object is written whenever info is non-null. A FileInfo with all fields
                // null becomes {}, which reads back as an all-null FileInfo rather than null.
                value.info?.let { info ->
                    put("info", buildJsonObject {
                        info.mimeType?.let { put("mimetype", it) }
                        info.size?.let { put("size", it) }
                        info.width?.let { put("w", it) }
                        info.height?.let { put("h", it) }
                        info.duration?.let { put("duration", it) }
                    })
                }
            }
        }
        (encoder as JsonEncoder).encodeJsonElement(json)
    }
}
