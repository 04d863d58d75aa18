/*
 * Turns a push-rule-enabled HTTP response into a typed GetPushRuleEnabled.Response and returns
 * what the caller's handler makes of it, choosing the decoder in a fixed order.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.push.GetPushRuleEnabled
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

// Decodes the body with the given serializer, as JSON, or through ktor, and hands the result to the handler.
suspend fun PushApiClientImpl.decodePushRuleEnabledResponse(
    response: HttpResponse,
    responseHandler: suspend (GetPushRuleEnabled.Response) -> Any?,
    responseSerializer: KSerializer<GetPushRuleEnabled.Response>?,
    baseClient: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>
): Any? {
    // The first matching branch wins, so a JSON endpoint with no serializer uses the generated
    // one, and any other content type falls to ktor's body conversion.
    val typedResponse: GetPushRuleEnabled.Response =
        when {
            // A caller's serializer overrides the endpoint's declared content type; the body is
            // read as a Source and parsed by baseClient.json.
            responseSerializer != null -> baseClient.json.decodeFromSource<GetPushRuleEnabled.Response>(
                responseSerializer,
                response.call.body<Source>()
            )
            endpoint.responseContentType == ContentType.Application.Json -> baseClient.json.decodeFromSource<GetPushRuleEnabled.Response>(
                GetPushRuleEnabled.Response.serializer(),
                response.call.body<Source>()
            )
            else -> response.call.body<GetPushRuleEnabled.Response>()
        }
    // The handler's result comes back as Any?, so callers must cast it themselves.
    return responseHandler(typedResponse)
}
