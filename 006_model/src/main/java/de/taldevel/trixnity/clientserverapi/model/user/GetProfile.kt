package de.taldevel.trixnity.clientserverapi.model.user

import de.taldevel.trixnity.core.Auth
import de.taldevel.trixnity.core.AuthRequired
import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.UserId
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Get all profile information of an user.
 */
@Serializable
@Resource("/_matrix/client/v3/profile/{userId}")
@HttpMethod(HttpMethodType.GET)
@Auth(required = AuthRequired.NO)
data class GetProfile(
    @SerialName("userId") val userId: UserId
) : MatrixEndpoint<Unit, Profile>
