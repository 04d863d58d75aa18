/*
 * Turns an HTTP response into Filters and passes the result through a handler supplied by the
 * caller, whose return value becomes the result. The decoder is chosen in a fixed order: an
 * explicit serializer first, then the client's json for JSON endpoints, then Ktor's own body
 * conversion.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.user.Filters
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

@Suppress("UNCHECKED_CAST")
internal suspend fun MatrixApiClient.readFiltersResponse(
    response: HttpResponse,
    responseHandler: suspend (Filters) -> Filters,
    responseSerializer: KSerializer<*>?,
    endpoint: MatrixEndpoint<*, *>
): Filters {
    // An explicit serializer wins even when the endpoint is not JSON, and the cast is unchecked,
    // so its type is not verified here.
    if (responseSerializer != null) {
        return responseHandler.invoke(
            json.decodeFromSource(responseSerializer as DeserializationStrategy<Filters>, response.body<Source>())
        )
    }
    return if (endpoint.responseContentType == ContentType.Application.Json) {
        responseHandler.invoke(
            json.decodeFromSource(Filters.serializer(), response.body<Source>())
        )
    } else {
        responseHandler.invoke(response.body<Filters>())
    }
}
