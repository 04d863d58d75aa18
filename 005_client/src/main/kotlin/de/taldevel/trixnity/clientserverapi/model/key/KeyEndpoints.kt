/*
 * Defines end-to-end key endpoints: signature upload, one-time key claim, key query, backup
 * version creation and cross-signing key upload. It also defines the response to storing backup
 * keys. Each endpoint pairs a Ktor resource path and HTTP method with its request and response
 * types through MatrixEndpoint. Keys, signatures and auth data stay as JsonObject, so their inner
 * structure is not checked when decoding.
 */
package de.taldevel.trixnity.clientserverapi.model.key

import de.taldevel.trixnity.core.Auth
import de.taldevel.trixnity.core.AuthRequired
import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import de.taldevel.trixnity.core.model.UserId
import kotlinx.serialization.json.JsonObject

/**
 * The request type is a bare map from user to a String-keyed map of JsonObject, not a wrapper
 * class. It therefore serializes as that map alone, with no outer key.
 */
@Serializable
@Resource("/_matrix/client/v3/keys/signatures/upload")
@HttpMethod(HttpMethodType.POST)
object AddSignatures : MatrixEndpoint<Map<UserId, Map<String, JsonObject>>, AddSignatures.Response> {
    /**
     * failures defaults to an empty map, so a reply without it decodes as no failures rather than
     * null.
     */
    @Serializable
    data class Response(@SerialName("failures") val failures: Map<UserId, Map<String, JsonObject>> = emptyMap())
}

@Serializable
@Resource("/_matrix/client/v3/keys/claim")
@HttpMethod(HttpMethodType.POST)
object ClaimKeys : MatrixEndpoint<ClaimKeys.Request, ClaimKeys.Response> {
    /**
     * oneTimeKeys maps each user to a map from String to String. timeout is optional and null by
     * default.
     */
    @Serializable
    data class Request(
        @SerialName("one_time_keys") val oneTimeKeys: Map<UserId, Map<String, String>>,
        @SerialName("timeout") val timeout: Long? = null,
    )

    /**
     * failures may be absent and then is an empty map. one_time_keys is required, so a reply
     * without it fails to decode.
     */
    @Serializable
    data class Response(
        @SerialName("failures") val failures: Map<String, JsonObject> = emptyMap(),
        @SerialName("one_time_keys") val oneTimeKeys: Map<UserId, Map<String, JsonObject>>,
    )
}

@Serializable
@Resource("/_matrix/client/v3/keys/query")
@HttpMethod(HttpMethodType.POST)
object GetKeys : MatrixEndpoint<GetKeys.Request, GetKeys.Response> {
    /**
     * deviceKeys holds a Set per user, so a device id given twice appears once in the request.
     */
    @Serializable
    data class Request(
        @SerialName("device_keys") val deviceKeys: Map<UserId, Set<String>>,
        @SerialName("timeout") val timeout: Long? = null,
    )

    /**
     * Every field defaults to null, so even an empty JSON object decodes. Here null marks an
     * absent key, which is distinct from an empty map.
     */
    @Serializable
    data class Response(
        @SerialName("failures") val failures: Map<String, JsonObject>? = null,
        @SerialName("device_keys") val deviceKeys: Map<UserId, Map<String, JsonObject>>? = null,
        @SerialName("master_keys") val masterKeys: Map<UserId, JsonObject>? = null,
        @SerialName("self_signing_keys") val selfSigningKeys: Map<UserId, JsonObject>? = null,
        @SerialName("user_signing_keys") val userSigningKeys: Map<UserId, JsonObject>? = null,
    )
}

@Serializable
@Resource("/_matrix/client/v3/room_keys/version")
@HttpMethod(HttpMethodType.POST)
object SetRoomKeyBackupVersion : MatrixEndpoint<SetRoomKeyBackupVersion.Request, SetRoomKeyBackupVersion.Response> {
    /**
     * Both algorithm and authData are required. authData is kept as a raw JsonObject.
     */
    @Serializable
    data class Request(@SerialName("algorithm") val algorithm: String, @SerialName("auth_data") val authData: JsonObject)

    @Serializable
    data class Response(@SerialName("version") val version: String)
}

/** The answer to storing keys in the backup: how many are stored now, and the backup's new etag. */
@Serializable
data class SetRoomKeysResponse(
    @SerialName("count") val count: Long,
    @SerialName("etag") val etag: String,
)

/** Uploads the account's cross-signing public keys; the homeserver asks for user-interactive authentication. */
@Serializable
@Resource("/_matrix/client/v3/keys/device_signing/upload")
@HttpMethod(HttpMethodType.POST)
object SetCrossSigningKeys : MatrixEndpoint<JsonObject, Unit>
