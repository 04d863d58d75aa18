/*
 * Converts room events between client-server JSON and ClientEvent objects, choosing each content's
 * serializer by the event's "type" through an EventContentSerializerMappings. decode and encode
 * work on JSON trees, and deserialize and serialize only adapt them to the Json format.
 * StateEventSerializer reuses that logic and narrows the result. encodeContent writes a content
 * for any mapping group, and createEventSerializersModule registers both serializers as contextual
 * so a Json built with the module finds them.
 */
package de.taldevel.trixnity.core.serialization.events

import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.ClientEvent
import de.taldevel.trixnity.core.model.events.MessageEventContent
import de.taldevel.trixnity.core.model.events.RoomEventContent
import de.taldevel.trixnity.core.model.events.StateEventContent
import de.taldevel.trixnity.core.model.events.UnknownEventContent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.modules.SerializersModule

/** Reads and writes room events as the client-server API carries them; the content by the event type. */
class RoomEventSerializer(private val mappings: EventContentSerializerMappings) : KSerializer<ClientEvent.RoomEvent<*>> {
    override val descriptor = buildClassSerialDescriptor("RoomEvent")

    /**
     * An event is a state event when it has a primitive state_key and a message event otherwise.
     * An empty state_key "" still makes a state event.
     */
    fun decode(json: Json, event: JsonObject): ClientEvent.RoomEvent<*> {
        // getValue throws NoSuchElementException when type, event_id, sender or room_id is
        // missing.
        val type = event.getValue("type").jsonPrimitive.content
        // A missing or non-object content becomes {}, which a mapped serializer with required
        // fields then rejects. For example, m.room.member fails without membership.
        val content = event["content"] as? JsonObject ?: JsonObject(emptyMap())
        val id = EventId(event.getValue("event_id").jsonPrimitive.content)
        val sender = UserId(event.getValue("sender").jsonPrimitive.content)
        val roomId = RoomId(event.getValue("room_id").jsonPrimitive.content)
        // A missing or non-primitive timestamp becomes 0, but a primitive that is not a number
        // makes long throw.
        val ts = (event["origin_server_ts"] as? JsonPrimitive)?.long ?: 0
        val stateKey = (event["state_key"] as? JsonPrimitive)?.content
        // Unmapped types decode to UnknownEventContent. For example, type "m.room.topic" with
        // state_key "" gives a StateEvent holding UnknownEventContent(content, "m.room.topic").
        return if (stateKey != null) ClientEvent.RoomEvent.StateEvent(
            json.decodeFromJsonElement(contentSerializer<StateEventContent>(mappings.state, type), content),
            id, sender, roomId, ts, stateKey
        ) else ClientEvent.RoomEvent.MessageEvent(
            json.decodeFromJsonElement(contentSerializer<MessageEventContent>(mappings.message, type), content),
            id, sender, roomId, ts
        )
    }

    /**
     * state_key is written only for StateEvent, so a round trip keeps the state and message split
     * that decode derives from it.
     */
    fun encode(json: Json, event: ClientEvent.RoomEvent<*>): JsonObject {
        val type = typeOf(event.content)
        return buildJsonObject {
            put("type", type)
            put("content", encodeContent(json, mappings, event.content))
            put("event_id", event.id.full)
            put("sender", event.sender.full)
            put("room_id", event.roomId.full)
            put("origin_server_ts", event.originTimestamp)
            if (event is ClientEvent.RoomEvent.StateEvent) put("state_key", event.stateKey)
        }
    }

    /**
     * Unknown contents keep the type they were read with. Other classes resolve through the
     * mappings, and a class with no mapping throws IllegalStateException.
     */
    private fun typeOf(content: RoomEventContent) =
        if (content is UnknownEventContent) content.eventType
        else mappings.typeOf(content::class) ?: error("no event type for ${content::class}")

    override fun deserialize(decoder: Decoder): ClientEvent.RoomEvent<*> =
        (decoder as JsonDecoder).let { decode(it.json, it.decodeJsonElement().jsonObject) }

    override fun serialize(encoder: Encoder, value: ClientEvent.RoomEvent<*>) =
        (encoder as JsonEncoder).let { it.encodeJsonElement(encode(it.json, value)) }
}

@Suppress("UNCHECKED_CAST")
class StateEventSerializer(mappings: EventContentSerializerMappings) : KSerializer<ClientEvent.RoomEvent.StateEvent<*>> {
    private val roomEventSerializer = RoomEventSerializer(mappings)
    override val descriptor = buildClassSerialDescriptor("StateEvent")
    /**
     * Throws ClassCastException when the JSON has no state_key, since decode then returns a
     * MessageEvent.
     */
    override fun deserialize(decoder: Decoder) =
        roomEventSerializer.deserialize(decoder) as ClientEvent.RoomEvent.StateEvent<*>

    override fun serialize(encoder: Encoder, value: ClientEvent.RoomEvent.StateEvent<*>) =
        roomEventSerializer.serialize(encoder, value)
}

/** The JSON of an event content: unknown contents keep their raw form. */
@Suppress("UNCHECKED_CAST")
fun encodeContent(json: Json, mappings: EventContentSerializerMappings, content: Any): JsonObject =
    if (content is UnknownEventContent) content.raw
    else {
        // The groups are searched in the order message, state, global account data, room account
        // data, and the first mapping whose class the content is an instance of wins.
        val all = mappings.message + mappings.state + mappings.globalAccountData + mappings.roomAccountData
        // first throws NoSuchElementException when no mapped class matches the content.
        val mapping = all.first { it.kClass.java.isInstance(content) }
        json.encodeToJsonElement(mapping.serializer as KSerializer<Any>, content).jsonObject
    }

fun createEventSerializersModule(mappings: EventContentSerializerMappings) = SerializersModule {
    contextual(ClientEvent.RoomEvent::class, RoomEventSerializer(mappings))
    contextual(ClientEvent.RoomEvent.StateEvent::class, StateEventSerializer(mappings))
}
