/*
 * Decodes an HTTP response body and forwards the value to a caller-supplied suspend handler, whose
 * return value becomes the result of invoke. The decoder is chosen by whether a serializer was
 * given and by the endpoint's response content type.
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

/**
 * Decodes the response body with [responseSerializer], or as [Unit] when none is given,
 * and passes the result to [responseHandler].
 */
class UnitResponseBodyDecoder(
    @Suppress("RedundantSuspendModifier")
    private val responseHandler: suspend (Any?) -> Any?,
    private val responseSerializer: KSerializer<*>?,
    private val matrixApiClient: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>
) {
    /**
     * Decoding finishes before responseHandler is called, so a decoding exception propagates and
     * the handler never runs.
     */
    suspend operator fun invoke(response: HttpResponse) = responseHandler(
        if (responseSerializer != null) {
            matrixApiClient.json.decodeFromSource(
                responseSerializer,
                response.body<Source>()
            )
        } else {
            // Without a serializer, JSON endpoints still parse the body as Unit through the
            // client's Json, while other content types let Ktor convert it to Unit.
            if (endpoint.responseContentType == ContentType.Application.Json)
                matrixApiClient.json.decodeFromSource(
                    Unit.serializer(),
                    response.body<Source>()
                )
            else
                response.body<Unit>()
        }
    )
}
