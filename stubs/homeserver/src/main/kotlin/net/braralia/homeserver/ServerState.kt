// The Matrix homeserver stand-in (stubs/homeserver): its in-memory state - users, sessions, rooms with their event
// streams, account data, filters and send-to-device messages - and the rules that the client-server API endpoints apply to it.
// Not a real homeserver: one process, no federation; the state is kept in a file only when one is set (see save).
package net.braralia.homeserver

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.HexFormat
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/** An error answer; [body], when given, is sent instead of errcode and error (a user-interactive authentication). */
class MatrixError(val status: Int, val errcode: String, message: String, val body: JsonObject? = null) : Exception(message)

fun forbidden(message: String) = MatrixError(403, "M_FORBIDDEN", message)
fun notFound(message: String) = MatrixError(404, "M_NOT_FOUND", message)

fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject

class Session(val token: String, val userId: String, val deviceId: String, val deviceName: String? = null)

class User(val id: String, val password: String) {
    val profile = mutableMapOf<String, JsonElement>()
    /** type -> (stream position of the last change, content) */
    val accountData = mutableMapOf<String, Pair<Long, JsonObject>>()
    val roomAccountData = mutableMapOf<String, MutableMap<String, Pair<Long, JsonObject>>>()
    val filters = mutableListOf<JsonObject>()
    /** "master", "self_signing", "user_signing" -> the uploaded public cross-signing key */
    val crossSigningKeys = mutableMapOf<String, JsonObject>()
}

class Event(
    val pos: Long, val roomId: String, val eventId: String, val type: String, val stateKey: String?,
    val sender: String, val content: JsonObject, val ts: Long, val prevContent: JsonObject?,
    val txnId: String? = null, val device: String? = null,
) {
    val membership: String? get() = if (type == MEMBER) content.str("membership") else null
    /** The redaction that took this event's content away, null while it has its content. */
    var redactedBecause: Event? = null

    fun json(viewer: Session?): JsonObject = buildJsonObject {
        put("type", type)
        put("event_id", eventId)
        put("room_id", roomId)
        put("sender", sender)
        put("origin_server_ts", ts)
        // A redacted event loses all of its content here. A Matrix homeserver's redaction
        // algorithm instead keeps some keys, depending on the event type, such as membership in
        // m.room.member or the levels in m.room.power_levels.
        put("content", if (redactedBecause == null) content else JsonObject(emptyMap()))
        if (stateKey != null) put("state_key", stateKey)
        if (type == REDACTION) content.str("redacts")?.let { put("redacts", it) }
        putJsonObject("unsigned") {
            put("age", System.currentTimeMillis() - ts)
            redactedBecause?.let { put("redacted_because", it.json(viewer)) }
            if (txnId != null && viewer != null && viewer.userId == sender && viewer.deviceId == device) put("transaction_id", txnId)
            if (prevContent != null) put("prev_content", prevContent)
        }
    }

    /** The stripped form that invites carry. */
    fun stripped(): JsonObject = buildJsonObject {
        put("type", type); put("state_key", stateKey ?: ""); put("sender", sender); put("content", content)
    }
}

const val MEMBER = "m.room.member"
const val REDACTION = "m.room.redaction"

/** A send-to-device message for one device of [userId], kept until that device's sync acknowledges it. */
class ToDeviceMessage(val pos: Long, val userId: String, val deviceId: String, val json: JsonObject)

/** An uploaded file of the media repository. */
class Media(val contentType: String, val bytes: ByteArray)

class Room(val id: String) {
    val events = mutableListOf<Event>()
    val state = mutableMapOf<Pair<String, String>, Event>()
    val forgottenBy = mutableSetOf<String>()
    /** Who is typing, until when (epoch milliseconds); [typingPos] is the stream position of the last change. */
    val typing = mutableMapOf<String, Long>()
    var typingPos = 0L
    /** Each user's read receipt: the event read up to and when; [receiptPos] is the position of the last change. */
    val receipts = mutableMapOf<String, Pair<String, Long>>()
    var receiptPos = 0L
    /** The reports of events: event id, reporter, reason. */
    val reports = mutableListOf<Triple<String, String, String?>>()
    fun membership(userId: String): String? = state[MEMBER to userId]?.membership
    fun members(membership: String) = state.values.filter { it.membership == membership }.map { it.stateKey!! }
}

class ServerState(val serverName: String) {
    private val lock = ReentrantLock()
    private val changed = lock.newCondition()
    private val random = SecureRandom()
    private var pos = 0L
    private val users = mutableMapOf<String, User>()
    private val sessions = mutableMapOf<String, Session>()
    private val rooms = linkedMapOf<String, Room>()
    private val aliases = mutableMapOf<String, String>()
    private val txns = mutableMapOf<String, String>()
    private val media = mutableMapOf<String, Media>()
    private val toDevice = mutableListOf<ToDeviceMessage>()
    private val toDeviceTxns = mutableSetOf<String>()
    /** The seed's "registration": its "flows" (lists of stages) and "tokens"; null: registration is disabled. */
    private var registration: JsonObject? = null
    /** The user-interactive authentications under way: session -> the stages done. */
    private val authSessions = mutableMapOf<String, MutableList<String>>()

    private fun <T> locked(block: () -> T): T = lock.withLock(block)
    private fun randomId(n: Int, chars: String = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789") =
        String(CharArray(n) { chars[random.nextInt(chars.length)] })

    fun userId(name: String) = if (name.startsWith("@")) name else "@$name:$serverName"

    // ---- seed ----

    fun seed(seed: JsonObject) = locked {
        registration = seed.obj("registration")
        for (u in seed["users"]?.jsonArray.orEmpty()) {
            u as JsonObject
            val user = User(userId(u.str("user")!!), u.str("password")!!)
            users[user.id] = user
            user.profile["displayname"] = JsonPrimitive(u.str("displayname") ?: u.str("user"))
            u["avatar_url"]?.let { user.profile["avatar_url"] = it }
            u.obj("account_data")?.forEach { (type, content) -> user.accountData[type] = ++pos to content.jsonObject }
        }
        for (r in seed["rooms"]?.jsonArray.orEmpty()) {
            r as JsonObject
            val creator = userId(r.str("creator")!!)
            val room = Room(r.str("room_id") ?: "!${randomId(18)}:$serverName").also { rooms[it.id] = it }
            append(room, "m.room.create", "", creator, buildJsonObject { put("creator", creator); put("room_version", "10") })
            append(room, MEMBER, creator, creator, memberContent(creator, "join"))
            val pl = r.obj("power_levels") ?: JsonObject(emptyMap())
            val plUsers = pl.obj("users").orEmpty().mapKeys { userId(it.key) }
            append(room, "m.room.power_levels", "", creator, JsonObject(pl + ("users" to JsonObject(plUsers))))
            append(room, "m.room.join_rules", "", creator, buildJsonObject { put("join_rule", r.str("join_rule") ?: "invite") })
            append(room, "m.room.history_visibility", "", creator, buildJsonObject { put("history_visibility", r.str("history_visibility") ?: "shared") })
            r.str("name")?.let { append(room, "m.room.name", "", creator, buildJsonObject { put("name", it) }) }
            r.str("topic")?.let { append(room, "m.room.topic", "", creator, buildJsonObject { put("topic", it) }) }
            r.str("alias")?.let { addAlias(room, creator, it) }
            for ((name, membership) in r.obj("members").orEmpty()) {
                val member = userId(name)
                if (member == creator) continue
                val m = membership.jsonPrimitive.content
                append(room, MEMBER, member, if (m == "invite") creator else member, memberContent(member, m))
            }
        }
    }

    // ---- state file ----

    /** The file that keeps the state across restarts (setting homeserver.state); null: the state lives in memory only. */
    var file: Path? = null

    /** Writes what a restart keeps to [file] (a temporary file moved over it); typing and authentications under way are left out. */
    fun save() = locked {
        val path = file?.toAbsolutePath() ?: return@locked
        fun data(map: Map<String, Pair<Long, JsonObject>>) = JsonObject(map.mapValues { JsonArray(listOf(JsonPrimitive(it.value.first), it.value.second)) })
        fun strings(values: Collection<String?>) = JsonArray(values.map(::JsonPrimitive))
        val json = buildJsonObject {
            put("pos", pos)
            registration?.let { put("registration", it) }
            put("users", JsonArray(users.values.map { u ->
                buildJsonObject {
                    put("id", u.id); put("password", u.password); put("profile", JsonObject(u.profile))
                    put("account_data", data(u.accountData)); put("room_account_data", JsonObject(u.roomAccountData.mapValues { data(it.value) }))
                    put("filters", JsonArray(u.filters)); put("cross_signing_keys", JsonObject(u.crossSigningKeys))
                }
            }))
            put("sessions", JsonArray(sessions.values.map { strings(listOf(it.token, it.userId, it.deviceId, it.deviceName)) }))
            put("rooms", JsonArray(rooms.values.map { r ->
                buildJsonObject {
                    put("id", r.id)
                    put("events", JsonArray(r.events.map { e ->
                        buildJsonObject {
                            put("pos", e.pos); put("event_id", e.eventId); put("type", e.type); put("state_key", e.stateKey)
                            put("sender", e.sender); put("content", e.content); put("ts", e.ts); put("prev_content", e.prevContent ?: JsonNull)
                            put("txn_id", e.txnId); put("device", e.device); put("redacted_by", e.redactedBecause?.eventId)
                        }
                    }))
                    put("forgotten_by", strings(r.forgottenBy)); put("typing_pos", r.typingPos); put("receipt_pos", r.receiptPos)
                    put("receipts", JsonObject(r.receipts.mapValues { JsonArray(listOf(JsonPrimitive(it.value.first), JsonPrimitive(it.value.second))) }))
                    put("reports", JsonArray(r.reports.map { strings(it.toList()) }))
                }
            }))
            put("aliases", JsonObject(aliases.mapValues { JsonPrimitive(it.value) }))
            put("txns", JsonObject(txns.mapValues { JsonPrimitive(it.value) }))
            put("media", JsonObject(media.mapValues { strings(listOf(it.value.contentType, Base64.getEncoder().encodeToString(it.value.bytes))) }))
            put("to_device", JsonArray(toDevice.map { m ->
                buildJsonObject { put("pos", m.pos); put("user_id", m.userId); put("device_id", m.deviceId); put("event", m.json) }
            }))
            put("to_device_txns", strings(toDeviceTxns))
        }
        val temp = Files.createTempFile(path.parent, path.fileName.toString(), ".tmp")
        Files.writeString(temp, json.toString())
        Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
        Unit
    }

    /** Takes the state that [save] wrote to [path]. */
    fun load(path: Path) = locked {
        val json = Json.parseToJsonElement(Files.readString(path)).jsonObject
        fun JsonElement.long() = jsonPrimitive.long
        fun list(key: String, o: JsonObject = json) = o[key]?.jsonArray.orEmpty()
        fun strings(a: JsonElement) = a.jsonArray.map { it.jsonPrimitive.contentOrNull }
        fun data(o: JsonElement?) = o?.jsonObject.orEmpty().mapValuesTo(mutableMapOf()) { it.value.jsonArray[0].long() to it.value.jsonArray[1].jsonObject }
        pos = json["pos"]!!.long()
        registration = json.obj("registration")
        for (u in list("users").map { it.jsonObject }) {
            val user = User(u.str("id")!!, u.str("password")!!).also { users[it.id] = it }
            user.profile += u.obj("profile").orEmpty()
            user.accountData += data(u["account_data"])
            u.obj("room_account_data")?.forEach { (room, d) -> user.roomAccountData[room] = data(d) }
            user.filters += list("filters", u).map { it.jsonObject }
            user.crossSigningKeys += u.obj("cross_signing_keys").orEmpty().mapValues { it.value.jsonObject }
        }
        for ((token, userId, device, name) in list("sessions").map(::strings)) sessions[token!!] = Session(token, userId!!, device!!, name)
        for (r in list("rooms").map { it.jsonObject }) {
            val room = Room(r.str("id")!!).also { rooms[it.id] = it }
            for (e in list("events", r).map { it.jsonObject }) {
                val event = Event(e["pos"]!!.long(), room.id, e.str("event_id")!!, e.str("type")!!, e.str("state_key"), e.str("sender")!!,
                    e.obj("content")!!, e["ts"]!!.long(), e.obj("prev_content"), e.str("txn_id"), e.str("device"))
                room.events += event
                if (event.stateKey != null) room.state[event.type to event.stateKey] = event
            }
            val byId = room.events.associateBy { it.eventId }
            for (e in list("events", r).map { it.jsonObject }) e.str("redacted_by")?.let { byId[e.str("event_id")]!!.redactedBecause = byId[it] }
            room.forgottenBy += strings(r["forgotten_by"]!!).map { it!! }
            room.typingPos = r["typing_pos"]!!.long()
            room.receiptPos = r["receipt_pos"]!!.long()
            r.obj("receipts")?.forEach { (user, v) -> room.receipts[user] = v.jsonArray[0].jsonPrimitive.content to v.jsonArray[1].long() }
            list("reports", r).map(::strings).forEach { (event, reporter, reason) -> room.reports += Triple(event!!, reporter!!, reason) }
        }
        json.obj("aliases")?.forEach { (alias, room) -> aliases[alias] = room.jsonPrimitive.content }
        json.obj("txns")?.forEach { (key, id) -> txns[key] = id.jsonPrimitive.content }
        json.obj("media")?.forEach { (id, m) -> strings(m).let { (type, bytes) -> media[id] = Media(type!!, Base64.getDecoder().decode(bytes)) } }
        for (m in list("to_device").map { it.jsonObject }) toDevice += ToDeviceMessage(m["pos"]!!.long(), m.str("user_id")!!, m.str("device_id")!!, m.obj("event")!!)
        toDeviceTxns += strings(json["to_device_txns"]!!).map { it!! }
    }

    // ---- sessions ----

    fun login(body: JsonObject, baseUrl: String): JsonObject = locked {
        // Only password login is accepted here, and any other login type, such as m.login.token,
        // gives 400 M_UNKNOWN. A Matrix homeserver may offer further login types.
        if (body.str("type") != "m.login.password") throw MatrixError(400, "M_UNKNOWN", "Unknown login type ${body.str("type")}")
        val name = body.obj("identifier")?.let {
            if (it.str("type") != "m.id.user") throw MatrixError(400, "M_UNKNOWN", "Unknown identifier type ${it.str("type")}")
            it.str("user")
        } ?: body.str("user") ?: throw MatrixError(400, "M_MISSING_PARAM", "Missing user")
        val user = users[userId(name)]
        if (user == null || user.password != body.str("password")) throw forbidden("Invalid username or password")
        loginResponse(newSession(user.id, body.str("device_id"), body.str("initial_device_display_name")), baseUrl)
    }

    /** A new session (access token) of the seeded user [name] on the device [deviceId] (null: a new device) named [deviceName]. */
    fun newSession(name: String, deviceId: String?, deviceName: String? = null): Session = locked {
        val user = user(userId(name))
        Session("syt_" + randomId(40), user.id, deviceId ?: randomId(10, "ABCDEFGHIJKLMNOPQRSTUVWXYZ"), deviceName)
            .also { sessions[it.token] = it }
    }

    /** The devices of the user of [s]: one per device that has a session, with the name its login gave. */
    fun devices(s: Session): JsonObject = locked {
        val devices = sessions.values.filter { it.userId == s.userId }.groupBy { it.deviceId }
        buildJsonObject {
            putJsonArray("devices") {
                devices.forEach { (id, logins) ->
                    add(buildJsonObject { put("device_id", id); logins.firstNotNullOfOrNull { it.deviceName }?.let { put("display_name", it) } })
                }
            }
        }
    }

    fun loginResponse(session: Session, baseUrl: String): JsonObject = locked {
        buildJsonObject {
            put("user_id", session.userId); put("access_token", session.token); put("device_id", session.deviceId)
            put("home_server", serverName)
            putJsonObject("well_known") { putJsonObject("m.homeserver") { put("base_url", baseUrl) } }
        }
    }

    /**
     * Registers a new user once the user-interactive authentication is done: a stage of each answer ("auth") is
     * checked (m.login.registration_token against the seed's tokens, m.login.dummy), and while no flow is complete
     * the answer is 401 with the flows, the stages done and the session.
     */
    fun register(body: JsonObject, baseUrl: String): JsonObject = locked {
        val settings = registration ?: throw forbidden("Registration is disabled")
        val name = body.str("username") ?: randomId(12, "abcdefghijklmnopqrstuvwxyz0123456789")
        if (!name.matches(Regex("[a-z0-9._=/+-]+"))) throw MatrixError(400, "M_INVALID_USERNAME", "Invalid user name $name")
        if (userId(name) in users) throw MatrixError(400, "M_USER_IN_USE", "User ID already taken")
        val password = body.str("password") ?: throw MatrixError(400, "M_MISSING_PARAM", "Missing password")
        val flows = settings["flows"]?.jsonArray.orEmpty().map { flow -> flow.jsonArray.map { it.jsonPrimitive.content } }
        val auth = body.obj("auth")
        val sessionId = auth?.str("session") ?: randomId(24)
        val completed = if (auth?.str("session") == null) mutableListOf<String>().also { authSessions[sessionId] = it }
        else authSessions[sessionId] ?: throw MatrixError(400, "M_UNKNOWN", "Unknown session $sessionId")
        val refused = auth?.str("type")?.let { answerStage(settings, it, auth.str("token"), completed, fallback = false) }
        if (flows.none { completed.containsAll(it) }) throw authenticationRequired(flows, completed, sessionId, refused)
        authSessions.remove(sessionId)
        val user = User(userId(name), password).also { users[it.id] = it }
        user.profile["displayname"] = JsonPrimitive(name)
        loginResponse(newSession(name, body.str("device_id"), body.str("initial_device_display_name")), baseUrl)
    }

    /** The 401 answer of a user-interactive authentication that goes on: its flows, the stages done, its session and why the last answer was refused. */
    private fun authenticationRequired(flows: List<List<String>>, completed: List<String>, session: String, refused: MatrixError?) =
        MatrixError(401, refused?.errcode ?: "", refused?.message ?: "", buildJsonObject {
            putJsonArray("flows") { flows.forEach { flow -> add(buildJsonObject { put("stages", JsonArray(flow.map(::JsonPrimitive))) }) } }
            put("completed", JsonArray(completed.map(::JsonPrimitive)))
            putJsonObject("params") {}
            put("session", session)
            if (refused != null) { put("errcode", refused.errcode); put("error", refused.message) }
        })

    /** Checks the answer to the stage [type]; done, it joins [completed], else the refusal is returned. */
    private fun answerStage(settings: JsonObject, type: String, token: String?, completed: MutableList<String>, fallback: Boolean): MatrixError? =
        when {
            // m.login.terms counts as done only when it is answered on the fallback page. Sent as
            // the "auth" of a registration request, it gives 400 M_UNRECOGNIZED here. The
            // client-server API instead lets a client complete that stage by submitting its type
            // with the session.
            type == "m.login.dummy" || (fallback && type == "m.login.terms") -> null.also { completed += type }
            type == "m.login.registration_token" ->
                if (settings["tokens"]?.jsonArray.orEmpty().any { it.jsonPrimitive.content == token }) null.also { completed += type }
                else forbidden("Invalid registration token")
            else -> MatrixError(400, "M_UNRECOGNIZED", "Unknown authentication type $type")
        }

    /**
     * The stage [type] answered on the fallback web page of the authentication [session] (a registration token, or
     * the accepted terms); null when it is done, else why not. The client then goes on with the session alone.
     */
    fun fallback(type: String, session: String?, token: String?): String? = locked {
        val completed = authSessions[session] ?: return@locked "Unknown session $session"
        answerStage(registration ?: return@locked "Registration is disabled", type, token, completed, fallback = true)?.message
    }

    fun session(token: String?): Session = locked {
        if (token == null) throw MatrixError(401, "M_MISSING_TOKEN", "Missing access token")
        sessions[token] ?: throw MatrixError(401, "M_UNKNOWN_TOKEN", "Unknown access token")
    }

    fun logout(s: Session) = locked { sessions.remove(s.token); changed.signalAll() }

    // ---- events and power levels ----

    private fun append(room: Room, type: String, stateKey: String?, sender: String, content: JsonObject,
                       txnId: String? = null, device: String? = null): Event {
        val prev = stateKey?.let { room.state[type to it] }
        val event = Event(++pos, room.id, "$" + randomId(43), type, stateKey, sender, content,
            System.currentTimeMillis(), prev?.content, txnId, device)
        room.events += event
        if (stateKey != null) room.state[type to stateKey] = event
        changed.signalAll()
        return event
    }

    private fun memberContent(userId: String, membership: String, extra: JsonObject? = null) = buildJsonObject {
        put("membership", membership)
        users[userId]?.profile?.forEach { (k, v) -> if (k == "displayname" || k == "avatar_url") put(k, v) }
        extra?.forEach { (k, v) -> put(k, v) }
    }

    private fun room(roomId: String) = rooms[roomId] ?: throw notFound("Unknown room $roomId")

    private fun joinedRoom(s: Session, roomId: String) = room(roomId).also {
        if (it.membership(s.userId) != "join") throw forbidden("User ${s.userId} not in room $roomId")
    }

    private fun powerLevels(room: Room) = room.state["m.room.power_levels" to ""]?.content

    private fun level(room: Room, userId: String): Long {
        val pl = powerLevels(room) ?: return if (room.state["m.room.create" to ""]?.sender == userId) 100 else 0
        return pl.obj("users")?.get(userId)?.jsonPrimitive?.longOrNull ?: pl.long("users_default", 0)
    }

    private fun JsonObject.long(key: String, default: Long) = (this[key] as? JsonPrimitive)?.longOrNull ?: default

    private fun requireLevel(room: Room, userId: String, needed: Long, what: String) {
        val has = level(room, userId)
        if (has < needed) throw forbidden("You don't have permission to $what (level $has < $needed)")
    }

    private fun eventLevel(room: Room, type: String, state: Boolean): Long {
        val pl = powerLevels(room) ?: return 0
        return pl.obj("events")?.get(type)?.jsonPrimitive?.longOrNull
            ?: if (state) pl.long("state_default", 50) else pl.long("events_default", 0)
    }

    fun send(s: Session, roomId: String, type: String, txnId: String, content: JsonObject): String = locked {
        val key = "${s.userId}|${s.deviceId}|$roomId|$txnId"
        txns[key]?.let { return@locked it }
        val room = joinedRoom(s, roomId)
        requireLevel(room, s.userId, eventLevel(room, type, false), "send $type")
        append(room, type, null, s.userId, content, txnId, s.deviceId).eventId.also { txns[key] = it }
    }

    /** Members redact their own events; others' events need the redact power level. */
    fun redact(s: Session, roomId: String, eventId: String, txnId: String, reason: String?): String = locked {
        val key = "${s.userId}|${s.deviceId}|$roomId|redact|$txnId"
        txns[key]?.let { return@locked it }
        val room = joinedRoom(s, roomId)
        val target = room.events.firstOrNull { it.eventId == eventId } ?: throw notFound("Event not found")
        if (target.sender != s.userId) requireLevel(room, s.userId, powerLevels(room)?.long("redact", 50) ?: 0, "redact")
        val content = buildJsonObject { put("redacts", eventId); reason?.let { put("reason", it) } }
        val redaction = append(room, REDACTION, null, s.userId, content, txnId, s.deviceId)
        target.redactedBecause = redaction
        redaction.eventId.also { txns[key] = it }
    }

    fun report(s: Session, roomId: String, eventId: String, reason: String?) = locked {
        val room = joinedRoom(s, roomId)
        if (room.events.none { it.eventId == eventId }) throw notFound("Event not found")
        room.reports += Triple(eventId, s.userId, reason)
        Unit
    }

    fun setTyping(s: Session, roomId: String, userId: String, body: JsonObject) = locked {
        if (userId != s.userId) throw forbidden("Cannot set another user's typing state")
        val room = joinedRoom(s, roomId)
        if (body["typing"]?.jsonPrimitive?.contentOrNull == "true")
            room.typing[userId] = System.currentTimeMillis() + ((body["timeout"] as? JsonPrimitive)?.longOrNull ?: 30_000)
        else room.typing.remove(userId)
        room.typingPos = ++pos
        changed.signalAll()
    }

    /** Sets the read receipt ([read]) and the fully-read marker (room account data m.fully_read). */
    fun setReadMarkers(s: Session, roomId: String, read: String?, fullyRead: String?) = locked {
        val room = joinedRoom(s, roomId)
        listOfNotNull(read, fullyRead).forEach { id -> if (room.events.none { it.eventId == id }) throw notFound("Event not found") }
        if (read != null) {
            room.receipts[s.userId] = read to System.currentTimeMillis()
            room.receiptPos = ++pos
        }
        if (fullyRead != null) user(s.userId).roomAccountData.getOrPut(room.id) { mutableMapOf() }["m.fully_read"] =
            ++pos to buildJsonObject { put("event_id", fullyRead) }
        changed.signalAll()
    }

    fun putState(s: Session, roomId: String, type: String, stateKey: String, content: JsonObject): String = locked {
        val room = joinedRoom(s, roomId)
        if (type == MEMBER && (stateKey != s.userId || content.str("membership") != "join"))
            throw forbidden("Use the membership endpoints to change membership")
        if (type != MEMBER) requireLevel(room, s.userId, eventLevel(room, type, true), "set $type")
        // Any alias named in an m.room.canonical_alias event is mapped to the room here without a
        // check, so a later join by that alias reaches this room. A Matrix homeserver refuses a
        // canonical alias that does not already point to the room.
        if (type == "m.room.canonical_alias") content.str("alias")?.let { aliases[it] = room.id }
        append(room, type, stateKey, s.userId, content).eventId
    }

    fun state(s: Session, roomId: String): JsonArray = locked {
        JsonArray(joinedRoom(s, roomId).state.values.sortedBy { it.pos }.map { it.json(s) })
    }

    fun stateEvent(s: Session, roomId: String, type: String, stateKey: String): JsonObject = locked {
        // The content is read from room.state as it was stored, so a redacted state event still
        // returns its full content here. A Matrix homeserver returns the redacted content.
        joinedRoom(s, roomId).state[type to stateKey]?.content ?: throw notFound("Event not found")
    }

    // ---- membership ----

    fun join(s: Session, roomIdOrAlias: String): JsonObject = locked {
        val roomId = if (roomIdOrAlias.startsWith("#")) aliases[roomIdOrAlias] ?: throw notFound("Unknown alias $roomIdOrAlias")
        else roomIdOrAlias
        val room = room(roomId)
        when (room.membership(s.userId)) {
            "join" -> {}
            "ban" -> throw forbidden("You are banned from this room")
            "invite" -> append(room, MEMBER, s.userId, s.userId, memberContent(s.userId, "join"))
            else -> if (room.state["m.room.join_rules" to ""]?.content?.str("join_rule") == "public")
                append(room, MEMBER, s.userId, s.userId, memberContent(s.userId, "join"))
            else throw forbidden("You are not invited to this room")
        }
        room.forgottenBy -= s.userId
        buildJsonObject { put("room_id", room.id) }
    }

    fun leave(s: Session, roomId: String) = locked {
        val room = room(roomId)
        when (room.membership(s.userId)) {
            "join", "invite" -> append(room, MEMBER, s.userId, s.userId, memberContent(s.userId, "leave"))
            "leave" -> {}
            else -> throw forbidden("User ${s.userId} not in room $roomId")
        }
        Unit
    }

    fun forget(s: Session, roomId: String) = locked {
        val room = room(roomId)
        if (room.membership(s.userId) in setOf("join", "invite")) throw MatrixError(400, "M_UNKNOWN", "User ${s.userId} is in room $roomId")
        room.forgottenBy += s.userId
        Unit
    }

    fun invite(s: Session, roomId: String, target: String?, reason: String? = null) = locked {
        target ?: throw MatrixError(400, "M_MISSING_PARAM", "Missing user_id")
        val room = joinedRoom(s, roomId)
        requireLevel(room, s.userId, powerLevels(room)?.long("invite", 0) ?: 0, "invite")
        if (target.endsWith(":$serverName") && target !in users) throw notFound("Unknown user $target")
        when (room.membership(target)) {
            "join" -> throw forbidden("$target is already in the room")
            "ban" -> throw forbidden("$target is banned from the room")
            "invite" -> {}
            else -> append(room, MEMBER, target, s.userId,
                memberContent(target, "invite", reason?.let { buildJsonObject { put("reason", it) } }))
        }
        Unit
    }

    /** Members may read the list; anyone may when the room's history is world readable. */
    fun joinedMembers(s: Session, roomId: String): JsonObject = locked {
        val room = room(roomId).takeIf { it.state["m.room.history_visibility" to ""]?.content?.str("history_visibility") == "world_readable" }
            ?: joinedRoom(s, roomId)
        buildJsonObject {
            putJsonObject("joined") {
                for (e in room.state.values.filter { it.membership == "join" }) putJsonObject(e.stateKey!!) {
                    put("display_name", e.content["displayname"] ?: JsonNull)
                    put("avatar_url", e.content["avatar_url"] ?: JsonNull)
                }
            }
        }
    }

    fun members(s: Session, roomId: String, membership: String?, notMembership: String?): JsonObject = locked {
        val room = joinedRoom(s, roomId)
        val chunk = room.state.values.filter { e ->
            e.type == MEMBER && (membership == null || e.membership == membership) && (notMembership == null || e.membership != notMembership)
        }
        buildJsonObject { put("chunk", JsonArray(chunk.sortedBy { it.pos }.map { it.json(s) })) }
    }

    fun joinedRooms(s: Session): JsonObject = locked {
        buildJsonObject { putJsonArray("joined_rooms") { rooms.values.filter { it.membership(s.userId) == "join" }.forEach { add(JsonPrimitive(it.id)) } } }
    }

    private fun addAlias(room: Room, sender: String, localpart: String) {
        val alias = "#$localpart:$serverName"
        if (alias in aliases) throw MatrixError(400, "M_ROOM_IN_USE", "Room alias $alias already taken")
        aliases[alias] = room.id
        append(room, "m.room.canonical_alias", "", sender, buildJsonObject { put("alias", alias) })
    }

    fun createRoom(s: Session, body: JsonObject): JsonObject = locked {
        val preset = body.str("preset") ?: if (body.str("visibility") == "public") "public_chat" else "private_chat"
        body.str("room_alias_name")?.let { if ("#$it:$serverName" in aliases) throw MatrixError(400, "M_ROOM_IN_USE", "Room alias already taken") }
        val invites = body["invite"]?.jsonArray.orEmpty().map { it.jsonPrimitive.content }
        val room = Room("!${randomId(18)}:$serverName").also { rooms[it.id] = it }
        val me = s.userId
        append(room, "m.room.create", "", me, buildJsonObject {
            put("creator", me); put("room_version", "10"); body.obj("creation_content")?.forEach { (k, v) -> put(k, v) }
        })
        append(room, MEMBER, me, me, memberContent(me, "join"))
        val pl = buildJsonObject {
            putJsonObject("users") { put(me, 100); if (preset == "trusted_private_chat") invites.forEach { put(it, 100) } }
            put("users_default", 0); put("events_default", 0); put("state_default", 50)
            put("invite", 0); put("kick", 50); put("ban", 50); put("redact", 50)
            putJsonObject("events") {
                listOf("m.room.power_levels", "m.room.history_visibility", "m.room.tombstone", "m.room.encryption").forEach { put(it, 100) }
                listOf("m.room.name", "m.room.avatar", "m.room.canonical_alias", "m.room.topic").forEach { put(it, 50) }
            }
        }
        append(room, "m.room.power_levels", "", me, JsonObject(pl + body.obj("power_level_content_override").orEmpty()))
        body.str("room_alias_name")?.let { addAlias(room, me, it) }
        append(room, "m.room.join_rules", "", me, buildJsonObject { put("join_rule", if (preset == "public_chat") "public" else "invite") })
        append(room, "m.room.history_visibility", "", me, buildJsonObject { put("history_visibility", "shared") })
        for (e in body["initial_state"]?.jsonArray.orEmpty()) {
            e as JsonObject
            append(room, e.str("type")!!, e.str("state_key") ?: "", me, e.obj("content") ?: JsonObject(emptyMap()))
        }
        body.str("name")?.let { append(room, "m.room.name", "", me, buildJsonObject { put("name", it) }) }
        body.str("topic")?.let { append(room, "m.room.topic", "", me, buildJsonObject { put("topic", it) }) }
        val direct = body["is_direct"]?.jsonPrimitive?.contentOrNull == "true"
        for (target in invites) append(room, MEMBER, target, me,
            memberContent(target, "invite", if (direct) buildJsonObject { put("is_direct", true) } else null))
        buildJsonObject { put("room_id", room.id) }
    }

    // ---- directories ----

    /** All other users whose id or display name holds [term] (this server shares its whole user list). */
    fun searchUsers(s: Session, term: String, limit: Int): JsonObject = locked {
        val found = users.values.filter { u ->
            u.id != s.userId && (u.id.contains(term, true) || (u.profile["displayname"] as? JsonPrimitive)?.contentOrNull?.contains(term, true) == true)
        }
        buildJsonObject {
            put("limited", found.size > limit)
            putJsonArray("results") {
                found.take(limit).forEach { u ->
                    add(buildJsonObject {
                        put("user_id", u.id)
                        u.profile["displayname"]?.let { put("display_name", it) }
                        u.profile["avatar_url"]?.let { put("avatar_url", it) }
                    })
                }
            }
        }
    }

    /** The rooms with the public join rule whose name, topic or alias holds [term]. */
    fun publicRooms(term: String?, limit: Int): JsonObject = locked {
        val found = rooms.values.filter { it.state["m.room.join_rules" to ""]?.content?.str("join_rule") == "public" }.map { room ->
            fun value(type: String, key: String) = room.state[type to ""]?.content?.str(key)
            buildJsonObject {
                put("room_id", room.id)
                value("m.room.name", "name")?.let { put("name", it) }
                value("m.room.topic", "topic")?.let { put("topic", it) }
                value("m.room.canonical_alias", "alias")?.let { put("canonical_alias", it) }
                put("num_joined_members", room.members("join").size)
                put("world_readable", value("m.room.history_visibility", "history_visibility") == "world_readable")
                // guest_can_join is always false here, whatever m.room.guest_access holds. A
                // Matrix homeserver derives it from that state event.
                put("guest_can_join", false)
                put("join_rule", "public")
            }
        }.filter { room -> term == null || listOf("name", "topic", "canonical_alias").any { room.str(it)?.contains(term, true) == true } }
        // The list is cut at [limit] with no next_batch token, and no since parameter is taken.
        // Public rooms past the first [limit] matches therefore cannot be paged to, unlike with
        // the directory endpoint of the client-server API.
        buildJsonObject { put("chunk", JsonArray(found.take(limit))); put("total_room_count_estimate", found.size) }
    }

    // ---- profile, account data, filters ----

    private fun user(userId: String) = users[userId] ?: throw notFound("Unknown user $userId")

    fun profile(userId: String, key: String?): JsonObject = locked {
        val profile = user(userId).profile
        if (key == null) JsonObject(profile.toMap())
        else JsonObject(mapOf(key to (profile[key] ?: throw notFound("Profile field $key not set"))))
    }

    fun setProfile(s: Session, userId: String, key: String, body: JsonObject) = locked {
        if (userId != s.userId) throw forbidden("Cannot set another user's profile")
        val user = user(userId)
        val value = body[key]
        if (value == null || value is JsonNull) user.profile.remove(key) else user.profile[key] = value
        if (key == "displayname" || key == "avatar_url") for (room in rooms.values) {
            val member = room.state[MEMBER to userId]?.takeIf { it.membership == "join" } ?: continue
            val content = member.content - key + (if (value == null || value is JsonNull) emptyMap() else mapOf(key to value))
            append(room, MEMBER, userId, userId, JsonObject(content))
        }
        Unit
    }

    // ---- cross-signing keys ----

    private val uiaSessions = mutableSetOf<String>()

    /** Keeps the user's cross-signing keys once the account's password is given (user-interactive authentication). */
    fun uploadCrossSigningKeys(s: Session, body: JsonObject) = locked {
        val user = user(s.userId)
        val auth = body.obj("auth")
        val session = auth?.str("session")?.takeIf { it in uiaSessions } ?: randomId(24).also { uiaSessions += it }
        val authUser = auth?.obj("identifier")?.str("user") ?: auth?.str("user")
        if (auth?.str("type") != "m.login.password" || authUser?.let(::userId) != s.userId || auth.str("password") != user.password) {
            throw authenticationRequired(listOf(listOf("m.login.password")), emptyList(), session, auth?.let { forbidden("Invalid password") })
        }
        uiaSessions -= session
        val master = body.obj("master_key") ?: throw MatrixError(400, "M_MISSING_PARAM", "Missing master_key")
        val masterKey = crossSigningPublicKey(master, "master", s.userId)
        val signed = listOf("self_signing", "user_signing").associateWith { body.obj("${it}_key") }
        for ((usage, key) in signed) if (key != null) {
            crossSigningPublicKey(key, usage, s.userId)
            val signature = key.obj("signatures")?.obj(s.userId)?.str("ed25519:$masterKey")
            if (signature == null || !ed25519Verify(masterKey, JsonObject(key - "signatures" - "unsigned"), signature))
                throw MatrixError(400, "M_INVALID_SIGNATURE", "The $usage key is not signed by the master key")
        }
        user.crossSigningKeys["master"] = master
        signed.forEach { (usage, key) -> if (key != null) user.crossSigningKeys[usage] = key }
    }

    private fun crossSigningPublicKey(key: JsonObject, usage: String, userId: String): String {
        if (key.str("user_id") != userId || key["usage"]?.jsonArray?.map { it.jsonPrimitive.content } != listOf(usage))
            throw MatrixError(400, "M_INVALID_PARAM", "The $usage key is not one of $userId")
        return key.obj("keys")?.values?.singleOrNull()?.jsonPrimitive?.content
            ?: throw MatrixError(400, "M_INVALID_PARAM", "The $usage key needs one ed25519 key")
    }

    private fun ed25519Verify(publicKey: String, json: JsonObject, signature: String): Boolean = runCatching {
        val der = HexFormat.of().parseHex("302a300506032b6570032100") + Base64.getDecoder().decode(publicKey)
        Signature.getInstance("Ed25519").run {
            initVerify(KeyFactory.getInstance("Ed25519").generatePublic(X509EncodedKeySpec(der)))
            update(canonical(json).encodeToByteArray())
            verify(Base64.getDecoder().decode(signature))
        }
    }.getOrDefault(false)

    private fun canonical(e: JsonElement): String = when (e) {
        is JsonObject -> e.entries.sortedBy { it.key }.joinToString(",", "{", "}") { JsonPrimitive(it.key).toString() + ":" + canonical(it.value) }
        is JsonArray -> e.joinToString(",", "[", "]") { canonical(it) }
        else -> e.toString()
    }

    /** The cross-signing keys of the asked users (the user-signing key only of the asker); no device keys are kept. */
    fun queryKeys(s: Session, body: JsonObject): JsonObject = locked {
        val asked = body.obj("device_keys")?.keys.orEmpty().mapNotNull { users[it] }
        fun keys(usage: String) = buildJsonObject {
            asked.forEach { u -> u.crossSigningKeys[usage]?.takeIf { usage != "user_signing" || u.id == s.userId }?.let { put(u.id, it) } }
        }
        buildJsonObject {
            putJsonObject("failures") {}
            putJsonObject("device_keys") { asked.forEach { put(it.id, JsonObject(emptyMap())) } }
            put("master_keys", keys("master"))
            put("self_signing_keys", keys("self_signing"))
            put("user_signing_keys", keys("user_signing"))
        }
    }

    // ---- send-to-device messages ----

    /** Keeps each message (user id -> device id, "*": each device with a session of the user -> content) for its device. */
    fun sendToDevice(s: Session, type: String, txnId: String, messages: JsonObject) = locked {
        if (!toDeviceTxns.add("${s.token}/$txnId")) return@locked
        for ((userId, devices) in messages) {
            val user = user(userId)
            for ((deviceId, content) in devices.jsonObject) {
                val targets = if (deviceId == "*") sessions.values.filter { it.userId == user.id }.map { it.deviceId }.distinct() else listOf(deviceId)
                for (target in targets) toDevice += ToDeviceMessage(++pos, user.id, target, buildJsonObject {
                    put("type", type); put("sender", s.userId); put("content", content)
                })
            }
        }
        changed.signalAll()
    }

    // ---- media repository ----

    /** Keeps an uploaded file; its content URI is mxc://<server name>/<media id>. */
    fun upload(s: Session, contentType: String, bytes: ByteArray): JsonObject = locked {
        val id = randomId(24)
        media[id] = Media(contentType, bytes)
        buildJsonObject { put("content_uri", "mxc://$serverName/$id") }
    }

    fun media(server: String, mediaId: String): Media = locked {
        media[mediaId]?.takeIf { server == serverName } ?: throw notFound("Unknown media $server/$mediaId")
    }

    private fun ownUser(s: Session, userId: String) =
        if (userId != s.userId) throw forbidden("Cannot access account data of other users") else user(userId)

    fun accountData(s: Session, userId: String, roomId: String?, type: String): JsonObject = locked {
        val user = ownUser(s, userId)
        val data = if (roomId == null) user.accountData else user.roomAccountData[roomId].orEmpty()
        data[type]?.second ?: throw notFound("Account data not found")
    }

    fun setAccountData(s: Session, userId: String, roomId: String?, type: String, content: JsonObject) = locked {
        val user = ownUser(s, userId)
        val data = if (roomId == null) user.accountData else user.roomAccountData.getOrPut(room(roomId).id) { mutableMapOf() }
        data[type] = ++pos to content
        changed.signalAll()
        Unit
    }

    fun addFilter(s: Session, userId: String, filter: JsonObject): JsonObject = locked {
        val user = ownUser(s, userId)
        user.filters += filter
        buildJsonObject { put("filter_id", (user.filters.size - 1).toString()) }
    }

    fun filter(s: Session, userId: String, id: String): JsonObject = locked {
        ownUser(s, userId).filters.getOrNull(id.toIntOrNull() ?: -1) ?: throw notFound("No such filter")
    }

    // ---- reading the event streams ----

    private fun token(value: String?, name: String): Long? =
        value?.let { it.toLongOrNull() ?: throw MatrixError(400, "M_INVALID_PARAM", "Invalid $name token") }

    fun messages(s: Session, roomId: String, dir: String, from: String?, limit: Int): JsonObject = locked {
        val room = room(roomId)
        val member = room.state[MEMBER to s.userId]
        // Here, what a user may read depends only on the caller's own membership. A joined member
        // reads the whole timeline back to the room's creation, and a former member reads up to
        // their leave or ban, whatever m.room.history_visibility says. A Matrix homeserver filters
        // events by that setting.
        val until = when (member?.membership) {
            "join" -> Long.MAX_VALUE
            "leave", "ban" -> member!!.pos
            else -> throw forbidden("User ${s.userId} not in room $roomId")
        }
        // Without a from token, the start is the current stream position, so dir "f" then returns
        // an empty chunk. The client-server API instead starts a forward read without from at the
        // oldest visible event.
        val start = token(from, "from") ?: pos
        val visible = room.events.filter { it.pos <= until }
        val chunk: List<Event>
        val end: Long?
        if (dir == "b") {
            val before = visible.filter { it.pos <= start }
            chunk = before.takeLast(limit).reversed()
            end = if (before.size > limit) chunk.last().pos - 1 else null
        } else {
            chunk = visible.filter { it.pos > start }.take(limit)
            end = chunk.lastOrNull()?.pos
        }
        buildJsonObject {
            put("start", start.toString())
            if (end != null) put("end", end.toString())
            put("chunk", JsonArray(chunk.map { it.json(s) }))
        }
    }

    /** The sync response for [s], or null when there is nothing new since [since] (then the caller waits). */
    private fun syncBody(s: Session, since: Long?, fullState: Boolean, limit: Int, force: Boolean): JsonObject? {
        val user = user(s.userId)
        val join = mutableMapOf<String, JsonElement>()
        val invite = mutableMapOf<String, JsonElement>()
        val leave = mutableMapOf<String, JsonElement>()
        fun after(p: Long) = since == null || p > since
        fun accountData(data: Map<String, Pair<Long, JsonObject>>) = buildJsonObject {
            putJsonArray("events") {
                data.filter { after(it.value.first) }.forEach { (type, v) -> add(buildJsonObject { put("type", type); put("content", v.second) }) }
            }
        }
        fun timeline(room: Room, events: List<Event>, full: Boolean): JsonObject {
            val shown = events.takeLast(limit)
            val gap = if (full) room.state.values else events.dropLast(shown.size).filter { it.stateKey != null }
            val state = gap.mapNotNull { room.state[it.type to it.stateKey!!] }.distinct().filter { it !in shown }
            return buildJsonObject {
                putJsonObject("state") { put("events", JsonArray(state.sortedBy { it.pos }.map { it.json(s) })) }
                putJsonObject("timeline") {
                    put("events", JsonArray(shown.map { it.json(s) }))
                    put("limited", shown.size < events.size)
                    put("prev_batch", ((shown.firstOrNull()?.pos ?: pos + 1) - 1).toString())
                }
                val roomData = user.roomAccountData[room.id].orEmpty()
                put("account_data", accountData(roomData))
                if (room.membership(s.userId) == "join") {
                    putJsonObject("ephemeral") {
                        putJsonArray("events") {
                            if (full || after(room.typingPos)) add(buildJsonObject {
                                put("type", "m.typing")
                                val now = System.currentTimeMillis()
                                putJsonObject("content") { putJsonArray("user_ids") { room.typing.filterValues { it > now }.keys.forEach { add(JsonPrimitive(it)) } } }
                            })
                            if ((full || after(room.receiptPos)) && room.receipts.isNotEmpty()) add(buildJsonObject {
                                put("type", "m.receipt")
                                putJsonObject("content") {
                                    room.receipts.entries.groupBy { it.value.first }.forEach { (eventId, readers) ->
                                        putJsonObject(eventId) { putJsonObject("m.read") { readers.forEach { putJsonObject(it.key) { put("ts", it.value.second) } } } }
                                    }
                                }
                            })
                        }
                    }
                    putJsonObject("summary") {
                        putJsonArray("m.heroes") { (room.members("join") + room.members("invite")).minus(s.userId).take(5).forEach { add(JsonPrimitive(it)) } }
                        put("m.joined_member_count", room.members("join").size)
                        put("m.invited_member_count", room.members("invite").size)
                    }
                }
            }
        }
        for (room in rooms.values) {
            val member = room.state[MEMBER to s.userId] ?: continue
            when (member.membership) {
                "join" -> {
                    val joined = since == null || room.events.any {
                        it.pos > since && it.stateKey == s.userId && it.membership == "join" && it.prevContent?.str("membership") != "join"
                    }
                    val full = joined || fullState
                    // a room joined since [since] gets its recent timeline (limited, with prev_batch), not only what came after
                    val events = if (joined) room.events else room.events.filter { after(it.pos) }
                    val hasData = user.roomAccountData[room.id].orEmpty().values.any { after(it.first) }
                    val ephemeral = after(room.typingPos) || after(room.receiptPos)
                    if (full || events.isNotEmpty() || hasData || ephemeral) join[room.id] = timeline(room, events, full)
                }
                "invite" -> if (after(member.pos)) invite[room.id] = buildJsonObject {
                    putJsonObject("invite_state") {
                        val keys = listOf("m.room.create", "m.room.name", "m.room.avatar", "m.room.join_rules", "m.room.canonical_alias", "m.room.encryption")
                        val stripped = keys.mapNotNull { room.state[it to ""] } + listOfNotNull(room.state[MEMBER to member.sender], member)
                        put("events", JsonArray(stripped.map { it.stripped() }))
                    }
                }
                else -> if (since != null && member.pos > since && s.userId !in room.forgottenBy) {
                    val wasInvited = member.prevContent?.str("membership") == "invite"
                    leave[room.id] = timeline(room, if (wasInvited) listOf(member) else room.events.filter { it.pos > since && it.pos <= member.pos }, false)
                }
            }
        }
        val global = accountData(user.accountData)
        // the messages up to [since] are acknowledged: each is delivered until a later sync of its device (kept in the state file)
        if (since != null && toDevice.removeAll { it.userId == s.userId && it.deviceId == s.deviceId && it.pos <= since }) save()
        val toDeviceEvents = toDevice.filter { it.userId == s.userId && it.deviceId == s.deviceId }.map { it.json }
        if (!force && since != null && join.isEmpty() && invite.isEmpty() && leave.isEmpty() && global["events"]!!.jsonArray.isEmpty() &&
            toDeviceEvents.isEmpty()) return null
        return buildJsonObject {
            put("next_batch", pos.toString())
            putJsonObject("rooms") { put("join", JsonObject(join)); put("invite", JsonObject(invite)); put("leave", JsonObject(leave)) }
            put("account_data", global)
            // Presence is never tracked here: the presence section of every sync is an empty list,
            // whereas a Matrix homeserver reports the presence of users who share rooms.
            putJsonObject("presence") { putJsonArray("events") {} }
            putJsonObject("to_device") { put("events", JsonArray(toDeviceEvents)) }
        }
    }

    fun sync(s: Session, sinceParam: String?, timeoutMs: Long, fullState: Boolean, filter: JsonObject?): JsonObject = locked {
        val since = token(sinceParam, "since")?.takeIf { it <= pos } // a token from before a restart starts over
        // Of the filter, only room.timeline.limit is read. Other filter fields, such as event
        // types, senders or lazy loading of members, are ignored, so each sync returns its events
        // unfiltered, unlike a Matrix homeserver, which applies them.
        val limit = filter?.obj("room")?.obj("timeline")?.get("limit")?.jsonPrimitive?.longOrNull?.toInt() ?: 10
        val deadline = System.currentTimeMillis() + timeoutMs
        var body: JsonObject? = null
        while (body == null) {
            val now = System.currentTimeMillis()
            // a typing timeout that ran out changes the room's typing position; a waiting sync wakes for the next one
            rooms.values.forEach { room -> if (room.typing.values.removeIf { it <= now }) room.typingPos = ++pos }
            val left = deadline - now
            body = syncBody(s, since, fullState, limit, force = left <= 0 || s.token !in sessions)
            val expiry = rooms.values.flatMap { it.typing.values }.minOrNull() ?: deadline
            if (body == null) changed.await(minOf(left, expiry - now), TimeUnit.MILLISECONDS)
        }
        body
    }
}
