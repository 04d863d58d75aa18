package de.taldevel.trixnity.clientserverapi.model.user

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.UserId
import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

/**
 * Fetches a filter previously uploaded by the given user.
 */
@Serializable
@Resource("/_matrix/client/v3/user/{userId}/filter/{filterId}")
@HttpMethod(HttpMethodType.GET)
data class GetFilter(
    val userId: UserId,
    val filterId: String,
) : MatrixEndpoint<Unit, Filters>
