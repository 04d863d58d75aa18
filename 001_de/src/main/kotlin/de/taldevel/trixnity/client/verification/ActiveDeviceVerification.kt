package de.taldevel.trixnity.client.verification

import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.core.model.UserId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The verification of this device that another device of the user asked for (m.key.verification.request, to-device);
 * each answer goes back to that device by send-to-device. The short authentication string (SAS) needs the native
 * crypto library, which this client has not: choosing SAS cancels the verification, saying so.
 */
class ActiveDeviceVerification(
    val theirUserId: UserId,
    val theirDeviceId: String,
    val transactionId: String,
    val theirMethods: Set<String>,
    private val ownDeviceId: String,
    private val api: MatrixClientServerApiClient,
) {
    sealed interface State {
        /** Their request waits for this device's answer. */
        data object TheirRequest : State

        /** This device sent ready with [methods]; a method is to be started. */
        data class Ready(val methods: Set<String>) : State

        data class Cancel(val code: String, val reason: String, val byMe: Boolean) : State
    }

    private val _state = MutableStateFlow<State>(State.TheirRequest)
    val state: StateFlow<State> = _state.asStateFlow()

    private suspend fun send(type: String, content: JsonObject): Result<Unit> = api.user.sendToDevice(type,
        mapOf(theirUserId.full to mapOf(theirDeviceId to JsonObject(content + ("transaction_id" to JsonPrimitive(transactionId))))))

    /** Accepts the request with the methods both devices know (m.key.verification.ready); none in common cancels it. */
    suspend fun ready(): Result<Unit> {
        val methods = theirMethods.intersect(setOf(SAS))
        if (methods.isEmpty()) return cancel("m.unknown_method", "None of the methods $theirMethods is known here.")
        return send(READY, buildJsonObject {
            put("from_device", ownDeviceId)
            put("methods", JsonArray(methods.map(::JsonPrimitive)))
        }).onSuccess { _state.value = State.Ready(methods) }
    }

    /** Declines or ends the verification (m.key.verification.cancel). */
    suspend fun cancel(code: String = "m.user", reason: String = "The verification was declined."): Result<Unit> =
        send(CANCEL, buildJsonObject { put("code", code); put("reason", reason) })
            .onSuccess { _state.value = State.Cancel(code, reason, byMe = true) }

    /** SAS can't run without the native crypto library: the verification is cancelled with that reason. */
    suspend fun startSas(): Result<Unit> = cancel("m.unknown_method", SAS_UNAVAILABLE)

    internal fun cancelledByThem(code: String, reason: String) {
        _state.value = State.Cancel(code, reason, byMe = false)
    }

    companion object {
        const val REQUEST = "m.key.verification.request"
        const val READY = "m.key.verification.ready"
        const val START = "m.key.verification.start"
        const val CANCEL = "m.key.verification.cancel"
        const val SAS = "m.sas.v1"
        const val SAS_UNAVAILABLE = "SAS is not available: this client has no native crypto library for the short authentication string."
    }
}
