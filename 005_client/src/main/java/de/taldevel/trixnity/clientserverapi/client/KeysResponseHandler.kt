/*
 * Turns a ktor HTTP response into a GetKeys response, then lets a suspending handler pass it on or
 * replace it. invoke chooses exactly one decoding path, reads the body through it, and returns the
 * handler's result rather than the raw decoded value.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.key.GetKeys
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

internal class KeysResponseHandler(
    private val responseHandler: suspend (GetKeys.Response) -> GetKeys.Response,
    private val responseSerializer: KSerializer<GetKeys.Response>?,
    private val apiClient: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>,
) {
    // A given serializer wins; JSON endpoints use the model's serializer, anything else goes through ktor.
    suspend operator fun invoke(response: HttpResponse): GetKeys.Response {
        // A null serializer falls through to the content-type check, and only the chosen branch
        // reads the body.
        val body = responseSerializer?.let { serializer ->
            apiClient.json.decodeFromSource(serializer, response.body<Source>())
        } ?: if (endpoint.responseContentType == ContentType.Application.Json) {
            apiClient.json.decodeFromSource(GetKeys.Response.serializer(), response.body<Source>())
        } else {
            response.body<GetKeys.Response>()
        }
        // Any decoding error propagates before the handler runs.
        return responseHandler(body)
    }
}
