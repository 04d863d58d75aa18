/*
 * Decodes an HTTP response into a GetRelationsResponse and returns whatever the supplied handler
 * makes of it. The decode branch is chosen before the handler runs, and the handler sees only the
 * decoded value, never the raw response. It is used as a suspend lambda from HttpResponse to the
 * result.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.room.GetRelationsResponse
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
internal class RelationsResponseDecoder(
    private val responseHandler: suspend (GetRelationsResponse) -> GetRelationsResponse,
    private val responseSerializer: KSerializer<GetRelationsResponse>?,
    private val api: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>
) : suspend (HttpResponse) -> GetRelationsResponse {
    override suspend fun invoke(
        response: HttpResponse
    ): GetRelationsResponse {
        // The branches are checked in order: a custom serializer is used if one exists, then
        // api.json if the endpoint declares JSON, and otherwise Ktor's body conversion. A null
        // serializer with a non-JSON endpoint reaches the last branch.
        val decoded = when {
            responseSerializer != null -> api.json.decodeFromSource(responseSerializer, response.body())
            else -> when (endpoint.responseContentType) {
                ContentType.Application.Json -> api.json.decodeFromSource(
                    GetRelationsResponse.serializer(), response.body()
                )

                else -> response.body<GetRelationsResponse>()
            }
        }
        // The handler may replace the decoded value; its result, not the value itself, is
        // returned.
        return responseHandler(decoded)
    }
}
