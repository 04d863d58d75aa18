/*
 * Turns the HTTP response of the room-members request into a GetMembers.Response and returns
 * whatever the injected suspend handler makes of it. The class is itself a suspend function from
 * HttpResponse, so it can be passed anywhere such a mapper is expected.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.room.GetMembers
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

class GetMembersResponseMapper(
    private val responseHandler: suspend (GetMembers.Response) -> GetMembers.Response,
    private val responseSerializer: KSerializer<GetMembers.Response>?,
    private val client: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>,
) : suspend (HttpResponse) -> GetMembers.Response {
    // Decodes the body with the given serializer, as JSON, or through ktor, then hands it to the handler.
    override suspend operator fun invoke(response: HttpResponse): GetMembers.Response = when {
        // A given serializer is used before the content type is even looked at: the raw body is
        // read as a Source and decoded with the client's Json.
        responseSerializer != null -> client.json.decodeFromSource(responseSerializer, response.body<Source>())
        // Without a serializer, a JSON endpoint is decoded with the generated serializer of
        // GetMembers.Response; any other content type is left to ktor's body conversion.
        endpoint.responseContentType == ContentType.Application.Json -> client.json.decodeFromSource(
            GetMembers.Response.serializer(), response.body<Source>()
        )

        else -> response.body<GetMembers.Response>()
    }.let { responseHandler(it) }
}
