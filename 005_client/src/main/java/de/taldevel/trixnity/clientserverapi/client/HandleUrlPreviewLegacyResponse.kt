/*
 * Turns a legacy URL-preview HTTP response into GetUrlPreviewLegacy.Response, then runs the value
 * through responseHandler and returns what it produces.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.media.GetUrlPreviewLegacy
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

private suspend fun MatrixApiClient.handleUrlPreviewLegacyResponse(
    response: HttpResponse,
    responseHandler: suspend (Any?) -> GetUrlPreviewLegacy.Response,
    responseSerializer: KSerializer<Any?>?,
    endpoint: MatrixEndpoint<*, *>
): GetUrlPreviewLegacy.Response = when {
    // This check comes first, so a non-null serializer decodes the streamed body whatever content
    // type the endpoint declares.
    responseSerializer != null -> json.decodeFromSource(responseSerializer, response.body<Source>())
    // The content type matters only when no serializer is given: JSON goes through the json
    // instance, and anything else goes through Ktor's body conversion.
    endpoint.responseContentType == ContentType.Application.Json ->
        json.decodeFromSource(GetUrlPreviewLegacy.Response.serializer(), response.body<Source>())
    else -> response.body<GetUrlPreviewLegacy.Response>()
}.let { responseHandler(it) }
