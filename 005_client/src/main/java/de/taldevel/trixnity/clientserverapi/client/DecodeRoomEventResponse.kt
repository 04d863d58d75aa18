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
import kotlinx.serialization.serializer

internal suspend fun decodeRoomEventResponse(
    response: HttpResponse,
    matrixApiClient: MatrixApiClient,
    endpoint: MatrixEndpoint,
    responseSerializer: KSerializer<ClientEvent.RoomEvent<*>>?,
    responseHandler: suspend (ClientEvent.RoomEvent<*>)-> ClientEvent.RoomEvent<*>
): ClientEvent.RoomEvent<*> {
    // Order: supplied serializer, then the client's Json for JSON endpoints, then Ktor's typed
    // body() for other content types.
    val event = if (responseSerializer != null)
        matrixApiClient.json.decodeFromSource(responseSerializer, response.body<Source>())
    else if (endpoint.responseContentType == ContentType.Application.Json)
        // the serializer lookup for a star-projected type fails before the body is read
        matrixApiClient.json.decodeFromSource(serializer<ClientEvent.RoomEvent<*>>(), response.body<Source>())
    else response.body<ClientEvent.RoomEvent<*>>()
    // The handler's return, not the decoded event, reaches the caller, so it may replace the
    // event.
    return responseHandler(event)
}
