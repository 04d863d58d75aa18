/*
 * Decodes an HTTP response into a PushRule and returns whatever the caller's handler makes of it.
 * The decoder follows a fixed precedence: an explicit serializer first, then JSON when the
 * endpoint's content type says so, and otherwise Ktor's body().
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.push.PushRule
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.io.decodeFromSource

private suspend fun <RequestBodyType> handlePushRuleResponse(
    response: HttpResponse,
    responseHandler: suspend (PushRule) -> PushRule,
    responseSerializer: KSerializer<PushRule>?,
    apiClient: MatrixApiClient,
    endpoint: MatrixEndpoint<RequestBodyType, PushRule>,
): PushRule {
    val decoded: PushRule = when {
        responseSerializer != null -> apiClient.json.decodeFromSource(responseSerializer, response.body())

        // PushRule is decoded polymorphically here, so the concrete subtype is looked up through
        // the polymorphic setup of apiClient.json's serializers module.
        endpoint.responseContentType == ContentType.Application.Json ->
            apiClient.json.decodeFromSource(PolymorphicSerializer(PushRule::class), response.body())

        else -> response.body()
    }
    return responseHandler(decoded)
}
