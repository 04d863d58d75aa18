/*
 * Decodes an HTTP response into a room event and returns whatever the supplied suspend handler
 * makes of it. It uses the same three-way order as the directory-visibility decoder: explicit
 * serializer, then JSON via the client's Json, then Ktor's body conversion.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.events.ClientEvent

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

internal suspend fun decodeRoomEventResponse(
    response: HttpResponse,
    matrixApiClient: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>,
    responseSerializer: KSerializer<ClientEvent.RoomEvent<*>>?,
    responseHandler: suspend (ClientEvent.RoomEvent<*>)-> ClientEvent.RoomEvent<*>
): ClientEvent.RoomEvent<*> {
    // In the JSON branch, requireNotNull throws IllegalArgumentException when the serializers
    // module has no contextual serializer registered for RoomEvent.
    val event = if (responseSerializer != null)
        matrixApiClient.json.decodeFromSource(responseSerializer, response.body<Source>())
    else if (endpoint.responseContentType == ContentType.Application.Json)
        // the client's Json holds the room event serializer, which picks the content class by the event type
        matrixApiClient.json.decodeFromSource(requireNotNull(matrixApiClient.json.serializersModule.getContextual(ClientEvent.RoomEvent::class)), response.body<Source>())
    else response.body<ClientEvent.RoomEvent<*>>()
    // Returning the handler's result lets callers post-process the event.
    return responseHandler(event)
}
