/*
 * Decodes an HTTP response into a DeleteRoomKeysResponse, then passes it through responseHandler,
 * whose return value becomes the result. The body is read in one of three ways. A supplied
 * serializer is tried first. Without one, the type's own serializer is used when the endpoint
 * declares JSON. Otherwise Ktor's body conversion is used.
 */
package de.taldevel.trixnity.clientserverapi.client

import io.ktor.client.call.body
import io.ktor.http.ContentType
import kotlinx.serialization.json.io.decodeFromSource

public class DeleteRoomKeysResponseDecoder(
    private val responseHandler: suspend ((de.taldevel.trixnity.clientserverapi.model.key.DeleteRoomKeysResponse) -> de.taldevel.trixnity.clientserverapi.model.key.DeleteRoomKeysResponse),
    private val responseSerializer: kotlinx.serialization.KSerializer<de.taldevel.trixnity.clientserverapi.model.key.DeleteRoomKeysResponse>?,
    private val client: de.taldevel.trixnity.api.client.MatrixApiClient,
    private val endpoint: de.taldevel.trixnity.core.MatrixEndpoint<*, *>,
) {
    /**
     * The elvis fallback runs only when responseSerializer is null, because decodeFromSource
     * returns a non-null value. A malformed body throws rather than falling through to the
     * content-type branch.
     */
    public suspend operator fun invoke(response: io.ktor.client.statement.HttpResponse): de.taldevel.trixnity.clientserverapi.model.key.DeleteRoomKeysResponse = responseHandler(
        
                responseSerializer?.let { serializer -> client.json.decodeFromSource(deserializer = serializer, source = response.body()) } ?:
                when(endpoint.responseContentType) {
                    // Uses client.json, so that instance's settings apply here as well.
                    ContentType.Application.Json -> client.json.decodeFromSource(deserializer = de.taldevel.trixnity.clientserverapi.model.key.DeleteRoomKeysResponse.serializer(), source = response.body())
                    else -> response.body()
                }
        
    )
}
