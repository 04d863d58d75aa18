package de.taldevel.trixnity.client.verification

import de.taldevel.trixnity.client.key.canonicalJson
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.clientserverapi.model.key.GetKeys
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.crypto.driver.sas.EstablishedSas
import de.taldevel.trixnity.crypto.driver.sas.Sas
import de.taldevel.trixnity.crypto.driver.vodozemac.keys.VodozemacCurve25519PublicKey
import de.taldevel.trixnity.crypto.driver.vodozemac.sas.VodozemacMac
import de.taldevel.trixnity.crypto.driver.vodozemac.sas.VodozemacSasFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.security.MessageDigest
import java.util.Base64

/**
 * The verification between this device and another device of the user (to-device messages, sent back to that device):
 * their request (m.key.verification.request) or ours, ready, then the short authentication string (m.sas.v1) as the
 * Matrix spec runs it: start, accept with the commitment, the keys, the emojis and decimals to compare, the MACs of
 * the keys each side knows, done; a mismatch, a wrong MAC or commitment, or a message out of turn cancels it.
 */
class ActiveDeviceVerification(
    val theirUserId: UserId,
    val theirDeviceId: String,
    val transactionId: String,
    val theirMethods: Set<String>,
    private val ownDeviceId: String,
    private val api: MatrixClientServerApiClient,
    initialState: State = State.TheirRequest,
) {
    sealed interface State {
        /** Their request waits for this device's answer. */
        data object TheirRequest : State

        /** Our request waits for their ready. */
        data object OurRequest : State

        /** Both are ready with [methods]; a method is to be started. */
        data class Ready(val methods: Set<String>) : State

        /** They started SAS: this device is to accept it. */
        data object TheirSasStart : State

        /** SAS is started: the keys are being exchanged, or the other device is still comparing. */
        data object Waiting : State

        /** The emojis (the emoji and its name) and decimals both devices show, to be compared by the user. */
        data class Compare(val emojis: List<Pair<String, String>>, val decimals: List<Int>) : State

        data object Done : State

        data class Cancel(val code: String, val reason: String, val byMe: Boolean) : State
    }

    private val _state = MutableStateFlow(initialState)
    val state: StateFlow<State> = _state.asStateFlow()
    private val mutex = Mutex()

    // the SAS under way (the own user's devices: their user id is ours)
    private var startContent: JsonObject? = null
    private var weStarted = false
    private var sas: Sas? = null
    private var theirCommitment: String? = null
    private var macMethod = MAC_V2
    private var sasTypes = setOf(DECIMAL)
    private var established: EstablishedSas? = null
    private var macSent = false
    private var theirMac: JsonObject? = null
    private var doneSent = false
    private var theirDone = false

    private suspend fun send(type: String, content: JsonObject): Result<Unit> = api.user.sendToDevice(type,
        mapOf(theirUserId.full to mapOf(theirDeviceId to JsonObject(content + ("transaction_id" to JsonPrimitive(transactionId))))))

    /** Accepts the request with the methods both devices know (m.key.verification.ready); none in common cancels it. */
    suspend fun ready(): Result<Unit> = mutex.withLock {
        val methods = theirMethods.intersect(setOf(SAS))
        if (methods.isEmpty()) return cancelLocked("m.unknown_method", "None of the methods $theirMethods is known here.")
        send(READY, buildJsonObject {
            put("from_device", ownDeviceId)
            put("methods", JsonArray(methods.map(::JsonPrimitive)))
        }).onSuccess { _state.value = State.Ready(methods) }
    }

    /** Declines or ends the verification (m.key.verification.cancel). */
    suspend fun cancel(code: String = "m.user", reason: String = "The verification was declined."): Result<Unit> =
        mutex.withLock { cancelLocked(code, reason) }

    private suspend fun cancelLocked(code: String, reason: String): Result<Unit> =
        send(CANCEL, buildJsonObject { put("code", code); put("reason", reason) })
            .onSuccess { _state.value = State.Cancel(code, reason, byMe = true) }

    /** Starts SAS (m.key.verification.start), or accepts the start of the other device (m.key.verification.accept). */
    suspend fun startSas(): Result<Unit> = mutex.withLock {
        val start = startContent
        if (_state.value == State.TheirSasStart && start != null) {
            val sas = VodozemacSasFactory().also { sas = it }
            return@withLock send(ACCEPT, buildJsonObject {
                put("method", SAS)
                put("key_agreement_protocol", KEY_AGREEMENT)
                put("hash", HASH)
                put("message_authentication_code", macMethod)
                put("short_authentication_string", JsonArray(sasTypes.map(::JsonPrimitive)))
                put("commitment", commitment(sas.publicKey.base64, start))
            }).onSuccess { _state.value = State.Waiting }
        }
        if (_state.value !is State.Ready) return@withLock Result.failure(IllegalStateException("not ready for SAS"))
        val content = buildJsonObject {
            put("from_device", ownDeviceId)
            put("method", SAS)
            putJsonArray("key_agreement_protocols") { add(JsonPrimitive(KEY_AGREEMENT)) }
            putJsonArray("hashes") { add(JsonPrimitive(HASH)) }
            putJsonArray("message_authentication_codes") { add(JsonPrimitive(MAC_V2)); add(JsonPrimitive(MAC_OLD)) }
            putJsonArray("short_authentication_string") { add(JsonPrimitive(DECIMAL)); add(JsonPrimitive(EMOJI)) }
            put("transaction_id", transactionId)
        }
        send(START, content).onSuccess {
            startContent = content
            weStarted = true
            _state.value = State.Waiting
        }
    }

    /** The user saw the same emojis on both devices: our MAC (m.key.verification.mac), then theirs is checked. */
    suspend fun match(): Result<Unit> = mutex.withLock {
        val established = established?.takeIf { _state.value is State.Compare }
            ?: return@withLock Result.failure(IllegalStateException("nothing to compare"))
        val info = "MATRIX_KEY_VERIFICATION_MAC${theirUserId.full}$ownDeviceId${theirUserId.full}$theirDeviceId$transactionId"
        fun mac(input: String, info: String) =
            if (macMethod == MAC_V2) established.calculateMac(input, info).base64 else established.calculateMacInvalidBase64(input, info)
        runCatching { knownKeys(ownDeviceId) }.mapCatching { keys ->
            send(MAC, buildJsonObject {
                putJsonObject("mac") { keys.forEach { (keyId, key) -> put(keyId, mac(key, info + keyId)) } }
                put("keys", mac(keys.keys.sorted().joinToString(","), info + "KEYS"))
            }).getOrThrow()
            macSent = true
            _state.value = State.Waiting
            checkTheirMac()
        }
    }

    /** The emojis differ: the verification is cancelled (m.mismatched_sas). */
    suspend fun noMatch(): Result<Unit> = cancel("m.mismatched_sas", "The short authentication strings do not match.")

    /** Ends a verification that is not finished after the time the spec allows (m.timeout). */
    internal suspend fun timeout() {
        if (_state.value !is State.Done && _state.value !is State.Cancel) cancel("m.timeout", "The verification timed out.")
    }

    /** A step the other device sent with this verification's transaction id. */
    internal suspend fun handle(type: String, content: JsonObject) = mutex.withLock { handleLocked(type, content) }

    private suspend fun handleLocked(type: String, content: JsonObject) {
        val state = _state.value
        if (state is State.Done || state is State.Cancel) return
        fun strings(key: String) = (content[key] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
        fun str(key: String) = (content[key] as? JsonPrimitive)?.contentOrNull
        when {
            type == CANCEL -> _state.value = State.Cancel(str("code") ?: "m.user", str("reason").orEmpty(), byMe = false)
            type == READY && state == State.OurRequest -> {
                val methods = strings("methods").toSet().intersect(setOf(SAS))
                if (methods.isEmpty()) cancelLocked("m.unknown_method", "None of their methods is known here.")
                else _state.value = State.Ready(methods)
            }
            // both started: the start of the device with the smaller id goes on (the user is the same)
            type == START && (state is State.Ready || state == State.Waiting && weStarted && sas == null) -> {
                if (state == State.Waiting && ownDeviceId < theirDeviceId) return
                val macs = strings("message_authentication_codes")
                val types = strings("short_authentication_string").toSet().intersect(setOf(DECIMAL, EMOJI))
                if (str("method") != SAS || KEY_AGREEMENT !in strings("key_agreement_protocols") || HASH !in strings("hashes") ||
                    macs.none { it == MAC_V2 || it == MAC_OLD } || DECIMAL !in types
                ) {
                    cancelLocked("m.unknown_method", "The SAS start offers no method known here.")
                    return
                }
                macMethod = if (MAC_V2 in macs) MAC_V2 else MAC_OLD
                sasTypes = types
                startContent = content
                weStarted = false
                _state.value = State.TheirSasStart
            }
            type == ACCEPT && state == State.Waiting && weStarted && sas == null -> {
                val mac = str("message_authentication_code")?.takeIf { it == MAC_V2 || it == MAC_OLD }
                if (str("key_agreement_protocol") != KEY_AGREEMENT || str("hash") != HASH || mac == null) {
                    cancelLocked("m.unknown_method", "The accepted method is not one of ours.")
                    return
                }
                macMethod = mac
                sasTypes = strings("short_authentication_string").toSet().intersect(setOf(DECIMAL, EMOJI))
                theirCommitment = str("commitment")
                val sas = VodozemacSasFactory().also { sas = it }
                send(KEY, buildJsonObject { put("key", sas.publicKey.base64) })
            }
            type == KEY && state == State.Waiting && sas != null && established == null -> {
                val key = str("key")
                if (key == null || weStarted && theirCommitment != commitment(key, startContent!!)) {
                    cancelLocked("m.mismatched_commitment", "The key does not match the commitment.")
                    return
                }
                if (!weStarted) send(KEY, buildJsonObject { put("key", sas!!.publicKey.base64) }).getOrElse { return }
                compare(key)
            }
            type == MAC && (state is State.Compare || state == State.Waiting && macSent) -> {
                theirMac = content
                if (macSent) checkTheirMac()
            }
            type == DONE && state == State.Waiting && macSent -> {
                theirDone = true
                if (doneSent) _state.value = State.Done
            }
            type in setOf(READY, START, ACCEPT, KEY, MAC, DONE) ->
                cancelLocked("m.unexpected_message", "$type came out of turn.")
        }
    }

    /** The shared secret with their [key], and the emojis and decimals of the SAS bytes (info as the spec says). */
    private fun compare(key: String) {
        val sas = sas!!
        val established = sas.diffieHellman(VodozemacCurve25519PublicKey(de.taldevel.trixnity.vodozemac.Curve25519PublicKey.fromBase64(key)))
            .also { established = it }
        val us = "${theirUserId.full}|$ownDeviceId|${sas.publicKey.base64}"
        val them = "${theirUserId.full}|$theirDeviceId|$key"
        val bytes = established.generateBytes("MATRIX_KEY_VERIFICATION_SAS|${if (weStarted) "$us|$them" else "$them|$us"}|$transactionId")
        val emojis = bytes.emojiIndices.run { listOf(first, second, third, fourth, fifth, sixth, seventh) }
        _state.value = State.Compare(
            if (EMOJI in sasTypes) emojis.map { SAS_EMOJIS[it] } else emptyList(),
            bytes.decimals.run { listOf(first, second, third) },
        )
    }

    /** Their MAC of the keys we know of their device (unknown key ids are passed over) and of the key ids: then done. */
    private suspend fun checkTheirMac() {
        val content = theirMac ?: return
        val established = established!!
        val info = "MATRIX_KEY_VERIFICATION_MAC${theirUserId.full}$theirDeviceId${theirUserId.full}$ownDeviceId$transactionId"
        fun verify(input: String, info: String, tag: String?) {
            requireNotNull(tag) { "no MAC" }
            if (macMethod == MAC_V2) established.verifyMac(input, info, VodozemacMac(de.taldevel.trixnity.vodozemac.sas.Mac.fromBase64(tag)))
            else require(established.calculateMacInvalidBase64(input, info) == tag) { "The MAC does not match" }
        }
        val macs = content["mac"] as? JsonObject ?: JsonObject(emptyMap())
        val known = knownKeys(theirDeviceId)
        val verified = runCatching {
            verify(macs.keys.sorted().joinToString(","), info + "KEYS", (content["keys"] as? JsonPrimitive)?.contentOrNull)
            require(macs.keys.any { it in known }) { "No known key" }
            for ((keyId, mac) in macs) known[keyId]?.let { verify(it, info + keyId, (mac as? JsonPrimitive)?.contentOrNull) }
        }
        if (verified.isFailure) {
            cancelLocked("m.key_mismatch", "The MAC of the keys does not match.")
            return
        }
        send(DONE, JsonObject(emptyMap())).getOrThrow()
        doneSent = true
        if (theirDone) _state.value = State.Done
    }

    /**
     * The keys known of [deviceId] and the account, key id -> key: the device's ed25519 key where the homeserver has
     * one, and the master cross-signing key.
     */
    private suspend fun knownKeys(deviceId: String): Map<String, String> {
        val keys = api.baseClient.request(GetKeys, GetKeys.Request(mapOf(theirUserId to emptySet()))).getOrThrow()
        val device = keys.deviceKeys?.get(theirUserId)?.get(deviceId)?.get("keys") as? JsonObject
        val master = keys.masterKeys?.get(theirUserId)?.get("keys") as? JsonObject
        return (device.orEmpty().filterKeys { it == "ed25519:$deviceId" } + master.orEmpty())
            .mapNotNull { (keyId, key) -> (key as? JsonPrimitive)?.contentOrNull?.let { keyId to it } }.toMap()
    }

    companion object {
        const val REQUEST = "m.key.verification.request"
        const val READY = "m.key.verification.ready"
        const val START = "m.key.verification.start"
        const val ACCEPT = "m.key.verification.accept"
        const val KEY = "m.key.verification.key"
        const val MAC = "m.key.verification.mac"
        const val DONE = "m.key.verification.done"
        const val CANCEL = "m.key.verification.cancel"
        const val SAS = "m.sas.v1"
        private const val KEY_AGREEMENT = "curve25519-hkdf-sha256"
        private const val HASH = "sha256"
        private const val MAC_V2 = "hkdf-hmac-sha256.v2"
        private const val MAC_OLD = "hkdf-hmac-sha256"
        private const val DECIMAL = "decimal"
        private const val EMOJI = "emoji"

        /** Unpadded base64 of SHA-256 over the accepting device's public key and the canonical JSON of the start. */
        private fun commitment(publicKey: String, start: JsonObject): String = Base64.getEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest((publicKey + canonicalJson(start)).encodeToByteArray()))

        /** The spec's SAS emoji table: the emoji of each 6-bit index and its name. */
        val SAS_EMOJIS: List<Pair<String, String>> = listOf(
            "🐶" to "Dog", "🐱" to "Cat", "🦁" to "Lion", "🐎" to "Horse", "🦄" to "Unicorn", "🐷" to "Pig",
            "🐘" to "Elephant", "🐰" to "Rabbit", "🐼" to "Panda", "🐓" to "Rooster", "🐧" to "Penguin", "🐢" to "Turtle",
            "🐟" to "Fish", "🐙" to "Octopus", "🦋" to "Butterfly", "🌷" to "Flower", "🌳" to "Tree", "🌵" to "Cactus",
            "🍄" to "Mushroom", "🌏" to "Globe", "🌙" to "Moon", "☁️" to "Cloud", "🔥" to "Fire", "🍌" to "Banana",
            "🍎" to "Apple", "🍓" to "Strawberry", "🌽" to "Corn", "🍕" to "Pizza", "🎂" to "Cake", "❤️" to "Heart",
            "😀" to "Smiley", "🤖" to "Robot", "🎩" to "Hat", "👓" to "Glasses", "🔧" to "Spanner", "🎅" to "Santa",
            "👍" to "Thumbs Up", "☂️" to "Umbrella", "⌛" to "Hourglass", "⏰" to "Clock", "🎁" to "Gift", "💡" to "Light Bulb",
            "📕" to "Book", "✏️" to "Pencil", "📎" to "Paperclip", "✂️" to "Scissors", "🔒" to "Lock", "🔑" to "Key",
            "🔨" to "Hammer", "☎️" to "Telephone", "🏁" to "Flag", "🚂" to "Train", "🚲" to "Bicycle", "✈️" to "Aeroplane",
            "🚀" to "Rocket", "🏆" to "Trophy", "⚽" to "Ball", "🎸" to "Guitar", "🎺" to "Trumpet", "🔔" to "Bell",
            "⚓" to "Anchor", "🎧" to "Headphones", "📁" to "Folder", "📌" to "Pin",
        )
    }
}
