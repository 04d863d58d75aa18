/*
 * Turns the response of the MSISDN request-token-for-registration call into a value and hands it
 * to the caller's handler. Three decoding routes are tried in order: the supplied serializer, then
 * GetMsisdnRequestTokenForRegistration.Response's serializer for endpoints whose response type is
 * JSON, then ktor's body conversion. The Any? signatures leave casting to the caller.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.authentication.GetMsisdnRequestTokenForRegistration
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

/**
 * Decodes the response body with the given serializer, with the response's own serializer
 * for JSON endpoints, or with ktor's body conversion otherwise, and passes it to [responseHandler].
 */
internal suspend fun readMsisdnRequestTokenForRegistrationResponse(
    response: HttpResponse,
    responseHandler: suspend (Any?) -> Any?,
    responseSerializer: KSerializer<Any?>?,
    matrixApiClient: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>
): Any? {
    val body =
        when {
            // Any non-null serializer overrides the endpoint's declared content type.
            responseSerializer != null -> {
                // Reading a Source skips ktor's conversion so the client's Json instance decodes
                // the bytes.
                val bodyAsSource: Source = response.body()
                matrixApiClient.json.decodeFromSource(responseSerializer, bodyAsSource)
            }

            // This is checked only when responseSerializer is null.
            endpoint.responseContentType == ContentType.Application.Json -> {
                val bodyAsSource = response.body<Source>()
                matrixApiClient.json.decodeFromSource(
                    GetMsisdnRequestTokenForRegistration.Response.serializer(),
                    bodyAsSource
                )
            }

            else ->
                response.body<GetMsisdnRequestTokenForRegistration.Response>()
        }
    // Whatever the handler returns is passed straight back to the caller.
    return responseHandler(body)
}
