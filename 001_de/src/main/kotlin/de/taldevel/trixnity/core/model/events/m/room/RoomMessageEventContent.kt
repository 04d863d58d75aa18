package de.taldevel.trixnity.core.model.events.m.room

import de.taldevel.trixnity.core.model.events.MessageEventContent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** m.room.message, told apart by its msgtype. */
@Serializable(with = RoomMessageEventContentSerializer::class)
sealed interface RoomMessageEventContent : MessageEventContent {
    val body: String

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

    data class Unknown(val type: String, override val body: String, val raw: JsonObject) : RoomMessageEventContent
}

object RoomMessageEventContentSerializer : KSerializer<RoomMessageEventContent> {
    override val descriptor = buildClassSerialDescriptor("RoomMessageEventContent")

    override fun deserialize(decoder: Decoder): RoomMessageEventContent {
        val json = (decoder as JsonDecoder).decodeJsonElement().jsonObject
        fun str(key: String) = (json[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
        val body = str("body") ?: ""
        return when (val type = str("msgtype")) {
            "m.text" -> RoomMessageEventContent.TextBased.Text(body, str("format"), str("formatted_body"))
            "m.notice" -> RoomMessageEventContent.TextBased.Notice(body, str("format"), str("formatted_body"))
            "m.emote" -> RoomMessageEventContent.TextBased.Emote(body, str("format"), str("formatted_body"))
            else -> RoomMessageEventContent.Unknown(type ?: "", body, json)
        }
    }

    override fun serialize(encoder: Encoder, value: RoomMessageEventContent) {
        val json = when (value) {
            is RoomMessageEventContent.Unknown -> value.raw
            is RoomMessageEventContent.TextBased -> buildJsonObject {
                put("msgtype", when (value) {
                    is RoomMessageEventContent.TextBased.Text -> "m.text"
                    is RoomMessageEventContent.TextBased.Notice -> "m.notice"
                    is RoomMessageEventContent.TextBased.Emote -> "m.emote"
                })
                put("body", value.body)
                value.format?.let { put("format", it) }
                value.formattedBody?.let { put("formatted_body", it) }
            }
        }
        (encoder as JsonEncoder).encodeJsonElement(json)
    }
}
