/*
 * Decodes an upload-media HTTP response into UploadMedia.Response and passes the decoded value to
 * a caller-supplied handler, whose return becomes the result. The decoding path depends on what
 * the caller and the endpoint provide.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.media.UploadMedia
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

private suspend fun MatrixApiClient.handleUploadMediaResponse(
    response: HttpResponse,
    responseHandler: suspend (Any?) -> UploadMedia.Response,
    responseSerializer: KSerializer<Any?>?,
    endpoint: MatrixEndpoint<*, *>
): UploadMedia.Response = when {
    // An explicit serializer takes priority over the endpoint's content type, and the body is
    // streamed as a Source into the client's json decoder.
    responseSerializer != null -> json.decodeFromSource(responseSerializer, response.body<Source>())
    // With no serializer, a JSON content type uses the generated Response serializer, and any
    // other type falls back to Ktor's own body conversion.
    endpoint.responseContentType == ContentType.Application.Json ->
        json.decodeFromSource(UploadMedia.Response.serializer(), response.body<Source>())
    else -> response.body<UploadMedia.Response>()
}.let { responseHandler(it) }
