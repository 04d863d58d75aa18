/*
 * Decodes an HTTP response whose payload is Unit and hands the result to a suspend handler. The
 * decoder is chosen in the same order as for other responses: an explicit serializer, then Unit's
 * built-in serializer for JSON content, then Ktor's own body conversion.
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

class KeyApiUnitResponseDecoderAlt(
    private val responseHandler: suspend (Unit) -> Unit,
    private val responseSerializer: KSerializer<Unit>?,
    private val client: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>
) {
    // Decodes the response body and passes the result on to the response handler.
    suspend operator fun invoke(response: HttpResponse): Unit = responseHandler(
        when {
            // A non-null responseSerializer wins whatever the endpoint's responseContentType is.
            responseSerializer != null -> client.json.decodeFromSource(
                responseSerializer,
                response.body<Source>()
            )

            // Unit.serializer() from kotlinx.serialization builtins decodes an empty JSON object
            // such as {} to Unit.
            endpoint.responseContentType == ContentType.Application.Json -> client.json.decodeFromSource(
                Unit.serializer(),
                response.body<Source>()
            )

            else -> response.body<Unit>()
        }
    )
}
