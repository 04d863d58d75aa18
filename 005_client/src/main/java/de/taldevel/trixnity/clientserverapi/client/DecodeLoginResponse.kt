package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.authentication.Login
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

// @formatter:off
// Decodes a login response and hands it to the given handler.
public fun MatrixApiClient.decodeLoginResponse(
    endpoint: MatrixEndpoint<Login.Request, Login.Response>,
    responseSerializer: KSerializer<Login.Response>?,
    responseHandler: suspend (Login.Response) -> Login.Response,
): suspend (HttpResponse) -> Login.Response = { response ->
    responseHandler(
        if (responseSerializer != null) json.decodeFromSource(responseSerializer, response.body<Source>())
        else if (endpoint.responseContentType == ContentType.Application.Json)
            json.decodeFromSource(Login.Response.serializer(), response.body<Source>())
        else response.body<Login.Response>()
    )
}
// @formatter:on
