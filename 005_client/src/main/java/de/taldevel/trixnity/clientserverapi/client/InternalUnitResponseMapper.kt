/*
 * Follows the same decoding path as the send-event mapper, but for endpoints whose success body
 * carries no data. Without a given serializer the body decodes to Unit, which is then handed to
 * the handler.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.io.decodeFromSource

internal class InternalUnitResponseMapper(
    private val responseHandler: suspend (Any?) -> Any?,
    private val responseSerializer: KSerializer<*>?,
    private val client: MatrixApiClient,
    private val endpoint: MatrixEndpoint<*, *>,
) {
    suspend operator fun invoke(response: HttpResponse): Any? {
        // Decode with the given serializer, else with JSON for JSON endpoints, else via ktor's body conversion.
        val value = if (responseSerializer != null) client.json.decodeFromSource(responseSerializer, response.body())
        else if (endpoint.responseContentType == ContentType.Application.Json) client.json.decodeFromSource(
            Unit.serializer(),
            response.body()
        )
        else response.body<Unit>()
        // The handler's result, not Unit, is returned, so a handler can substitute a value.
        return responseHandler(value)
    }
}
