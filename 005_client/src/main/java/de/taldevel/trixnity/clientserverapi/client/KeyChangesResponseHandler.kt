/*
 * Turns a ktor HTTP response into a GetKeyChanges response and passes it to a suspending handler.
 * invoke picks one decoder, reads the body through it, then returns whatever responseHandler
 * yields, so the handler can pass the decoded value on or replace it.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.key.GetKeyChanges
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

internal class KeyChangesResponseHandler(
    private val responseHandler: suspend (GetKeyChanges.Response) -> GetKeyChanges.Response,
    private val responseSerializer: KSerializer<GetKeyChanges.Response>?,
    private val apiClient: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>,
) {
    // A given serializer wins; JSON endpoints use the model's serializer, anything else goes through ktor.
    suspend operator fun invoke(response: HttpResponse): GetKeyChanges.Response {
        // The body is read only in the branch that is taken, and a null serializer falls through
        // to the content-type check.
        val body = responseSerializer?.let { serializer ->
            apiClient.json.decodeFromSource(serializer, response.body<Source>())
        } ?: if (endpoint.responseContentType == ContentType.Application.Json) {
            apiClient.json.decodeFromSource(GetKeyChanges.Response.serializer(), response.body<Source>())
        } else {
            response.body<GetKeyChanges.Response>()
        }
        // If decoding throws, the handler is never called and the exception propagates to the
        // caller.
        return responseHandler(body)
    }
}
