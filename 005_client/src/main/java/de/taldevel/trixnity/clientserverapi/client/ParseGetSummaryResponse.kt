/*
 * Turns a summary endpoint's HTTP response into a GetSummary.Response and returns whatever the
 * caller-supplied handler makes of it.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.room.GetSummary
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.util.reflect.typeInfo

import kotlinx.io.Source
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

// Prefers an explicit serializer, then JSON decoding, then ktor's own body conversion.
suspend fun MatrixEndpoint<*, GetSummary.Response>.parseGetSummaryResponse(
    response: HttpResponse,
    responseHandler: suspend (GetSummary.Response) -> GetSummary.Response,
    responseSerializer: KSerializer<GetSummary.Response>?,
    client: MatrixApiClient
): GetSummary.Response {
    // Reads the body as a raw kotlinx-io Source and decodes it with the client's own Json
    // instance, so that instance's settings govern decoding.
    suspend fun <T> decode(strategy: DeserializationStrategy<T>) = client.json.decodeFromSource(
        strategy,
        response.call.bodyNullable(typeInfo<Source>()) as Source
    )

    return responseHandler(
        when {
            // A given serializer wins whatever the content type is.
            responseSerializer != null -> decode(responseSerializer)
            // Only an exact match with application/json uses the generated serializer; any other
            // type falls through to ktor's conversion.
            responseContentType == ContentType.Application.Json -> decode(GetSummary.Response.serializer())
            else -> response.call.bodyNullable(typeInfo<GetSummary.Response>()) as GetSummary.Response
        }
    )
}
