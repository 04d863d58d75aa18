// The homeserver stand-in's sign-in stand-in (stubs/homeserver): no sign-in service or login page is rebuilt. The
// login methods offered are a setting (homeserver.login): "password" (the default), "sso" (single sign-on: the redirect
// signs in at once and hands a login token to the client's redirect URL) or "oauth2" (a minimal OAuth 2.0 server: auth
// metadata, client registration, authorization code with PKCE and device authorization, both signing in at once;
// "oauth2-device" offers the device authorization alone).
// Who is signed in is the seeded user of the setting homeserver.ssoUser. The tokens issued are the stand-in's own.
package net.braralia.homeserver

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

/** Answers with a redirect to [location] (302). */
class Redirect(val location: String) : Exception()

/** An OAuth 2.0 error answer (RFC 6749 5.2): status 400 with [error]. */
class OAuthError(val error: String, message: String) : Exception(message)

class SignIn(private val state: ServerState, val method: String, private val user: String) {
    private class Grant(val clientId: String, val scope: String, val redirectUri: String? = null, val challenge: String? = null) {
        @Volatile var approved = false
    }

    private val random = SecureRandom()
    private val loginTokens = ConcurrentHashMap<String, String>()
    private val clients = ConcurrentHashMap<String, JsonObject>()
    private val codes = ConcurrentHashMap<String, Grant>()
    private val deviceCodes = ConcurrentHashMap<String, Grant>()
    private val userCodes = ConcurrentHashMap<String, String>()

    private fun newId(n: Int = 32, chars: String = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789") =
        String(CharArray(n) { chars[random.nextInt(chars.length)] })

    private fun offers(m: String) = if (method.startsWith(m)) Unit else throw MatrixError(404, "M_UNRECOGNIZED", "Unrecognized request")

    private fun withQuery(uri: String, vararg params: Pair<String, String?>) = uri + (if ('?' in uri) "&" else "?") +
        params.filter { it.second != null }.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, Charsets.UTF_8)}" }

    fun flows(): JsonObject = buildJsonObject {
        putJsonArray("flows") {
            val types = when (method) { "password" -> listOf("m.login.password"); "sso" -> listOf("m.login.sso", "m.login.token"); else -> listOf() }
            types.forEach { add(buildJsonObject { put("type", it) }) }
        }
    }

    /** Single sign-on: signs [user] in and sends the browser back to [redirectUrl] with a one-time login token. */
    fun ssoRedirect(redirectUrl: String?): Nothing {
        offers("sso")
        redirectUrl ?: throw MatrixError(400, "M_MISSING_PARAM", "Missing redirectUrl")
        val token = newId()
        loginTokens[token] = user
        throw Redirect(withQuery(redirectUrl, "loginToken" to token))
    }

    /** m.login.token: the session of the user that the token was handed out for; a token is used once. */
    fun tokenLogin(body: JsonObject, baseUrl: String): JsonObject {
        val name = body.str("token")?.let { loginTokens.remove(it) } ?: throw forbidden("Invalid login token")
        return state.loginResponse(state.newSession(name, body.str("device_id"), body.str("initial_device_display_name")), baseUrl)
    }

    // ---- OAuth 2.0 ----

    fun metadata(baseUrl: String): JsonObject {
        offers("oauth2")
        return buildJsonObject {
            put("issuer", "$baseUrl/")
            put("authorization_endpoint", "$baseUrl/oauth2/authorize")
            put("token_endpoint", "$baseUrl/oauth2/token")
            put("registration_endpoint", "$baseUrl/oauth2/register")
            put("device_authorization_endpoint", "$baseUrl/oauth2/device")
            putJsonArray("response_types_supported") { add(JsonPrimitive("code")) }
            putJsonArray("grant_types_supported") {
                if (method == "oauth2") add(JsonPrimitive("authorization_code"))
                add(JsonPrimitive(DEVICE_CODE))
            }
            putJsonArray("code_challenge_methods_supported") { add(JsonPrimitive("S256")) }
        }
    }

    /** Dynamic client registration: any client gets an id. */
    fun register(body: JsonObject): JsonObject {
        offers("oauth2")
        val id = newId(16)
        clients[id] = body
        return JsonObject(body + ("client_id" to JsonPrimitive(id)))
    }

    private fun client(id: String?): String = id?.takeIf { clients.containsKey(it) } ?: throw OAuthError("invalid_client", "Unknown client")

    /** Signs [user] in at once and sends the browser back to the client's redirect URI with a code. */
    fun authorize(query: Map<String, String>): Nothing {
        if (method != "oauth2") throw OAuthError("unauthorized_client", "Only the device authorization is offered")
        val clientId = client(query["client_id"])
        val redirectUri = query["redirect_uri"]?.takeIf { uri ->
            clients[clientId]!!["redirect_uris"]?.jsonArray.orEmpty().any { it.jsonPrimitive.content == uri }
        } ?: throw OAuthError("invalid_request", "Unregistered redirect_uri")
        if (query["response_type"] != "code" || query["code_challenge_method"] != "S256" || query["code_challenge"] == null)
            throw Redirect(withQuery(redirectUri, "error" to "invalid_request", "state" to query["state"]))
        val code = newId()
        codes[code] = Grant(clientId, query["scope"].orEmpty(), redirectUri, query["code_challenge"])
        throw Redirect(withQuery(redirectUri, "code" to code, "state" to query["state"]))
    }

    /** Device authorization: a code for the user to confirm at the verification URI. */
    fun deviceAuthorization(form: Map<String, String>, baseUrl: String): JsonObject {
        offers("oauth2")
        val deviceCode = newId()
        val userCode = newId(8, "BCDFGHJKLMNPQRSTVWXZ")
        deviceCodes[deviceCode] = Grant(client(form["client_id"]), form["scope"].orEmpty())
        userCodes[userCode] = deviceCode
        return buildJsonObject {
            put("device_code", deviceCode)
            put("user_code", userCode)
            put("verification_uri", "$baseUrl/oauth2/device/verify")
            put("verification_uri_complete", withQuery("$baseUrl/oauth2/device/verify", "user_code" to userCode))
            put("expires_in", 600)
            put("interval", 1)
        }
    }

    /** The verification URI: confirms the device's code for [user] at once. */
    fun verify(userCode: String?): JsonObject {
        offers("oauth2")
        val grant = userCodes.remove(userCode.orEmpty())?.let { deviceCodes[it] } ?: throw OAuthError("invalid_request", "Unknown user code")
        grant.approved = true
        return buildJsonObject { put("signed_in", state.userId(user)) }
    }

    /** The token endpoint: a session of [user] for a code (with its PKCE verifier) or a confirmed device code. */
    fun token(form: Map<String, String>): JsonObject {
        offers("oauth2")
        val grant = when (form["grant_type"]) {
            "authorization_code" -> codes.remove(form["code"].orEmpty())?.takeIf {
                it.clientId == form["client_id"] && it.redirectUri == form["redirect_uri"] && it.challenge == s256(form["code_verifier"])
            } ?: throw OAuthError("invalid_grant", "Invalid code")
            DEVICE_CODE -> {
                val grant = deviceCodes[form["device_code"].orEmpty()]?.takeIf { it.clientId == form["client_id"] }
                    ?: throw OAuthError("invalid_grant", "Invalid device code")
                if (!grant.approved) throw OAuthError("authorization_pending", "The user has not confirmed the code yet")
                deviceCodes.remove(form["device_code"])
                grant
            }
            else -> throw OAuthError("unsupported_grant_type", "Unsupported grant type")
        }
        val device = grant.scope.split(" ").firstOrNull { it.startsWith(DEVICE_SCOPE) }?.removePrefix(DEVICE_SCOPE)
        val session = state.newSession(user, device)
        return buildJsonObject {
            put("access_token", session.token)
            put("token_type", "Bearer")
            put("scope", grant.scope)
        }
    }

    private fun s256(verifier: String?) = verifier?.let {
        Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(it.toByteArray()))
    }

    companion object {
        const val DEVICE_CODE = "urn:ietf:params:oauth:grant-type:device_code"
        const val DEVICE_SCOPE = "urn:matrix:client:device:"
    }
}
