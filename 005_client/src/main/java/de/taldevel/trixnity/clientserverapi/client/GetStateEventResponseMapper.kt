/*
 * Maps the HTTP response of a state-event request to a GetStateEvent.Response and returns what the
 * handler makes of it. The decoder is the given serializer if there is one, otherwise it is chosen
 * by the endpoint's content type.
 */
package de.taldevel.trixnity.clientserverapi.client

import io.ktor.client.call.body
import kotlinx.io.Source
import kotlinx.serialization.json.io.decodeFromSource

class GetStateEventResponseMapper(
    private val responseHandler: suspend (de.taldevel.trixnity.clientserverapi.model.room.GetStateEvent.Response) -> de.taldevel.trixnity.clientserverapi.model.room.GetStateEvent.Response,
    private val responseSerializer: kotlinx.serialization.KSerializer<de.taldevel.trixnity.clientserverapi.model.room.GetStateEvent.Response>?,
    private val apiClient: de.taldevel.trixnity.api.client.MatrixApiClient,
    private val endpoint: de.taldevel.trixnity.core.MatrixEndpoint<*, *>,
) {
    suspend operator fun invoke(response: io.ktor.client.statement.HttpResponse): de.taldevel.trixnity.clientserverapi.model.room.GetStateEvent.Response {
        // The elvis only takes over when responseSerializer is null, because a decoded Response is
        // a non-null type.
        return responseHandler(
            responseSerializer
                ?.let { apiClient.json.decodeFromSource(it, response.body<Source>()) }
                ?: when (endpoint.responseContentType) {
                    // JSON is decoded polymorphically: the concrete Response subclass is picked
                    // from the JSON through the serializers module of the client's Json, so a
                    // subclass not registered there makes decoding throw. Other content types go
                    // through ktor's body conversion.
                    io.ktor.http.ContentType.Application.Json ->
                        apiClient.json.decodeFromSource(
                            kotlinx.serialization.PolymorphicSerializer(
                                de.taldevel.trixnity.clientserverapi.model.room.GetStateEvent.Response::class
                            ),
                            response.body<Source>()
                        )
                    else -> response.body<de.taldevel.trixnity.clientserverapi.model.room.GetStateEvent.Response>()
                }
        )
    }
}
