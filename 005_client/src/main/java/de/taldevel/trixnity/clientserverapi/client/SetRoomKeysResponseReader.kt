/*
 * Decodes an HTTP response into a SetRoomKeysResponse and returns whatever a caller-supplied
 * suspend handler makes of it. The constructor only stores the handler, an optional serializer,
 * the API client and the endpoint, and invoke reads them without changing them.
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

class SetRoomKeysResponseReader {
    private val responseHandler: suspend ((response: SetRoomKeysResponse) -> SetRoomKeysResponse)
    /**
     * When null, the endpoint's declared content type picks the decoding path.
     */
    private val responseSerializer: KSerializer<SetRoomKeysResponse>?
    private val matrixApiClient: MatrixApiClient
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
        val handler = this@SetRoomKeysResponseReader.responseHandler
        val serializer = this@SetRoomKeysResponseReader.responseSerializer
        // This local copy lets the null check narrow the type for the decode call.
        val content = if (serializer != null) {
            val json = this@SetRoomKeysResponseReader.matrixApiClient.json
            // Reading the body as a Source lets the client's own Json settings decode it.
            val body = response.body<Source>()
            json.decodeFromSource(serializer, body)
        } else if (this@SetRoomKeysResponseReader.endpoint.responseContentType == ContentType.Application.Json) {
            val json = this@SetRoomKeysResponseReader.matrixApiClient.json
            val body = response.body<Source>()
            // Shadows the null outer value with the generated serializer.
            val serializer = SetRoomKeysResponse.serializer()
            json.decodeFromSource(serializer, body)
        } else {
            // Depends on ktor having a converter for this type; without one the call throws.
            response.body<SetRoomKeysResponse>()
        }
        // Decoding failures propagate before the handler runs.
        return handler(content)
    }
}
