/*
 * Reads an HTTP response into a value and hands that value to responseHandler, whose result is
 * returned. The decoding path depends on the setup: a supplied serializer comes first. Next is
 * JSON decoding into SetFilter.Response when the endpoint declares a JSON response type. Otherwise
 * Ktor converts the body itself.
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

class SetFilterResponseDecoder(
    private val responseHandler: suspend (Any) -> Any,
    private val responseSerializer: KSerializer<Any>?,
    private val apiClient: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>
) {
    /**
     * The branches are checked in order, so a non-null responseSerializer wins even for a JSON
     * endpoint.
     */
    suspend operator fun invoke(response: HttpResponse): Any = when {
        responseSerializer != null -> apiClient.json.decodeFromSource(responseSerializer, response.body<Source>()).let { responseHandler(it) }
        endpoint.responseContentType == ContentType.Application.Json -> apiClient.json.decodeFromSource(de.taldevel.trixnity.clientserverapi.model.user.SetFilter.Response.serializer(), response.body<Source>()).let { responseHandler(it) }
        else -> response.body<de.taldevel.trixnity.clientserverapi.model.user.SetFilter.Response>().let { responseHandler(it) }
    }

}
