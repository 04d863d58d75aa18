/*
 * Turns an HTTP response into a ClaimKeys.Response and passes it through the caller-supplied
 * responseHandler, whose return value becomes the result. The decoder is picked in a fixed order:
 * an explicit serializer first, then JSON decoding, then Ktor's own body conversion.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.key.ClaimKeys
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

class ClaimKeysResponseDecoder(
    private val responseHandler: suspend (ClaimKeys.Response) -> ClaimKeys.Response,
    private val responseSerializer: KSerializer<ClaimKeys.Response>?,
    private val client: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>
) {
    // Decodes the response body and passes the result on to the response handler.
    suspend operator fun invoke(response: HttpResponse): ClaimKeys.Response =
        responseHandler(
            when {
                // A non-null responseSerializer takes priority over the endpoint's content type.
                // The body is read as a raw Source and decoded with the client's Json settings.
                responseSerializer != null -> client.json.decodeFromSource(
                    responseSerializer,
                    response.body<Source>()
                )

                // With no serializer, a JSON content type falls back to the generated
                // ClaimKeys.Response serializer. Any other content type leaves decoding to Ktor's
                // body conversion.
                endpoint.responseContentType == ContentType.Application.Json -> client.json.decodeFromSource(
                    ClaimKeys.Response.serializer(),
                    response.body<Source>()
                )

                else -> response.body<ClaimKeys.Response>()
            }
        )
}
