/*
 * Turns a pushers-list HTTP response into a value and feeds it through the injected handler, whose
 * return becomes the result. The decoding path is chosen in this order: an explicit serializer
 * first, then a JSON content type with the GetPushers.Response serializer, and otherwise Ktor's
 * own body conversion to GetPushers.Response.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.push.GetPushers
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.util.reflect.typeInfo
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

class PushersResponseDecoder(
    private val responseHandler: suspend (Any?) -> Any?,
    private val responseSerializer: KSerializer<*>?,
    private val matrixApiClient: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>
) {
    suspend operator fun invoke(response: HttpResponse): Any? {
        val result = when {
            responseSerializer != null -> {
                val source = response.call.bodyNullable(typeInfo<Source>()) as Source
                matrixApiClient.json.decodeFromSource(responseSerializer, source)
            }

            // This branch is reached only when no serializer was passed in, and the client's Json
            // instance still sets the parsing options.
            endpoint.responseContentType == ContentType.Application.Json -> {
                val source = response.call.bodyNullable(typeInfo<Source>()) as Source
                matrixApiClient.json.decodeFromSource(GetPushers.Response.serializer(), source)
            }

            else -> {
                // Non-JSON responses rely on a Ktor body transformer to produce
                // GetPushers.Response directly.
                response.call.bodyNullable(typeInfo<GetPushers.Response>()) as GetPushers.Response
            }
        }
        return responseHandler(result)
    }
}
