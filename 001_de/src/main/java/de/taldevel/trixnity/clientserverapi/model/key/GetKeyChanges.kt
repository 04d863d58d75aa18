package de.taldevel.trixnity.clientserverapi.model.key

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.UserId
import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

/**
 * Gets a list of users who have updated their device identity keys or who now share an
 * encrypted room with the client since the token provided.
 */
@Serializable
@Resource("/_matrix/client/v3/keys/changes")
@HttpMethod(type = HttpMethodType.GET)
data class GetKeyChanges(
    /**
     * The desired start point of the list.
     */
    val from: String,
    /**
     * The desired end point of the list.
     */
    val to: String
) : MatrixEndpoint<Unit, GetKeyChanges.Response> {
    /**
     * @param changed List of users who have updated their device identity keys.
     * @param left List of users who no longer share encrypted rooms.
     */
    @Serializable
    data class Response(
        val changed: Set<UserId>,
        val left: Set<UserId>,
    )
}
