/*
 * Turns an HTTP response into a RoomKeyBackup and returns the result of the handler it is fed to.
 * A given serializer wins over the endpoint's content type.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.keys.RoomKeyBackup
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

internal suspend fun decodeRoomKeyBackupResponse(
    response: HttpResponse,
    responseHandler: suspend (RoomKeyBackup) -> Any?,
    responseSerializer: KSerializer<*>?,
    api: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>
): Any? {
    // Unchecked: the supplied serializer is trusted to yield a RoomKeyBackup.
    @Suppress("UNCHECKED_CAST")
    val content: RoomKeyBackup = when {
        responseSerializer != null -> api.json.decodeFromSource(
            responseSerializer as DeserializationStrategy<RoomKeyBackup>,
            response.body<Source>()
        )
        // Without a serializer, JSON endpoints decode the raw body with RoomKeyBackup's own
        // serializer, and any other content type goes through Ktor's body<T>().
        endpoint.responseContentType == ContentType.Application.Json ->
            api.json.decodeFromSource(RoomKeyBackup.serializer(), response.body<Source>())

        else -> response.body<RoomKeyBackup>()
    }
    return responseHandler(content)
}
