/*
 * Decodes an HTTP response into RoomKeyBackupData and hands the decoded value to a caller-supplied
 * suspend handler, whose return value becomes the result. The first two decoding branches read the
 * body as a kotlinx-io Source and use the receiver's json instance, so its configuration applies
 * there. The endpoint's responseContentType decides the JSON branch only when no serializer is
 * given.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.keys.RoomKeyBackupData
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

internal suspend fun decodeRoomKeyBackupDataResponse(
    response: HttpResponse,
    responseHandler: suspend (RoomKeyBackupData) -> RoomKeyBackupData,
    responseSerializer: KSerializer<RoomKeyBackupData>?,
    receiver: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>
): RoomKeyBackupData {
    // explicit serializer first, then JSON content type, else ktor's own body conversion
    val result =
        if (responseSerializer != null) receiver.json.decodeFromSource(responseSerializer, response.body())
        else if (endpoint.responseContentType == ContentType.Application.Json) receiver.json.decodeFromSource(
            RoomKeyBackupData.serializer(),
            response.body()
        )
        else response.body<RoomKeyBackupData>()
    // The handler runs only after decoding succeeds; if decoding throws, the exception propagates
    // and the handler is never called.
    return responseHandler(result)
}
