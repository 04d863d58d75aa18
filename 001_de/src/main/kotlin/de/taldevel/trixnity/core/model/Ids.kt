/*
 * Wraps Matrix room, user, event and alias identifiers in typed classes that each hold the full
 * string and print as it. Each one serializes as a bare JSON string through IdSerializer, which
 * builds an instance from the decoded string with its create function and writes back whatever its
 * full function returns. Neither direction checks the id's form.
 */
package de.taldevel.trixnity.core.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A Matrix room id such as !abc:example.org. */
@Serializable(with = RoomIdSerializer::class)
data class RoomId(val full: String) {
    override fun toString() = full
}

/** A Matrix user id such as @alice:example.org. */
@Serializable(with = UserIdSerializer::class)
data class UserId(val full: String) {
    constructor(localpart: String, domain: String) : this("@$localpart:$domain")

    /**
     * Drops a leading '@' and keeps the text before the first ':'. With no ':' the whole rest is
     * returned.
     */
    val localpart: String get() = full.removePrefix("@").substringBefore(':')
    val domain: String get() = full.substringAfter(':', "")
    override fun toString() = full
}

/** A Matrix event id such as $abc. */
@Serializable(with = EventIdSerializer::class)
data class EventId(val full: String) {
    override fun toString() = full
}

/** A room alias such as #room:example.org. */
@Serializable(with = RoomAliasIdSerializer::class)
data class RoomAliasId(val full: String) {
    override fun toString() = full
}

abstract class IdSerializer<T : Any>(name: String, private val create: (String) -> T, private val full: (T) -> String) :
    KSerializer<T> {
    override val descriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): T = create(decoder.decodeString())
    override fun serialize(encoder: Encoder, value: T) = encoder.encodeString(full(value))
}

object RoomIdSerializer : IdSerializer<RoomId>("RoomId", ::RoomId, { it.full })
object UserIdSerializer : IdSerializer<UserId>("UserId", ::UserId, { it.full })
object EventIdSerializer : IdSerializer<EventId>("EventId", ::EventId, { it.full })
object RoomAliasIdSerializer : IdSerializer<RoomAliasId>("RoomAliasId", ::RoomAliasId, { it.full })
