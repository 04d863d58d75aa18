/*
 * Decodes a push-rules HTTP response into a GetPushRules.Response and returns the handler's
 * result, following the same steps as the push-rule-enabled decoder.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.push.GetPushRules
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

// Decodes the body with the given serializer, as JSON, or through ktor, and hands the result to the handler.
suspend fun PushApiClientImpl.decodePushRulesResponse(
    response: HttpResponse,
    responseHandler: suspend (GetPushRules.Response) -> Any?,
    responseSerializer: KSerializer<GetPushRules.Response>?,
    baseClient: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>
): Any? {
    // Branches are tried top to bottom: the explicit serializer, then
    // GetPushRules.Response.serializer() only when the endpoint's content type equals
    // application/json, and otherwise ktor converts the body.
    val typedResponse: GetPushRules.Response =
        when {
            responseSerializer != null -> baseClient.json.decodeFromSource<GetPushRules.Response>(
                responseSerializer,
                response.call.body<Source>()
            )
            // Both JSON branches read the raw body as a Source rather than letting ktor
            // deserialize it.
            endpoint.responseContentType == ContentType.Application.Json -> baseClient.json.decodeFromSource<GetPushRules.Response>(
                GetPushRules.Response.serializer(),
                response.call.body<Source>()
            )
            else -> response.call.body<GetPushRules.Response>()
        }
    // A handler that returns its argument unchanged, like passThroughPushRulesResponse, makes this
    // return the decoded response itself.
    return responseHandler(typedResponse)
}
