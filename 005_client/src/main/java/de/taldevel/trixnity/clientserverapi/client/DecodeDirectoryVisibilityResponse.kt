/*
 * Decodes an HTTP response into a GetDirectoryVisibility.Response, picking how to deserialize it,
 * then passes the decoded value through the caller's handler and returns what the handler gives
 * back.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.room.GetDirectoryVisibility
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

internal suspend fun decodeDirectoryVisibilityResponse(
    response: HttpResponse,
    matrixApiClient: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>,
    responseSerializer: KSerializer<GetDirectoryVisibility.Response>?,
    responseHandler: suspend (GetDirectoryVisibility.Response)-> GetDirectoryVisibility.Response
): GetDirectoryVisibility.Response {
    // An explicit serializer takes priority even if the endpoint does not declare JSON; the body
    // is read as a kotlinx.io Source and decoded by the client's Json, so its configuration
    // applies.
    val result = if (responseSerializer != null)
        matrixApiClient.json.decodeFromSource(responseSerializer, response.body<Source>())
    else if (endpoint.responseContentType == ContentType.Application.Json)
        // With no serializer given but a JSON content type, the response type's own generated
        // serializer is used; any other content type falls through to Ktor's body conversion.
        matrixApiClient.json.decodeFromSource(GetDirectoryVisibility.Response.serializer(), response.body<Source>())
    else response.body()

    // The handler's return value, not the decoded one, is the result, so a handler can transform
    // or replace it.
    return responseHandler(result)
}
