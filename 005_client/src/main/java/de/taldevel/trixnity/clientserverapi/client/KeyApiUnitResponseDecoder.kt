/*
 * Decodes the response of an endpoint whose result is Unit, then hands that Unit to a supplied
 * handler. The class implements the suspend function type from HttpResponse to Unit, so it can be
 * passed wherever such a callback is expected. Its four constructor fields are fixed at
 * construction and read on every call.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource
import kotlinx.serialization.serializer

class KeyApiUnitResponseDecoder(
    private val responseHandler: suspend (Unit) -> Unit,
    private val responseSerializer: KSerializer<Unit>?,
    private val matrixApiClient: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>
) : suspend (HttpResponse) -> Unit {
    override suspend fun invoke(response: HttpResponse): Unit {
        // An explicit serializer comes first, then JSON via Unit's serializer, and otherwise
        // Ktor's body conversion.
        val data: Unit = when {
            responseSerializer != null -> {
                // The body type is inferred as the Source that decodeFromSource needs, so the
                // client's json settings do the parsing.
                matrixApiClient.json.decodeFromSource(responseSerializer, response.body())
            }
            endpoint.responseContentType == ContentType.Application.Json -> {
                // Unit's serializer expects an empty JSON object such as {}.
                matrixApiClient.json.decodeFromSource(serializer<Unit>(), response.body())
            }
            else -> response.body()
        }
        // Whatever the handler returns becomes the result of this call.
        return responseHandler(data)
    }

}
