/*
 * Decodes the HTTP response of the public-rooms request into a GetPublicRoomsResponse and passes
 * it on to a suspend handler, whose result is returned. As a suspend function from HttpResponse,
 * an instance fits wherever such a response mapper is expected.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.room.GetPublicRoomsResponse
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

class GetPublicRoomsResponseMapper(
    private val responseHandler: suspend (GetPublicRoomsResponse) -> GetPublicRoomsResponse,
    private val responseSerializer: KSerializer<GetPublicRoomsResponse>?,
    private val client: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>,
) : suspend (HttpResponse) -> GetPublicRoomsResponse {
    // Decodes the body with the given serializer, as JSON, or through ktor, then hands it to the handler.
    override suspend operator fun invoke(response: HttpResponse): GetPublicRoomsResponse = when {
        // First choice: the serializer handed in, applied by the client's Json to the body
        // streamed as a Source, whatever the content type.
        responseSerializer != null -> client.json.decodeFromSource(responseSerializer, response.body<Source>())
        // Second choice, for JSON endpoints only: the generated serializer of
        // GetPublicRoomsResponse; every other content type falls to ktor's typed body conversion.
        endpoint.responseContentType == ContentType.Application.Json -> client.json.decodeFromSource(
            GetPublicRoomsResponse.serializer(), response.body<Source>()
        )

        else -> response.body<GetPublicRoomsResponse>()
    }.let { responseHandler(it) }
}
