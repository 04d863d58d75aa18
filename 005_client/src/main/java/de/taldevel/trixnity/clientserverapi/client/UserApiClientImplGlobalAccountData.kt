/*
 * Turns an HTTP response into global account data event content and passes it through a handler
 * supplied by the caller, returning the handler's result. It uses the same order as the filters
 * reader: an explicit serializer, then json decoding for JSON endpoints, then Ktor's body
 * conversion.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.events.GlobalAccountDataEventContent

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.io.decodeFromSource

@Suppress("UNCHECKED_CAST")
internal suspend fun MatrixApiClient.readGlobalAccountDataResponse(
    response: HttpResponse,
    responseHandler: suspend (GlobalAccountDataEventContent) -> GlobalAccountDataEventContent,
    responseSerializer: KSerializer<*>?,
    endpoint: MatrixEndpoint<*, *>
): GlobalAccountDataEventContent {
    if (responseSerializer != null) {
        return responseHandler.invoke(
            json.decodeFromSource(
                responseSerializer as DeserializationStrategy<GlobalAccountDataEventContent>,
                response.body<Source>()
            )
        )
    }
    // PolymorphicSerializer resolves the concrete content subclass at runtime, so decoding only
    // works for subclasses registered in the json instance's serializers module.
    return if (endpoint.responseContentType == ContentType.Application.Json) {
        responseHandler.invoke(
            json.decodeFromSource(PolymorphicSerializer(GlobalAccountDataEventContent::class), response.body<Source>())
        )
    } else {
        responseHandler.invoke(response.body<GlobalAccountDataEventContent>())
    }
}
