/*
 * Turns an HTTP response into a SendEventResponse by passing the decoded value through the
 * handler. Because it implements the suspend function type, an instance can be passed wherever a
 * suspend (HttpResponse) -> SendEventResponse is expected.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.room.SendEventResponse
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

class SendEventResponseMapper(
    private val responseHandler: suspend (Any?) -> SendEventResponse,
    private val responseSerializer: KSerializer<Any?>?,
    private val apiClient: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>
) : suspend (HttpResponse) -> SendEventResponse {
    // Decodes with the given serializer, else as JSON for JSON endpoints, else via ktor's body conversion.
    override suspend fun invoke(response: HttpResponse): SendEventResponse =
        responseHandler(
            if (responseSerializer != null) apiClient.json.decodeFromSource(
                responseSerializer,
                response.body()
            ) else when (endpoint.responseContentType) {
                // Equality includes parameters, so a content type with a charset parameter takes
                // the else branch.
                ContentType.Application.Json -> apiClient.json.decodeFromSource(SendEventResponse.serializer(), response.body())
                else -> response.body<SendEventResponse>()
            }
        )
}
