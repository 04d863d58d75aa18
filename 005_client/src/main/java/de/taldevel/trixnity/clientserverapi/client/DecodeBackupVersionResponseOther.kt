/*
 * Decodes the body of an HTTP response and returns whatever the supplied handler makes of that
 * value, so the handler, not this function, shapes the final result.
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

internal suspend fun decodeBackupVersionResponse2(
    response: HttpResponse,
    responseHandler: suspend (Any?) -> Any?,
    responseSerializer: KSerializer<Any>?,
    client: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>
): Any? {
    val value: Any? =
        @OptIn(ExperimentalSerializationApi::class)
        if (responseSerializer != null) {
            client.json.decodeFromSource(responseSerializer, response.call.body<Source>())
        } else if (endpoint.responseContentType == ContentType.Application.Json) {
            // Without a serializer, a JSON endpoint is read from a byte Source straight into
            // GetRoomKeysBackupVersionResponse using the client's Json settings.
            client.json.decodeFromSource<GetRoomKeysBackupVersionResponse>(response.call.body<Source>())
        } else response.call.body<GetRoomKeysBackupVersionResponse>()
    // The handler runs only after decoding succeeds, so a decoding exception means it is never
    // called.
    return responseHandler(value)
}
