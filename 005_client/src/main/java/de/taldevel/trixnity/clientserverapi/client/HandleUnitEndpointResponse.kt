package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.io.decodeFromSource

// Decodes the response with the given serializer, as JSON Unit, or as a plain Unit body, then hands it on.
internal suspend fun handleUnitEndpointResponse(
    client: MatrixApiClient,
    endpoint: MatrixEndpoint<*, Unit>,
    responseSerializer: KSerializer<*>?,
    responseHandler: suspend (Any?) -> Any?,
    response: HttpResponse,
) = responseHandler(
    if (responseSerializer != null) client.json.decodeFromSource(responseSerializer, response.body<Source>())
    else if (endpoint.responseContentType == ContentType.Application.Json) {
        // With no serializer, a JSON endpoint's body still goes through the JSON decoder with
        // Unit's serializer, so an object like {} is read. Non-JSON endpoints take the plain Unit
        // read below.
        client.json.decodeFromSource(Unit.serializer(), response.body<Source>())
    } else response.body<Unit>()
)
