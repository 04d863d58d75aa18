/*
 * Decodes an HTTP response into a SetRoomKeysResponse and passes it through a caller-supplied
 * handler, whose result becomes the return value. JSON decoding streams the body as a kotlinx.io
 * Source into the client's Json instance.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.key.SetRoomKeysResponse
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.statement.HttpResponse
import io.ktor.client.call.body
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

/**
 * An explicit serializer takes priority over the endpoint's content type. If neither applies,
 * Ktor's own typed body conversion is used. Exactly one body read happens on every path.
 */
private suspend inline fun decodeSetRoomKeysResponse(
    response: HttpResponse,
    responseHandler: suspend (Any?) -> SetRoomKeysResponse,
    responseSerializer: KSerializer<*>?,
    receiver: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>
): SetRoomKeysResponse {
// Uses the given serializer, else the JSON serializer if the endpoint answers with JSON, else a typed body.
return responseHandler(
    if (responseSerializer != null) receiver.json.decodeFromSource(responseSerializer, response.body<Source>())
    else if (endpoint.responseContentType == ContentType.Application.Json)
        receiver.json.decodeFromSource(
            de.taldevel.trixnity.clientserverapi.model.key.SetRoomKeysResponse.serializer(),
            response.body<Source>()
        )
    else response.body<de.taldevel.trixnity.clientserverapi.model.key.SetRoomKeysResponse>()
)
}
