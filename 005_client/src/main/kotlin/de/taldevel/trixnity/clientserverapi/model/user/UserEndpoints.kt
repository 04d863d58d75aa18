/*
 * Declares three Matrix client-server endpoints as typed resources. Each one pairs a path template
 * and an HTTP method with its request and response body types through MatrixEndpoint, so a generic
 * caller can build the call from the object alone. Path placeholders such as {userId} and {type}
 * are filled from the serial fields of the same name, while the body type comes from the
 * MatrixEndpoint type arguments.
 */
package de.taldevel.trixnity.clientserverapi.model.user

import de.taldevel.trixnity.core.Auth
import de.taldevel.trixnity.core.AuthRequired
import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import de.taldevel.trixnity.core.model.UserId
import kotlinx.serialization.json.JsonObject

/**
 * An object rather than a data class because the path has no parameters; the search term and the
 * optional limit travel in the Request body.
 */
@Serializable
@Resource("/_matrix/client/v3/user_directory/search")
@HttpMethod(HttpMethodType.POST)
object SearchUsers : MatrixEndpoint<SearchUsers.Request, SearchUsers.Response> {
    @Serializable
    data class Request(@SerialName("search_term") val searchTerm: String, @SerialName("limit") val limit: Long? = null)

    @Serializable
    data class Response(@SerialName("limited") val limited: Boolean, @SerialName("results") val results: List<JsonObject>)
}

@Serializable
@Resource("/_matrix/client/v3/user/{userId}/filter")
@HttpMethod(HttpMethodType.POST)
data class SetFilter(@SerialName("userId") val userId: UserId) : MatrixEndpoint<Filters, SetFilter.Response> {
    @Serializable
    data class Response(@SerialName("filter_id") val filterId: String)
}

@Serializable
@Resource("/_matrix/client/v3/user/{userId}/account_data/{type}")
@HttpMethod(HttpMethodType.PUT)
data class SetGlobalAccountData(
    @SerialName("userId") val userId: UserId,
    @SerialName("type") val type: String,
) : MatrixEndpoint<JsonObject, Unit>
