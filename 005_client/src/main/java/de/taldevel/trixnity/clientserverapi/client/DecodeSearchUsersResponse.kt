/*
 * Decodes a user-search response into SearchUsers.Response and passes it to a suspend handler,
 * whose return value becomes the result.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.user.SearchUsers
import de.taldevel.trixnity.core.MatrixEndpoint

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType

import kotlinx.io.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource
import kotlinx.serialization.serializer

private suspend fun <T> MatrixApiClient.decodeSearchUsersResponse(
    response: HttpResponse,
    responseHandler: suspend (SearchUsers.Response) -> T,
    responseSerializer: KSerializer<SearchUsers.Response>?,
    endpoint: MatrixEndpoint<*, SearchUsers.Response>,

    ): T {
    // A non-null serializer is used first, reading the body as a raw Source and parsing it with
    // the client's json instance.
    return responseHandler(
        if (responseSerializer != null) json.decodeFromSource(
            responseSerializer,
            response.body<Source>(),
        )
        else {
            // With no serializer, a JSON content type falls back to the type's generated
            // serializer; any other content type lets Ktor build the response.
            if (endpoint.responseContentType == ContentType.Application.Json) json.decodeFromSource(
                serializer<SearchUsers.Response>(),
                response.body<Source>(),
            )
            else response.body<SearchUsers.Response>()
        },
    )
}
