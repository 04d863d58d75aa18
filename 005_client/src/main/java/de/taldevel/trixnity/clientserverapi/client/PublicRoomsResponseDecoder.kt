/*
 * Turns an HTTP response into a GetPublicRoomsResponse and then passes it through a handler
 * supplied by the caller. The class is itself a suspend function value, so it can be handed to
 * anything that expects a response-to-result lambda. Decoding runs first, and the handler's return
 * value becomes the result.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.room.GetPublicRoomsResponse
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

/**
 * Response decoder, which does not
 * assume that the response content type is JSON
 * if there is no custom serializer, but checks
 * the actual endpoint definitions.
 */
internal class PublicRoomsResponseDecoder(
    private val responseHandler: suspend (GetPublicRoomsResponse) -> GetPublicRoomsResponse,
    private val responseSerializer: KSerializer<GetPublicRoomsResponse>?,
    private val api: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>
) : suspend (HttpResponse) -> GetPublicRoomsResponse {
    override suspend fun invoke(
        response: HttpResponse
    ): GetPublicRoomsResponse {
        // An explicit serializer takes precedence, and the endpoint's declared content type
        // matters only when the serializer is null. For example, a null serializer with a JSON
        // endpoint uses api.json, while any other declared type goes to Ktor's own body
        // conversion.
        val decoded = when {
            // Here body() is read as a kotlinx-io Source, so the JSON is decoded straight from the
            // stream using the client's Json settings.
            responseSerializer != null -> api.json.decodeFromSource(responseSerializer, response.body())
            else -> when (endpoint.responseContentType) {
                ContentType.Application.Json -> api.json.decodeFromSource(
                    GetPublicRoomsResponse.Companion.serializer(), response.body()
                )

                else -> response.body<GetPublicRoomsResponse>()
            }
        }
        return responseHandler(decoded)
    }
}
