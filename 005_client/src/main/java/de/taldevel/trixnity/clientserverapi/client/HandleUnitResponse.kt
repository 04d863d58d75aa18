/*
 * Decodes an HTTP response whose body carries no data into Unit and returns what the caller's
 * handler makes of it. The decoder is chosen in order: a given serializer, then kotlinx JSON for
 * JSON endpoints, then ktor's body conversion.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource
import kotlinx.serialization.serializer

@OptIn(ExperimentalSerializationApi::class)
@Suppress("OPT_IN_USAGE")
internal suspend fun handleUnitResponse(
    response: HttpResponse,
    responseHandler: suspend (Unit) -> Unit,
    responseSerializer: KSerializer<Unit>?,
    api: MatrixApiClient,
    endpoint: MatrixEndpoint<*, *>
): Unit {
    val result = when {
        responseSerializer != null -> {
            api.json.decodeFromSource(responseSerializer, response.body<Source>())
        }

        endpoint.responseContentType == ContentType.Application.Json -> api.json.decodeFromSource(
            serializer<Unit>(),
            response.body<Source>()
        )

        else -> response.body<Unit>()
    }
    // The handler runs only after decoding succeeded; a decoding failure never reaches it.
    return responseHandler(result)
}
