// The Matrix homeserver stand-in (stubs/homeserver): a small working homeserver on 127.0.0.1 that serves the
// client-server API endpoints (/_matrix/client/v3) and the media repository that the project's client and a person
// with curl use. Users, rooms, power levels and account data come from seed.json (or the file given); the state lives
// in memory, and with the setting homeserver.state also in that file (loaded at start when it exists). Registration
// asks for the seed's flows (user-interactive authentication; a fallback web page per stage).
// Start: HomeServer.start(port, seed) in tests, or main (settings homeserver.port, homeserver.seed, homeserver.state,
// homeserver.name, homeserver.host; or the arguments [port [seed]]). The login methods offered: SignIn.kt (settings
// homeserver.login, homeserver.ssoUser).
package net.braralia.homeserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class HomeServer private constructor(
    private val http: HttpServer, private val executor: ExecutorService, val state: ServerState, private val signIn: SignIn,
) {
    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://${http.address.hostString}:$port"

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    private inner class Call(val exchange: HttpExchange) {
        val method: String = exchange.requestMethod
        val rawPath: String = exchange.requestURI.rawPath
        val path: List<String> = rawPath.removePrefix(PREFIX).split("/").map(::decode)
        val query: Map<String, String> = params(exchange.requestURI.rawQuery.orEmpty())
        /** The form-encoded body (the OAuth 2.0 endpoints). */
        val form: Map<String, String> by lazy { params(exchange.requestBody.readBytes().decodeToString().replace("+", "%20")) }
        val body: JsonObject by lazy {
            val text = exchange.requestBody.readBytes().decodeToString()
            if (text.isBlank()) JsonObject(emptyMap())
            else runCatching { Json.parseToJsonElement(text).jsonObject }.getOrElse { throw MatrixError(400, "M_NOT_JSON", "Content not JSON") }
        }
        val session: Session by lazy {
            state.session(exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim() ?: query["access_token"])
        }
        val baseUrl: String get() = exchange.requestHeaders.getFirst("Host")?.let { "http://$it" } ?: this@HomeServer.baseUrl

        /** The path's wildcard segments when [method] and [pattern] ("rooms/STAR/join", STAR = "*") match, else null. */
        fun on(method: String, pattern: String): List<String>? {
            val parts = pattern.split("/")
            if (method != this.method || !rawPath.startsWith(PREFIX) || parts.size != path.size) return null
            if (parts.indices.any { parts[it] != "*" && parts[it] != path[it] }) return null
            return parts.indices.filter { parts[it] == "*" }.map { path[it] }
        }

        fun eventId(id: String) = buildJsonObject { put("event_id", id) }
    }

    private fun decode(s: String) = URLDecoder.decode(s.replace("+", "%2B"), Charsets.UTF_8)
    private fun params(raw: String) = raw.split("&").filter { it.isNotEmpty() }
        .associate { it.substringBefore("=").let(::decode) to it.substringAfter("=", "").let(::decode) }

    private fun route(c: Call): JsonElement {
        val st = state
        if (c.method == "GET" && c.rawPath == "/.well-known/matrix/client")
            return buildJsonObject { putJsonObject("m.homeserver") { put("base_url", c.baseUrl) } }
        if (c.method == "GET" && c.rawPath == "/_matrix/client/versions") {
            return buildJsonObject {
                putJsonArray("versions") { (1..12).forEach { add(JsonPrimitive("v1.$it")) } }
                putJsonObject("unstable_features") {}
            }
        }
        c.on("GET", "login")?.let { return signIn.flows() }
        c.on("POST", "login")?.let {
            return if (c.body.str("type") == "m.login.token") signIn.tokenLogin(c.body, c.baseUrl) else st.login(c.body, c.baseUrl)
        }
        c.on("GET", "login/sso/redirect")?.let { signIn.ssoRedirect(c.query["redirectUrl"]) }
        if (c.method == "GET" && c.rawPath == "/_matrix/client/v1/auth_metadata") return signIn.metadata(c.baseUrl)
        if (c.method == "POST" && c.rawPath == "/oauth2/register") return signIn.register(c.body)
        if (c.method == "GET" && c.rawPath == "/oauth2/authorize") signIn.authorize(c.query)
        if (c.method == "POST" && c.rawPath == "/oauth2/device") return signIn.deviceAuthorization(c.form, c.baseUrl)
        if (c.method == "GET" && c.rawPath == "/oauth2/device/verify") return signIn.verify(c.query["user_code"])
        if (c.method == "POST" && c.rawPath == "/oauth2/token") return signIn.token(c.form)
        c.on("POST", "register")?.let { return st.register(c.body, c.baseUrl) }
        c.on("GET", "profile/*")?.let { (user) -> return st.profile(user, null) }
        c.on("GET", "profile/*/*")?.let { (user, key) -> return st.profile(user, key) }

        if (!c.rawPath.startsWith(PREFIX)) throw MatrixError(404, "M_UNRECOGNIZED", "Unrecognized request")
        val s by lazy { c.session }
        val ok = JsonObject(emptyMap())
        c.on("POST", "logout")?.let { st.logout(s); return ok }
        c.on("GET", "devices")?.let { return st.devices(s) }
        c.on("GET", "account/whoami")?.let {
            return buildJsonObject { put("user_id", s.userId); put("device_id", s.deviceId); put("is_guest", false) }
        }
        c.on("GET", "sync")?.let {
            val filter = c.query["filter"]?.let { f ->
                if (f.trimStart().startsWith("{")) Json.parseToJsonElement(f).jsonObject
                else runCatching { st.filter(s, s.userId, f) }.getOrNull()
            }
            val timeout = c.query["timeout"]?.toLongOrNull() ?: 0
            return st.sync(s, c.query["since"], timeout, c.query["full_state"] == "true", filter)
        }
        c.on("PUT", "rooms/*/send/*/*")?.let { (room, type, txn) -> return c.eventId(st.send(s, room, type, txn, c.body)) }
        c.on("PUT", "sendToDevice/*/*")?.let { (type, txn) -> st.sendToDevice(s, type, txn, c.body.obj("messages") ?: ok); return ok }
        c.on("PUT", "rooms/*/redact/*/*")?.let { (room, event, txn) -> return c.eventId(st.redact(s, room, event, txn, c.body.str("reason"))) }
        c.on("POST", "rooms/*/report/*")?.let { (room, event) -> st.report(s, room, event, c.body.str("reason")); return ok }
        c.on("PUT", "rooms/*/typing/*")?.let { (room, user) -> st.setTyping(s, room, user, c.body); return ok }
        c.on("POST", "rooms/*/read_markers")?.let { (room) ->
            st.setReadMarkers(s, room, c.body.str("m.read"), c.body.str("m.fully_read")); return ok
        }
        // Only m.read is accepted; the Matrix spec also defines m.read.private and m.fully_read
        // receipts, which get 400 M_INVALID_PARAM here.
        c.on("POST", "rooms/*/receipt/*/*")?.let { (room, type, event) ->
            if (type != "m.read") throw MatrixError(400, "M_INVALID_PARAM", "Unknown receipt type $type")
            st.setReadMarkers(s, room, event, null); return ok
        }
        c.on("PUT", "rooms/*/state/*/*")?.let { (room, type, key) -> return c.eventId(st.putState(s, room, type, key, c.body)) }
        c.on("PUT", "rooms/*/state/*")?.let { (room, type) -> return c.eventId(st.putState(s, room, type, "", c.body)) }
        c.on("GET", "rooms/*/state")?.let { (room) -> return st.state(s, room) }
        c.on("GET", "rooms/*/state/*/*")?.let { (room, type, key) -> return st.stateEvent(s, room, type, key) }
        c.on("GET", "rooms/*/state/*")?.let { (room, type) -> return st.stateEvent(s, room, type, "") }
        c.on("POST", "join/*")?.let { (room) -> return st.join(s, room) }
        c.on("POST", "rooms/*/join")?.let { (room) -> return st.join(s, room) }
        c.on("POST", "rooms/*/leave")?.let { (room) -> st.leave(s, room); return ok }
        c.on("POST", "rooms/*/forget")?.let { (room) -> st.forget(s, room); return ok }
        c.on("POST", "rooms/*/invite")?.let { (room) -> st.invite(s, room, c.body.str("user_id"), c.body.str("reason")); return ok }
        c.on("GET", "rooms/*/joined_members")?.let { (room) -> return st.joinedMembers(s, room) }
        c.on("GET", "rooms/*/members")?.let { (room) -> return st.members(s, room, c.query["membership"], c.query["not_membership"]) }
        c.on("GET", "joined_rooms")?.let { return st.joinedRooms(s) }
        // The spec makes dir required; here a missing dir pages backwards (b).
        c.on("GET", "rooms/*/messages")?.let { (room) ->
            return st.messages(s, room, c.query["dir"] ?: "b", c.query["from"], c.query["limit"]?.toIntOrNull() ?: 10)
        }
        c.on("PUT", "profile/*/*")?.let { (user, key) -> st.setProfile(s, user, key, c.body); return ok }
        c.on("GET", "user/*/account_data/*")?.let { (user, type) -> return st.accountData(s, user, null, type) }
        c.on("PUT", "user/*/account_data/*")?.let { (user, type) -> st.setAccountData(s, user, null, type, c.body); return ok }
        c.on("GET", "user/*/rooms/*/account_data/*")?.let { (user, room, type) -> return st.accountData(s, user, room, type) }
        c.on("PUT", "user/*/rooms/*/account_data/*")?.let { (user, room, type) -> st.setAccountData(s, user, room, type, c.body); return ok }
        c.on("POST", "user/*/filter")?.let { (user) -> return st.addFilter(s, user, c.body) }
        c.on("GET", "user/*/filter/*")?.let { (user, id) -> return st.filter(s, user, id) }
        c.on("POST", "keys/device_signing/upload")?.let { st.uploadCrossSigningKeys(s, c.body); return ok }
        c.on("POST", "keys/query")?.let { return st.queryKeys(s, c.body) }
        c.on("POST", "createRoom")?.let { return st.createRoom(s, c.body) }
        c.on("POST", "user_directory/search")?.let {
            return st.searchUsers(s, c.body.str("search_term").orEmpty(), c.body.str("limit")?.toIntOrNull() ?: 10)
        }
        c.on("POST", "publicRooms")?.let {
            return st.publicRooms(c.body.obj("filter")?.str("generic_search_term"), c.body.str("limit")?.toIntOrNull() ?: 100)
        }
        throw MatrixError(404, "M_UNRECOGNIZED", "Unrecognized request")
    }

    /**
     * The media repository (under /_matrix/media/v3/ and, with the access token, /_matrix/client/v1/media/): an
     * upload's content URI, or the [Media] of a download or thumbnail (the file as uploaded); null for other paths.
     */
    private fun media(c: Call): Any? {
        val prefix = MEDIA_PREFIXES.firstOrNull { c.rawPath.startsWith(it) } ?: return null
        val path = c.rawPath.removePrefix(prefix).split("/").map(::decode)
        return when {
            c.method == "POST" && path == listOf("upload") -> state.upload(c.session,
                c.exchange.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream",
                c.exchange.requestBody.readBytes())
            c.method == "GET" && path.size in 3..4 && path[0] in setOf("download", "thumbnail") -> {
                if (prefix == MEDIA_PREFIXES[1]) c.session
                state.media(path[1], path[2])
            }
            else -> null
        }
    }

    /** The fallback web page of an authentication stage (auth/TYPE/fallback/web): a form that answers the stage. */
    private fun fallbackPage(c: Call) {
        val type = c.path[1]
        val form = if (c.method == "POST") c.exchange.requestBody.readBytes().decodeToString().split("&")
            .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=", "")) } else emptyMap()
        val session = form["session"] ?: c.query["session"]
        val error = if (c.method == "POST") state.fallback(type, session, form["token"]) else null
        fun esc(s: String?) = s.orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
        val html = if (c.method == "POST" && error == null) "<html><body><p>Done. You may close this page.</p></body></html>"
        else """<html><body><form method="post"><p>${esc(type)}</p>${error?.let { "<p>${esc(it)}</p>" }.orEmpty()}
            <input type="hidden" name="session" value="${esc(session)}">
            ${if (type == "m.login.registration_token") "<input name=\"token\">" else ""}
            <button type="submit">Done</button></form></body></html>"""
        val bytes = html.toByteArray()
        c.exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        c.exchange.sendResponseHeaders(200, bytes.size.toLong())
        c.exchange.responseBody.use { it.write(bytes) }
    }

    private fun handle(exchange: HttpExchange) {
        val c = Call(exchange)
        if (c.on("GET", "auth/*/fallback/web") != null || c.on("POST", "auth/*/fallback/web") != null) return fallbackPage(c)
        val (status, json) = try {
            200 to (media(c) ?: route(c))
        } catch (e: MatrixError) {
            e.status to (e.body ?: buildJsonObject { put("errcode", e.errcode); put("error", e.message) })
        } catch (e: Redirect) {
            println("homeserver: ${c.method} ${c.rawPath} -> 302")
            exchange.responseHeaders.add("Location", e.location)
            exchange.sendResponseHeaders(302, -1)
            exchange.close()
            return
        } catch (e: OAuthError) {
            400 to buildJsonObject { put("error", e.error); put("error_description", e.message) }
        } catch (e: Exception) {
            500 to buildJsonObject { put("errcode", "M_UNKNOWN"); put("error", e.toString()) }
        }
        if (status == 200 && c.method != "GET") state.save()
        if (status != 200 || c.path != listOf("sync")) println("homeserver: ${c.method} ${c.rawPath} -> $status")
        val bytes = if (json is Media) json.bytes else json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", if (json is Media) json.contentType else "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        private const val PREFIX = "/_matrix/client/v3/"
        private val MEDIA_PREFIXES = listOf("/_matrix/media/v3/", "/_matrix/client/v1/media/")

        /**
         * Starts the stand-in on [port] (0 = a free port) with the users and rooms of [seed] (null = the bundled
         * seed.json), or with the [state] of an earlier run (a restart); [login] and [ssoUser]: see SignIn. With a
         * [stateFile] the state is loaded from it when it exists and written to it after each change.
         */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 8008, seed: Path? = null, serverName: String = "localhost",
                  host: String = System.getProperty("homeserver.host") ?: "127.0.0.1", state: ServerState? = null,
                  login: String = System.getProperty("homeserver.login") ?: "password",
                  ssoUser: String = System.getProperty("homeserver.ssoUser") ?: "alice", stateFile: Path? = null): HomeServer {
            val text = seed?.let { Files.readString(it) } ?: HomeServer::class.java.getResource("/seed.json")!!.readText()
            val state = state ?: ServerState(serverName).apply {
                if (stateFile != null && Files.exists(stateFile)) load(stateFile) else seed(Json.parseToJsonElement(text).jsonObject)
                file = stateFile
                save()
            }
            val http = HttpServer.create(InetSocketAddress(host, port), 0)
            val executor = Executors.newCachedThreadPool { Thread(it, "homeserver").apply { isDaemon = true } }
            http.executor = executor
            val server = HomeServer(http, executor, state, SignIn(state, login, ssoUser))
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val port = (args.getOrNull(0) ?: System.getProperty("homeserver.port"))?.toInt() ?: 8008
            val seed = (args.getOrNull(1) ?: System.getProperty("homeserver.seed"))?.let { Path.of(it) }
            val stateFile = System.getProperty("homeserver.state")?.let { Path.of(it) }
            val server = start(port, seed, System.getProperty("homeserver.name") ?: "localhost", stateFile = stateFile)
            println("Matrix homeserver stand-in listening on ${server.baseUrl} (server name ${server.state.serverName})")
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
            Thread.currentThread().join()
        }
    }
}
