package de.taldevel.trixnity.clientserverapi.model.room

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.ClientEvent
import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import io.ktor.resources.Resource
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Get the state events for the current state of a room.
 *
 * Response type: [List]<[ClientEvent.RoomEvent.StateEvent]>
 */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/state")
@HttpMethod(HttpMethodType.GET)
data class GetState(
    @SerialName("roomId") val roomId: RoomId
) : MatrixEndpoint<Unit, List<ClientEvent.RoomEvent.StateEvent<*>>> {
    // The element serializer for state events is taken from the contextual serializers of the given Json.
    override fun responseSerializerBuilder(
        mappings: EventContentSerializerMappings,
        json: Json,
        value: List<ClientEvent.RoomEvent.StateEvent<*>>?
    ): KSerializer<List<ClientEvent.RoomEvent.StateEvent<*>>>? =
        ListSerializer(requireNotNull(json.serializersModule.getContextual(ClientEvent.RoomEvent.StateEvent::class)))
}
