/*
 * Builds a suspend function that decodes an HTTP response body and passes the value to a supplied
 * handler, whose return value becomes the function's result.
 */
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

private fun MatrixApiClient.pushUnitBodyReader(
    responseHandler: suspend (kotlin.Any?) -> kotlin.Any?,
    responseSerializer: KSerializer<kotlin.Any?>?,
    endpoint: MatrixEndpoint<*, *>
): suspend (HttpResponse) -> kotlin.Any? = { response ->
    responseHandler(
        if (responseSerializer != null) json.decodeFromSource(responseSerializer, response.body<Source>())
        else if (endpoint.responseContentType == ContentType.Application.Json) json.decodeFromSource(
            Unit.serializer(),
            response.body<Source>()
        )
        else response.body<Unit>()
    )
}
