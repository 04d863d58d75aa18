/*
 * Decodes an HTTP response into an AddSignatures.Response, passes it to a caller-supplied handler
 * and returns whatever the handler returns. The decoder is chosen by priority: an explicit
 * serializer first, then the type's own serializer for JSON endpoints, then Ktor's body
 * conversion.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.key.AddSignatures
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

internal suspend fun decodeAddSignaturesResponse(
    response: HttpResponse,
    responseHandler: suspend (AddSignatures.Response) -> Any?,
    responseSerializer: KSerializer<*>?,
    api: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>
): Any? {
    // The cast is unchecked, so any serializer passed in must really decode to
    // AddSignatures.Response.
    @Suppress("UNCHECKED_CAST")
    val content: AddSignatures.Response = when {
        responseSerializer != null -> api.json.decodeFromSource(
            responseSerializer as DeserializationStrategy<AddSignatures.Response>,
            response.body<Source>()
        )
        // Reached only when no serializer was given and the endpoint declares JSON as its response
        // content type.
        endpoint.responseContentType == ContentType.Application.Json ->
            api.json.decodeFromSource(AddSignatures.Response.serializer(), response.body<Source>())

        else -> response.body<AddSignatures.Response>()
    }
    return responseHandler(content)
}
