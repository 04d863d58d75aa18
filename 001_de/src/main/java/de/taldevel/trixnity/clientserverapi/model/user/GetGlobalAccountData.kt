/*
 * Describes a GET request for one user's global account data, with userId and type filling the
 * path placeholders; because the response content class depends on type, responseSerializerBuilder
 * picks the body serializer instead of using one fixed type.
 */
package de.taldevel.trixnity.clientserverapi.model.user

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.GlobalAccountDataEventContent
import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import de.taldevel.trixnity.core.serialization.events.globalAccountDataEventContentSerializerFromType
import io.ktor.resources.Resource
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Fetches the global account data of the given type for a user.
 * The response serializer is chosen by the requested type.
 */
@Serializable
@Resource("/_matrix/client/v3/user/{userId}/account_data/{type}")
@HttpMethod(HttpMethodType.GET)
data class GetGlobalAccountData(
    val userId: UserId,
    val type: String,
) : MatrixEndpoint<Unit, GlobalAccountDataEventContent> {
    /**
     * Receives the shared serializer mappings and the Json instance; value is only forwarded to
     * the lookup.
     */
    override fun responseSerializerBuilder(
        mappings: EventContentSerializerMappings,
        json: Json,
        value: GlobalAccountDataEventContent?
    ): KSerializer<GlobalAccountDataEventContent> {
        // Looks up the serializer from the global account data mappings using this request's type
        // string.
        return globalAccountDataEventContentSerializerFromType(mappings.globalAccountData, type, value)
    }
}
