/*
 * Holds the tables that link event type strings to content classes and their serializers, grouped
 * by event kind. Decoding goes from type to serializer through contentSerializer and matches.
 * Encoding goes from class to type through typeOf, which uses isAssignableFrom so subclasses
 * resolve: a TextBased.Text content yields "m.room.message". Types without a mapping fall back to
 * UnknownEventContentSerializer, which keeps the raw JSON and the type.
 */
package de.taldevel.trixnity.core.serialization.events

import de.taldevel.trixnity.core.model.events.EventContent
import de.taldevel.trixnity.core.model.events.GlobalAccountDataEventContent
import de.taldevel.trixnity.core.model.events.MessageEventContent
import de.taldevel.trixnity.core.model.events.RoomAccountDataEventContent
import de.taldevel.trixnity.core.model.events.StateEventContent
import de.taldevel.trixnity.core.model.events.UnknownEventContent
import de.taldevel.trixnity.core.model.events.m.room.CreateEventContent
import de.taldevel.trixnity.core.model.events.m.room.MemberEventContent
import de.taldevel.trixnity.core.model.events.m.room.PowerLevelsEventContent
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import de.taldevel.trixnity.core.model.events.m.secretstorage.DefaultSecretKeyEventContent
import de.taldevel.trixnity.core.model.events.m.secretstorage.SecretKeyEventContent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.jsonObject
import kotlin.reflect.KClass

/** Event type <-> content class. A [type] ending in '.' is a prefix (the rest of the type is the event's key). */
data class SerializerMapping<C : EventContent>(
    val type: String,
    val kClass: KClass<out C>,
    val serializer: KSerializer<out C>,
) {
    /**
     * "m.secret_storage.key." matches "m.secret_storage.key.abc" and also itself, while
     * "m.room.member" matches only exactly. typeOf returns the prefix itself, not a full type.
     */
    fun matches(eventType: String) = if (type.endsWith('.')) eventType.startsWith(type) else eventType == type
}

/**
 * When several mappings match a type or class, the first in the set's iteration order wins. setOf,
 * as in default, keeps the order of its arguments.
 */
class EventContentSerializerMappings(
    val message: Set<SerializerMapping<out MessageEventContent>>,
    val state: Set<SerializerMapping<out StateEventContent>>,
    val globalAccountData: Set<SerializerMapping<out GlobalAccountDataEventContent>>,
    val roomAccountData: Set<SerializerMapping<out RoomAccountDataEventContent>> = emptySet(),
) {
    /** The event type of a content class (or of the mapped class it extends). */
    fun typeOf(kClass: KClass<*>): String? =
        (message + state + globalAccountData + roomAccountData)
            .firstOrNull { it.kClass.java.isAssignableFrom(kClass.java) }
            ?.type

    companion object {
        /**
         * Room account data is left empty, so every room account data type decodes to
         * UnknownEventContent. Of the message types, only m.room.message is mapped.
         */
        val default = EventContentSerializerMappings(
            message = setOf(
                SerializerMapping("m.room.message", RoomMessageEventContent::class, RoomMessageEventContent.serializer()),
            ),
            state = setOf(
                SerializerMapping("m.room.member", MemberEventContent::class, MemberEventContent.serializer()),
                SerializerMapping("m.room.power_levels", PowerLevelsEventContent::class, PowerLevelsEventContent.serializer()),
                SerializerMapping("m.room.create", CreateEventContent::class, CreateEventContent.serializer()),
            ),
            globalAccountData = setOf(
                SerializerMapping("m.secret_storage.default_key", DefaultSecretKeyEventContent::class, DefaultSecretKeyEventContent.serializer()),
                SerializerMapping("m.secret_storage.key.", SecretKeyEventContent::class, SecretKeyEventContent.serializer()),
            ),
        )
    }
}

/** The content serializer of [type] within [mappings]; unmapped types keep their raw JSON. */
@Suppress("UNCHECKED_CAST")
fun <C : EventContent> contentSerializer(mappings: Set<SerializerMapping<out C>>, type: String): KSerializer<C> =
    mappings.firstOrNull { it.matches(type) }?.serializer as KSerializer<C>?
        ?: UnknownEventContentSerializer(type) as KSerializer<C>

/**
 * value is ignored, so the result depends only on type.
 */
fun globalAccountDataEventContentSerializerFromType(
    mappings: Set<SerializerMapping<out GlobalAccountDataEventContent>>,
    type: String,
    @Suppress("UNUSED_PARAMETER") value: GlobalAccountDataEventContent?,
): KSerializer<GlobalAccountDataEventContent> = contentSerializer(mappings, type)

/**
 * Every decoded content carries the type given at construction. Writing sends only raw, so
 * eventType never reaches the JSON.
 */
class UnknownEventContentSerializer(private val type: String) : KSerializer<UnknownEventContent> {
    override val descriptor = buildClassSerialDescriptor("UnknownEventContent")
    // Works only with a JSON decoder, and jsonObject throws for non-object content.
    override fun deserialize(decoder: Decoder) =
        UnknownEventContent((decoder as JsonDecoder).decodeJsonElement().jsonObject, type)

    override fun serialize(encoder: Encoder, value: UnknownEventContent) =
        (encoder as JsonEncoder).encodeJsonElement(value.raw)
}
