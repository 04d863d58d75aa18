/*
 * Holds two sync handlers and the permission check. `ProfileEventHandler` refetches the own
 * profile into the account store, and `GlobalAccountDataEventHandler` saves each global account
 * data event of a sync. `UserServiceImpl` computes, from the stored power levels, a flow of
 * whether the own user may send a given event type.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.CurrentSyncState
import de.taldevel.trixnity.client.EventHandler
import de.taldevel.trixnity.client.UserInfo
import de.taldevel.trixnity.client.store.AccountStore
import de.taldevel.trixnity.client.store.GlobalAccountDataStore
import de.taldevel.trixnity.client.store.RoomStateStore
import de.taldevel.trixnity.client.store.repository.RepositoryTransactionManager
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.clientserverapi.client.SyncEvents
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.RoomEventContent
import de.taldevel.trixnity.core.model.events.StateEventContent
import de.taldevel.trixnity.core.model.events.m.room.PowerLevelsEventContent
import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.reflect.KClass

/** Keeps the own profile: fetched at the first sync and whenever the own member event changes. */
class ProfileEventHandler(
    private val api: MatrixClientServerApiClient,
    private val accountStore: AccountStore,
    private val tm: RepositoryTransactionManager,
    private val userInfo: UserInfo,
    private val currentSyncState: CurrentSyncState,
) : EventHandler {
    /**
     * Registers `handle` with the sync subscriptions; the other handler registers with 20 instead
     * of 50.
     */
    override fun startInCoroutineScope(scope: CoroutineScope) = api.sync.subscribe(50, ::handle)

    suspend fun handle(syncEvents: SyncEvents) {
        // Searches the raw state and timeline events of every joined room for an "m.room.member"
        // event whose state key is the own user ID.
        val ownMemberEvent = syncEvents.syncResponse.room?.join?.values.orEmpty().any { room ->
            (room.state?.events.orEmpty() + room.timeline?.events.orEmpty()).any {
                (it["type"] as? JsonPrimitive)?.content == "m.room.member" &&
                        (it["state_key"] as? JsonPrimitive)?.content == userInfo.userId.full
            }
        }
        // The profile is fetched when the own member event appears or when none is stored yet; for
        // a missing account it is fetched, but the update keeps the account null.
        if (!ownMemberEvent && accountStore.getAccount()?.profile != null) return
        // A failed request changes nothing, so a still-missing profile is tried again on the next
        // sync.
        api.user.getProfile(userInfo.userId).onSuccess { profile ->
            accountStore.updateAccount { it?.copy(profile = profile) }
        }
    }
}

/** Keeps the global account data. */
class GlobalAccountDataEventHandler(
    private val api: MatrixClientServerApiClient,
    private val globalAccountDataStore: GlobalAccountDataStore,
) : EventHandler {
    /**
     * Registers `handle` with the sync subscriptions.
     */
    override fun startInCoroutineScope(scope: CoroutineScope) = api.sync.subscribe(20, ::handle)

    suspend fun handle(syncEvents: SyncEvents) {
        // Saves events one by one in their order; a sync without account data saves nothing.
        syncEvents.syncResponse.accountData?.events.orEmpty().forEach { globalAccountDataStore.save(it) }
    }
}

class UserServiceImpl(
    private val userInfo: UserInfo,
    private val roomStateStore: RoomStateStore,
    private val mappings: EventContentSerializerMappings,
    private val json: Json,
) : UserService() {
    /**
     * The type can be null for an unmapped class, in which case the check falls back to the
     * defaults.
     */
    override fun canSendEvent(roomId: RoomId, eventClass: KClass<out RoomEventContent>): Flow<Boolean> {
        val type = mappings.typeOf(eventClass)
        // The class counts as state if it implements `StateEventContent` or if its type is listed
        // among the state mappings.
        val isState = StateEventContent::class.java.isAssignableFrom(eventClass.java) ||
                mappings.state.any { it.type == type }
        // Watches the power levels event with the empty state key, so the result is recomputed
        // whenever that event changes.
        return roomStateStore.getFlow(roomStateStore.key(roomId, "m.room.power_levels", "")).map { event ->
            val powerLevels = (event?.get("content") as? JsonObject)
                ?.let { json.decodeFromJsonElement(PowerLevelsEventContent.serializer(), it) }
            if (powerLevels == null) {
                // without power levels the spec makes every needed level 0, so every member may send messages and state
                true
            } else {
                // A per-user entry wins over `usersDefault`.
                val own = powerLevels.users[userInfo.userId.full] ?: powerLevels.usersDefault
                // For example, with events {"m.room.name": 50}, a state default of 50, an events
                // default of 0 and an own level of 0, a message needs 0 and is allowed, while
                // "m.room.name" needs 50 and is refused.
                val needed = type?.let { powerLevels.events[it] }
                    ?: if (isState) powerLevels.stateDefault else powerLevels.eventsDefault
                own >= needed
            }
        }.distinctUntilChanged()
    }
}

