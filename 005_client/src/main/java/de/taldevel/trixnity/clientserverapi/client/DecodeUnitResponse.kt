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

// @formatter:off
// Decodes a response without a body and hands the result to the given handler.
public fun MatrixApiClient.decodeUnitResponse(
    endpoint: MatrixEndpoint<*, *>,
    responseSerializer: KSerializer<Unit>?,
    responseHandler: suspend (Unit) -> Unit,
): suspend (HttpResponse) -> Unit = { response ->
    responseHandler(
        if (responseSerializer != null) json.decodeFromSource(responseSerializer, response.body<Source>())
        else if (endpoint.responseContentType == ContentType.Application.Json)
            json.decodeFromSource(Unit.serializer(), response.body<Source>())
        else response.body<Unit>()
    )
}
// @formatter:on
