/*
 * Decodes the HTTP response of a Matrix endpoint typed to return Unit into an untyped value and
 * passes it to a caller-supplied suspend handler, whose return value becomes the result.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource
import kotlinx.serialization.serializer

private suspend fun <T> MatrixApiClient.decodeResponseAny(
    response: HttpResponse,
    responseHandler: suspend (Any?) -> T,
    responseSerializer: KSerializer<*>?,
    endpoint: MatrixEndpoint<*, Unit>,

    ): T {
    // An explicit serializer takes priority: the body is read as a raw Source and parsed with the
    // client's json instance.
    return responseHandler(
        if (responseSerializer != null) json.decodeFromSource(
            responseSerializer,
            response.body<Source>(),
        )
        else {
            // Without a serializer, a JSON content type still parses the body as Unit; any other
            // content type is left to Ktor's own body conversion.
            if (endpoint.responseContentType == ContentType.Application.Json) json.decodeFromSource(
                serializer<Unit>(),
                response.body<Source>(),
            )
            else response.body<Unit>()
        },
    )
}
