/*
 * Reads an HTTP response whose result carries no data and passes it to responseHandler. It tries
 * sources in the same order as SetFilterResponseDecoder: an explicit serializer, then JSON read
 * through Unit's serializer, then Ktor's conversion to Unit.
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

class UserApiUnitResponseDecoder(
    private val responseHandler: suspend (Any) -> Any,
    private val responseSerializer: KSerializer<Any>?,
    private val apiClient: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>
) {
    suspend operator fun invoke(response: HttpResponse): Any = when {
        responseSerializer != null -> apiClient.json.decodeFromSource(responseSerializer, response.body<Source>()).let { responseHandler(it) }
        // Unit.serializer() reads an empty JSON object such as {}, using apiClient.json settings.
        endpoint.responseContentType == ContentType.Application.Json ->
            apiClient.json.decodeFromSource(Unit.serializer(), response.body<Source>()).let { responseHandler(it) }
        else -> response.body<Unit>().let { responseHandler(it) }
    }

}
