/*
 * Private to this file, so only code in this file can use it. It decodes an HTTP response with a
 * given serializer, or else as Unit, and returns the handler's result.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource
import kotlinx.serialization.serializer

private class PrivateUnitResponseMapper(
    private val responseHandler: suspend (response: Any) -> Any,
    private val responseSerializer: KSerializer<Any>?,
    private val api: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>,
) {
    suspend operator fun invoke(response: HttpResponse): Any {
        // A given serializer wins; otherwise JSON endpoints decode Unit through kotlinx, and any
        // other content type asks ktor to convert the body to Unit.
        val typedResponse = if (responseSerializer != null) api.json.decodeFromSource(responseSerializer, response.body<Source>())
        else if (endpoint.responseContentType == ContentType.Application.Json) api.json.decodeFromSource(serializer<Unit>(), response.body<Source>())
        else response.body<Unit>()
        return responseHandler(typedResponse)
    }
}
