/*
 * Decodes a room endpoint's response body, then returns the result of passing that value to the
 * handler. When no serializer is supplied, Unit is the expected value: JSON endpoints are parsed
 * with Unit's serializer through the client's Json, and other content types use Ktor's conversion
 * to Unit.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.io.decodeFromSource

internal suspend fun handleUnitRoomResponse(
    response: HttpResponse,
    responseHandler: (suspend (Any?) -> Any?),
    responseSerializer: KSerializer<*>?,
    receiver: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>,
): Any? {
    val responseBody = if (responseSerializer != null) {
        // Reading the body as a raw Source lets the client's configured Json settings govern
        // parsing instead of Ktor's converters.
        val responseBinaryData = response.body<Source>()
        receiver.json.decodeFromSource(
            deserializer = responseSerializer,
            source = responseBinaryData,
        )
    } else {
        if (endpoint.responseContentType == ContentType.Application.Json) {
            val responseBinaryData = response.body<Source>()
            receiver.json.decodeFromSource(
                deserializer = Unit.serializer(),
                source = responseBinaryData,
            )
        } else {
            response.body<Unit>()
        }
    }
    return responseHandler(responseBody)
}
