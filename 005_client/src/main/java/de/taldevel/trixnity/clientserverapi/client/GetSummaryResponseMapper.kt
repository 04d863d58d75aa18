/*
 * Maps the HTTP response of a room-summary request to a GetSummary.Response and hands it to the
 * handler, whose result is returned. A given serializer decodes the body first; without one, the
 * endpoint's content type picks how the body is read.
 */
package de.taldevel.trixnity.clientserverapi.client

import io.ktor.client.call.body
import kotlinx.io.Source
import kotlinx.serialization.json.io.decodeFromSource

class GetSummaryResponseMapper(
    private val responseHandler: suspend (de.taldevel.trixnity.clientserverapi.model.room.GetSummary.Response) -> de.taldevel.trixnity.clientserverapi.model.room.GetSummary.Response,
    private val responseSerializer: kotlinx.serialization.KSerializer<de.taldevel.trixnity.clientserverapi.model.room.GetSummary.Response>?,
    private val apiClient: de.taldevel.trixnity.api.client.MatrixApiClient,
    private val endpoint: de.taldevel.trixnity.core.MatrixEndpoint<*, *>,
) {
    suspend operator fun invoke(response: io.ktor.client.statement.HttpResponse): de.taldevel.trixnity.clientserverapi.model.room.GetSummary.Response {
        // A non-null serializer always decodes the body, because its result is a non-null Response
        // and so the fallback after the elvis never runs for it.
        return responseHandler(
            responseSerializer
                ?.let { apiClient.json.decodeFromSource(it, response.body<Source>()) }
                ?: when (endpoint.responseContentType) {
                    // For JSON the generated serializer of GetSummary.Response reads the body as a
                    // Source, while any other content type is converted by ktor into the response
                    // type.
                    io.ktor.http.ContentType.Application.Json -> apiClient.json.decodeFromSource(
                        de.taldevel.trixnity.clientserverapi.model.room.GetSummary.Response
                            .serializer(), response.body<Source>()
                    )

                    else -> response.body<de.taldevel.trixnity.clientserverapi.model.room.GetSummary.Response>()
                }
        )
    }
}
