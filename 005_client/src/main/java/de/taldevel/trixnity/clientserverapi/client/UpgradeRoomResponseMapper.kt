package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import de.taldevel.trixnity.clientserverapi.model.room.UpgradeRoom
import kotlinx.serialization.json.io.decodeFromSource

// Decodes the body with the given serializer, as JSON UpgradeRoom.Response for JSON endpoints without one,
// or through Ktor otherwise, and hands the result to the response handler.
internal fun <T> MatrixApiClient.createUpgradeRoomResponseMapper(
    responseHandler: suspend (Any?) -> T,
    responseSerializer: KSerializer<*>?,
    endpoint: MatrixEndpoint<*, *>,
): suspend (HttpResponse) -> T = { response ->
    responseHandler(
        if (responseSerializer != null) json.decodeFromSource(responseSerializer, response.body<Source>())
        else if (endpoint.responseContentType == ContentType.Application.Json)
            json.decodeFromSource(UpgradeRoom.Response.serializer(), response.body<Source>())
        else response.body<UpgradeRoom.Response>()
    )
}
