/*
 * Decodes an HTTP response into Unit, or into whatever a given serializer yields, and returns the
 * handler's output. The with(response) block lets the body calls read from the response, and let
 * hands the decoded value to the handler.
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

class UnitResponseMapper(
    private val responseHandler: suspend (Any?) -> Any?,
    private val responseSerializer: KSerializer<Any?>?,
    private val matrixApiClient: MatrixApiClient,
    private val endpoint: MatrixEndpoint<Any?, Any?>,
) : suspend (HttpResponse) -> Any? {
    override suspend fun invoke(response: HttpResponse): Any? = with(response) {
        // A given serializer is tried first, so it overrides the Unit decoding even for JSON
        // endpoints.
        if (responseSerializer != null) {
            matrixApiClient.json.decodeFromSource(responseSerializer, body<Source>())
        } else {
            if (endpoint.responseContentType == ContentType.Application.Json) matrixApiClient.json.decodeFromSource(
                Unit.serializer(),
                body<Source>()
            )
            else body<Unit>()
        }
    }.let { responseHandler(it) }
}
