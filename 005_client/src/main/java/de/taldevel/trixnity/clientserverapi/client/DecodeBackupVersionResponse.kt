/*
 * Turns an HTTP response into a decoded value and hands it to a caller-supplied handler, whose
 * result is returned. The decoder is chosen in a fixed order: a given serializer comes first, then
 * JSON streaming when the endpoint declares a JSON response type, and otherwise Ktor's own body
 * conversion.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.key.GetRoomKeysBackupVersionResponse
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

internal suspend fun decodeBackupVersionResponse(
    response: HttpResponse,
    responseHandler: suspend (Any?) -> Any?,
    responseSerializer: KSerializer<Any>?,
    client: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>
): Any? {
    val value: Any? =
        @OptIn(ExperimentalSerializationApi::class)
        if (responseSerializer != null) {
            // Any supplied serializer is used even when the endpoint does not declare a JSON
            // response type.
            client.json.decodeFromSource(responseSerializer, response.call.body<Source>())
        } else if (endpoint.responseContentType == ContentType.Application.Json) {
            client.json.decodeFromSource<GetRoomKeysBackupVersionResponse>(response.call.body<Source>())
        } else response.call.body<GetRoomKeysBackupVersionResponse>()
    return responseHandler(value)
}
