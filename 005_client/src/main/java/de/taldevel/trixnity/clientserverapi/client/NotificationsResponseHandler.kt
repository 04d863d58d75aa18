/*
 * Decodes a notifications HTTP response into GetNotifications.Response and returns whatever the
 * caller-supplied handler makes of it. The decoder is picked in order: an explicit serializer
 * wins, then the type's own serializer when the endpoint declares JSON, and otherwise Ktor's
 * body() conversion.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.push.GetNotifications
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

private suspend fun <RequestBodyType> handleNotificationsResponse(
    response: HttpResponse,
    responseHandler: suspend (GetNotifications.Response) -> GetNotifications.Response,
    responseSerializer: KSerializer<GetNotifications.Response>?,
    apiClient: MatrixApiClient,
    endpoint: MatrixEndpoint<RequestBodyType, GetNotifications.Response>,
): GetNotifications.Response {
    val decoded: GetNotifications.Response = when {
        responseSerializer != null -> apiClient.json.decodeFromSource(responseSerializer, response.body())

        endpoint.responseContentType == ContentType.Application.Json ->
            apiClient.json.decodeFromSource(GetNotifications.Response.serializer(), response.body())

        else -> response.body()
    }
    // The handler runs only after decoding succeeds, so a decoding exception propagates before it
    // is ever called.
    return responseHandler(decoded)
}
