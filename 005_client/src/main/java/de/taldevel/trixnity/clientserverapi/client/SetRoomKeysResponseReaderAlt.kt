/*
 * Reads a SetRoomKeysResponse out of an HTTP response by decoding the body one of three ways, then
 * hands it to a stored suspend handler whose return value becomes the result. The constructor sets
 * all four fields once, and invoke only reads them.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.key.SetRoomKeysResponse
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

class SetRoomKeysResponseReaderAlt {
    /**
     * Runs last on every decoded value; its output, not the decoded value, is returned.
     */
    private val responseHandler: suspend ((response: SetRoomKeysResponse) -> SetRoomKeysResponse)
    private val responseSerializer: KSerializer<SetRoomKeysResponse>?
    private val matrixApiClient: MatrixApiClient
    /**
     * Consulted only when no serializer was given, and only for its response content type.
     */
    private val endpoint: MatrixEndpoint<*, *>

    constructor(
        responseHandler: suspend ((response: SetRoomKeysResponse) -> SetRoomKeysResponse),
        responseSerializer: KSerializer<SetRoomKeysResponse>?,
        matrixApiClient: MatrixApiClient,
        endpoint: MatrixEndpoint<*, *>,
    ) : super() {
        this.responseHandler = responseHandler
        this.responseSerializer = responseSerializer
        this.matrixApiClient = matrixApiClient
        this.endpoint = endpoint
    }

    // Uses the given serializer if any, else JSON when the endpoint declares it, else ktor's own conversion.
    suspend operator fun invoke(response: HttpResponse): SetRoomKeysResponse {
        val handler = this@SetRoomKeysResponseReaderAlt.responseHandler
        // Kept in a local so the null check on it can narrow its type.
        val serializer = this@SetRoomKeysResponseReaderAlt.responseSerializer
        val content = if (serializer != null) {
            val json = this@SetRoomKeysResponseReaderAlt.matrixApiClient.json
            val body = response.body<Source>()
            json.decodeFromSource(serializer, body)
        } else if (this@SetRoomKeysResponseReaderAlt.endpoint.responseContentType == ContentType.Application.Json) {
            val json = this@SetRoomKeysResponseReaderAlt.matrixApiClient.json
            val body = response.body<Source>()
            // Hides the null outer value behind the generated serializer.
            val serializer = SetRoomKeysResponse.serializer()
            json.decodeFromSource(serializer, body)
        } else {
            response.body<SetRoomKeysResponse>()
        }
        return handler(content)
    }
}
