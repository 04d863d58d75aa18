/*
 * Decodes the HTTP response of a relations request and lets the handler turn the decoded value
 * into a GetRelationsResponse. Only an operator invoke is offered, with no function type
 * implemented, yet callers can still call an instance like a function.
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

public class GetRelationsResponseMapper(
    private val responseHandler: suspend (Any?) -> GetRelationsResponse,
    private val responseSerializer: KSerializer<Any?>?,
    private val api: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>,
) {
    public suspend operator fun invoke(response: HttpResponse): GetRelationsResponse {
        val requestResponse = if (responseSerializer != null) {
            // This serializer is typed for Any?, so whatever it yields, null included, goes to the
            // handler unconverted.
            api.json.decodeFromSource(responseSerializer, response.body<Source>())
        } else when (endpoint.responseContentType) {
            // Without a serializer the content type decides: JSON uses the generated
            // GetRelationsResponse serializer, and anything else goes through ktor's body
            // conversion.
            ContentType.Application.Json -> api.json.decodeFromSource(
                GetRelationsResponse.serializer(),
                response.body<Source>()
            )

            else -> response.body<GetRelationsResponse>()
        }
        return responseHandler(requestResponse)
    }
}
