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
internal suspend fun handleResponseAsUnit(
    client: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>,
    responseSerializer: KSerializer<*>?,
    responseHandler: suspend (Any?) -> Any?,
    response: HttpResponse,
) = responseHandler(
    if (responseSerializer != null) client.json.decodeFromSource(responseSerializer, response.body<Source>())
    else if (endpoint.responseContentType == ContentType.Application.Json) {
        // This endpoint's response type is not fixed to Unit, yet without a serializer this branch
        // still yields Unit. The JSON body is read as Unit, for example {}, whatever the endpoint
        // declares.
        client.json.decodeFromSource(Unit.serializer(), response.body<Source>())
    } else response.body<Unit>()
)
