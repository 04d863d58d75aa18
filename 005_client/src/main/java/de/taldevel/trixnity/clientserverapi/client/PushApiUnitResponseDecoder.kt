/*
 * Decodes an HTTP response body, falling back to Unit as the target type, then passes the decoded
 * value to the injected handler and returns whatever the handler returns.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.util.reflect.typeInfo
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.io.decodeFromSource

class PushApiUnitResponseDecoder(
    private val responseHandler: suspend (Any?) -> Any?,
    private val responseSerializer: KSerializer<*>?,
    private val matrixApiClient: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>
) {
    suspend operator fun invoke(response: HttpResponse): Any? {
        val result = when {
            // An explicit serializer takes priority over the content type: the body is read as a
            // raw kotlinx-io Source and parsed with the client's Json instance.
            responseSerializer != null -> {
                val source = response.call.bodyNullable(typeInfo<Source>()) as Source
                matrixApiClient.json.decodeFromSource(responseSerializer, source)
            }

            // With no serializer, a JSON content type still goes through Json, decoding the body
            // as Unit.
            endpoint.responseContentType == ContentType.Application.Json -> {
                val source = response.call.bodyNullable(typeInfo<Source>()) as Source
                matrixApiClient.json.decodeFromSource(Unit.serializer(), source)
            }

            else -> {
                // Any other content type leaves the conversion to Ktor's own body handling.
                response.call.bodyNullable(typeInfo<Unit>()) as Unit
            }
        }
        return responseHandler(result)
    }
}
