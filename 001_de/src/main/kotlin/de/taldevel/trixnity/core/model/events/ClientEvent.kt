package de.taldevel.trixnity.core.model.events

import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import kotlinx.serialization.json.JsonObject

interface EventContent
interface RoomEventContent : EventContent
interface MessageEventContent : RoomEventContent
interface StateEventContent : RoomEventContent
interface GlobalAccountDataEventContent : EventContent
interface RoomAccountDataEventContent : EventContent

/** Content of an event type that has no mapping: kept as the raw JSON. */
data class UnknownEventContent(val raw: JsonObject, val eventType: String) :
    MessageEventContent, StateEventContent, GlobalAccountDataEventContent, RoomAccountDataEventContent

/** The events a client sees: room events (message and state) and account data. */
sealed interface ClientEvent<C : EventContent> {
    val content: C

    sealed interface RoomEvent<C : RoomEventContent> : ClientEvent<C> {
        val id: EventId
        val sender: UserId
        val roomId: RoomId
        val originTimestamp: Long

        data class MessageEvent<C : MessageEventContent>(
            override val content: C,
            override val id: EventId,
            override val sender: UserId,
            override val roomId: RoomId,
            override val originTimestamp: Long,
        ) : RoomEvent<C>

        data class StateEvent<C : StateEventContent>(
            override val content: C,
            override val id: EventId,
            override val sender: UserId,
            override val roomId: RoomId,
            override val originTimestamp: Long,
            val stateKey: String,
        ) : RoomEvent<C>
    }

    /** [key] is the part of the type after a prefix mapping (e.g. the key id of m.secret_storage.key.<id>). */
    data class GlobalAccountDataEvent<C : GlobalAccountDataEventContent>(
        override val content: C,
        val key: String = "",
    ) : ClientEvent<C>

    data class RoomAccountDataEvent<C : RoomAccountDataEventContent>(
        override val content: C,
        val roomId: RoomId,
        val key: String = "",
    ) : ClientEvent<C>
}
