/*
 * Decodes the body of a join-via response and returns whatever the given handler makes of it. A
 * serializer passed in by the caller takes precedence. Failing that, JSON endpoints are parsed as
 * JoinRoomVia.Response with the client's own Json instance, and any other content type falls back
 * to Ktor's conversion to that same type.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.room.JoinRoomVia
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

internal suspend fun handleJoinRoomViaResponse(
    response: HttpResponse,
    responseHandler: (suspend (Any?) -> Any?),
    responseSerializer: KSerializer<*>?,
    receiver: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>,
): Any? {
    val responseBody = if (responseSerializer != null) {
        val responseBinaryData = response.body<Source>()
        receiver.json.decodeFromSource(
            deserializer = responseSerializer,
            source = responseBinaryData,
        )
    } else {
        // Reached only when no serializer was passed in. The endpoint's declared content type, not
        // the actual response header, picks the decoding path.
        if (endpoint.responseContentType == ContentType.Application.Json) {
            val responseBinaryData = response.body<Source>()
            receiver.json.decodeFromSource(
                deserializer = JoinRoomVia.Response.serializer(),
                source = responseBinaryData,
            )
        } else {
            response.body<JoinRoomVia.Response>()
        }
    }
    return responseHandler(responseBody)
}
