/*
 * Turns a tag endpoint's HTTP response into TagEventContent and returns whatever the
 * caller-supplied handler makes of it.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.events.m.TagEventContent

import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.util.reflect.typeInfo

import kotlinx.io.Source
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

// Prefers an explicit serializer, then JSON decoding, then ktor's own body conversion.
suspend fun MatrixEndpoint<*, TagEventContent>.parseTagEventContentResponse(
    response: HttpResponse,
    responseHandler: suspend (TagEventContent) -> TagEventContent,
    responseSerializer: KSerializer<TagEventContent>?,
    client: MatrixApiClient
): TagEventContent {
    // Reads the body as a kotlinx-io Source and decodes it with the client's Json, so that Json's
    // configuration applies.
    suspend fun <T> decode(strategy: DeserializationStrategy<T>) = client.json.decodeFromSource(
        strategy,
        response.call.bodyNullable(typeInfo<Source>()) as Source
    )

    // Every branch's result goes through responseHandler; with tagEventContentIdentity it comes
    // back unchanged.
    return responseHandler(
        when {
            responseSerializer != null -> decode(responseSerializer)
            // The content type must equal application/json exactly; otherwise ktor's installed
            // conversion decides.
            responseContentType == ContentType.Application.Json ->
                decode(TagEventContent.serializer())

            else -> response.call.bodyNullable(typeInfo<TagEventContent>()) as TagEventContent
        }
    )
}
