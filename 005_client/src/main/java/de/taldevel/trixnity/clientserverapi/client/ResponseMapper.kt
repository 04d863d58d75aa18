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

// Decodes the body with the given serializer, as JSON Unit for JSON endpoints without one,
// or as plain Unit otherwise, and hands the result to the response handler.
internal fun <T> MatrixApiClient.createResponseMapper(
    responseHandler: suspend (Any?) -> T,
    responseSerializer: KSerializer<*>?,
    endpoint: MatrixEndpoint<*, *>,
): suspend (HttpResponse) -> T = { response ->
    responseHandler(
        if (responseSerializer != null) json.decodeFromSource(responseSerializer, response.body<Source>())
        else if (endpoint.responseContentType == ContentType.Application.Json)
            json.decodeFromSource(Unit.serializer(), response.body<Source>())
        else response.body<Unit>()
    )
}
