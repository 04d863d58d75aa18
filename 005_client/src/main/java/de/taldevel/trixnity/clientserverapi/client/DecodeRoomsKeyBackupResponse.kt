/*
 * Decodes an HTTP response into RoomsKeyBackup and returns whatever the caller's suspend handler
 * makes of the decoded value. An explicit serializer and the JSON content-type branch both go
 * through the receiver's json instance on a Source body. Any other content type falls back to
 * ktor's typed body conversion.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.keys.RoomsKeyBackup
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

internal suspend fun decodeRoomsKeyBackupResponse(
    response: HttpResponse,
    responseHandler: suspend (RoomsKeyBackup) -> RoomsKeyBackup,
    responseSerializer: KSerializer<RoomsKeyBackup>?,
    receiver: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>
): RoomsKeyBackup {
    // explicit serializer first, then JSON content type, else ktor's own body conversion
    val result =
        if (responseSerializer != null) receiver.json.decodeFromSource(responseSerializer, response.body())
        else if (endpoint.responseContentType == ContentType.Application.Json) receiver.json.decodeFromSource(
            RoomsKeyBackup.serializer(),
            response.body()
        )
        else response.body<RoomsKeyBackup>()
    // The handler is reached only when decoding finished without throwing, and its result replaces
    // the decoded value.
    return responseHandler(result)
}
