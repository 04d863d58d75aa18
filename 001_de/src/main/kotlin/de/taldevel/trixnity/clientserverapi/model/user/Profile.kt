/*
 * Models a user profile as a raw map from field name to JSON value, with typed access through
 * ProfileField keys. Each field type's companion object is its Key, holding the JSON name and a
 * decoder, so profile[DisplayName] looks up "displayname" and decodes it, and profile + field
 * writes the field's JSON under that name. ProfileSerializer makes a Profile read and write as a
 * flat JSON object, the body of both profile endpoints.
 */
package de.taldevel.trixnity.clientserverapi.model.user

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.UserId
import io.ktor.resources.Resource
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/** One field of a user's profile. */
sealed interface ProfileField {
    val key: Key<*>
    val json: JsonElement

    /** The name of a field in the profile JSON, and how its value reads. */
    abstract class Key<T : ProfileField>(val name: String) {
        abstract fun decode(value: JsonElement): T?
    }

    data class DisplayName(val value: String) : ProfileField {
        override val key get() = Key
        override val json get() = JsonPrimitive(value)

        companion object Key : ProfileField.Key<DisplayName>("displayname") {
            // jsonPrimitive throws IllegalArgumentException on an object or array; contentOrNull
            // gives null for JSON null, so the field reads as absent.
            override fun decode(value: JsonElement) = value.jsonPrimitive.contentOrNull?.let { DisplayName(it) }
        }
    }

    data class AvatarUrl(val value: String) : ProfileField {
        override val key get() = Key
        override val json get() = JsonPrimitive(value)

        companion object Key : ProfileField.Key<AvatarUrl>("avatar_url") {
            override fun decode(value: JsonElement) = value.jsonPrimitive.contentOrNull?.let { AvatarUrl(it) }
        }
    }
}

/** A user's profile as the server sends it: field name to value. */
@Serializable(with = ProfileSerializer::class)
data class Profile(val fields: Map<String, JsonElement> = emptyMap()) {
    /**
     * A missing name gives null without calling decode; e.g. fields {"displayname": "Ann"} with
     * DisplayName gives DisplayName("Ann").
     */
    operator fun <T : ProfileField> get(key: ProfileField.Key<T>): T? = fields[key.name]?.let { key.decode(it) }
    /**
     * Returns a new Profile; a value already under that name is replaced, since Map plus keeps the
     * right-hand entry.
     */
    operator fun plus(field: ProfileField) = Profile(fields + (field.key.name to field.json))
}

object ProfileSerializer : KSerializer<Profile> {
    private val delegate = MapSerializer(String.serializer(), JsonElement.serializer())
    /**
     * Reuses the map's descriptor, so the wire form is a JSON object of string keys.
     */
    override val descriptor = delegate.descriptor
    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder) = Profile(delegate.deserialize(decoder))
    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: Profile) =
        delegate.serialize(encoder, value.fields)
}

/**
 * The answer is a Profile, read through get with the matching Key.
 */
@Serializable
@Resource("/_matrix/client/v3/profile/{userId}/{field}")
@HttpMethod(HttpMethodType.GET)
data class GetProfileField(
    @SerialName("userId") val userId: UserId,
    @SerialName("field") val field: String,
) : MatrixEndpoint<Unit, Profile>

/**
 * The body is a Profile, e.g. Profile() + DisplayName("Ann") sends {"displayname":"Ann"}.
 */
@Serializable
@Resource("/_matrix/client/v3/profile/{userId}/{field}")
@HttpMethod(HttpMethodType.PUT)
data class SetProfileField(
    @SerialName("userId") val userId: UserId,
    @SerialName("field") val field: String,
) : MatrixEndpoint<Profile, Unit>
