/*
 * Turns an HTTP response into a DeleteRoomKeysResponse, then passes it to the injected handler and
 * returns whatever that handler gives back. Decoding takes the first of three paths that matches,
 * checked in order.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.key.DeleteRoomKeysResponse
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

class DeleteRoomKeysResponseDecoderOther (
    private val responseHandler: suspend (DeleteRoomKeysResponse) -> DeleteRoomKeysResponse,
    private val responseSerializer: KSerializer<DeleteRoomKeysResponse>?,
    private val matrixApiClient: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>
): suspend (HttpResponse) -> DeleteRoomKeysResponse {
    override suspend fun invoke(response: HttpResponse): DeleteRoomKeysResponse {
        // A supplied serializer is used even when the endpoint declares JSON; the content type is
        // checked only when the serializer is null, and any other type falls back to Ktor's body
        // conversion.
        val data: DeleteRoomKeysResponse = when {
            responseSerializer != null -> {
                matrixApiClient.json.decodeFromSource(responseSerializer, response.body())
            }
            endpoint.responseContentType == ContentType.Application.Json -> {
                // The body is read as a source and parsed with the type's own serializer under the
                // client's Json configuration.
                matrixApiClient.json.decodeFromSource(DeleteRoomKeysResponse.serializer(), response.body())
            }
            else -> response.body()
        }
        return responseHandler(data)
    }
}
