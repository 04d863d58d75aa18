/*
 * Maps a relations response in the same steps as GetRelationsResponseMapper: decode the body, then
 * return the handler's result for the decoded value.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.room.GetRelationsResponse
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

public class GetRelationsResponseMapperAlt(
    private val responseHandler: suspend (Any?) -> GetRelationsResponse,
    private val responseSerializer: KSerializer<Any?>?,
    private val api: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>,
) {
    public suspend operator fun invoke(response: HttpResponse): GetRelationsResponse {
        val requestResponse = if (responseSerializer != null) {
            // A serializer typed for Any? takes precedence, and its value, possibly null, is
            // passed on to the handler as it is.
            api.json.decodeFromSource(responseSerializer, response.body<Source>())
        } else when (endpoint.responseContentType) {
            // With no serializer, JSON bodies are decoded as GetRelationsResponse by its generated
            // serializer; other content types are converted by ktor.
            ContentType.Application.Json -> api.json.decodeFromSource(
                GetRelationsResponse.serializer(),
                response.body<Source>()
            )

            else -> response.body<GetRelationsResponse>()
        }
        return responseHandler(requestResponse)
    }
}
