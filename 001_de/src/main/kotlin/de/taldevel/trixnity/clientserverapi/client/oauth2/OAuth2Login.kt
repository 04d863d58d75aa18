/*
 * Logs a native client in at a Matrix homeserver through its OAuth 2.0 server, in one of two ways.
 * Both flows own an OAuth2Client, and its register call must come first: it fetches the server
 * metadata, records the homeserver URL and registers a public client, filling the lateinit fields
 * that token and the flows read later. The authorization code flow builds a login URL with PKCE
 * and state, waits for the browser to hit a LoopbackRedirect, then trades the code for a token.
 * The device flow asks for a user code and polls the token endpoint. Each flow runs
 * createAuthRequest, then waitForLogin, then close.
 */
package de.taldevel.trixnity.clientserverapi.client.oauth2

import com.sun.net.httpserver.HttpServer
import de.taldevel.trixnity.client.discoveredApiClient
import de.taldevel.trixnity.clientserverapi.model.authentication.oauth2.GetServerMetadata
import de.taldevel.trixnity.clientserverapi.model.authentication.oauth2.ServerMetadata
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.http.parameters
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/** Takes one redirect of the browser on a port of this machine's loopback address (RFC 8252); [uri] is its address. */
class LoopbackRedirect : AutoCloseable {
    /**
     * Completed by the first request only; later requests still get the page but leave this map as
     * it was.
     */
    private val redirect = CompletableDeferred<Map<String, String>>()
    /**
     * Port 0 lets the OS pick a free port and backlog 0 takes the system default; the server
     * listens from construction on.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val page = "Done. This window may be closed.".toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/plain; charset=utf-8")
            exchange.sendResponseHeaders(200, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
            // Splits the raw query and percent-decodes both sides, e.g. "code=a%2Fb&state=xy"
            // gives code "a/b" and state "xy"; a pair without "=" maps to "", no query gives an
            // empty map, and a repeated key keeps its last value.
            redirect.complete(exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore("="), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter("=", ""), Charsets.UTF_8)
            })
        }
        start()
    }
    val uri: String = "http://${server.address.address.hostAddress}:${server.address.port}/"

    /** The query parameters of the redirect. */
    suspend fun await(): Map<String, String> = redirect.await()

    /**
     * Stops without waiting for open exchanges; a coroutine still in await is not completed by
     * this.
     */
    override fun close() = server.stop(0)
}

/** The OAuth 2.0 server refused a request: its [error] code (RFC 6749 5.2). */
class OAuth2Exception(val error: String, description: String?) : Exception(description ?: error)

@Serializable
private class Registration(@SerialName("client_id") val clientId: String)

/**
 * Every field has a default, so any JSON object decodes; read also uses it to take error and
 * error_description from failed answers of any endpoint.
 */
@Serializable
private class TokenResponse(
    @SerialName("access_token") val accessToken: String? = null,
    @SerialName("error") val error: String? = null,
    @SerialName("error_description") val errorDescription: String? = null,
)

/**
 * interval is the polling pause in seconds, 5 when the server leaves it out.
 */
@Serializable
private class DeviceAuthorization(
    @SerialName("device_code") val deviceCode: String,
    @SerialName("user_code") val userCode: String,
    @SerialName("verification_uri") val verificationUri: String,
    @SerialName("verification_uri_complete") val verificationUriComplete: String? = null,
    @SerialName("interval") val interval: Int = 5,
)

private val random = SecureRandom()
/**
 * Draws n characters uniformly from chars, e.g. 64 of the 62 letters and digits for the PKCE
 * verifier.
 */
private fun randomString(n: Int, chars: String = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789") =
    String(CharArray(n) { chars[random.nextInt(chars.length)] })

private const val DEVICE_CODE = "urn:ietf:params:oauth:grant-type:device_code"

/**
 * A native client at the homeserver's OAuth 2.0 server: finds it through the homeserver's auth metadata, registers
 * itself there and asks for a session of its own new device.
 */
private class OAuth2Client(private val serverUrl: String, private val clientName: String) : AutoCloseable {
    val http = HttpClient(CIO)
    val json = Json { ignoreUnknownKeys = true }
    /**
     * homeserver, metadata and clientId are set by register; reading them before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var homeserver: Url
    lateinit var metadata: ServerMetadata
    lateinit var clientId: String
    /**
     * Fixed per instance: API access plus a device id of ten random uppercase letters.
     */
    val scope = "urn:matrix:client:api:* urn:matrix:client:device:${randomString(10, "ABCDEFGHIJKLMNOPQRSTUVWXYZ")}"

    suspend fun register(grantType: String, redirectUri: String?) {
        // getOrThrow turns a failed metadata request into an exception, and the API client is
        // closed once its base URL is kept.
        metadata = discoveredApiClient(serverUrl).use { api ->
            homeserver = api.baseUrl
            api.request(GetServerMetadata).getOrThrow()
        }
        // Dynamic registration as a public client: auth method none means no client secret, and
        // redirect_uris and response_types are sent only when a redirect is given, i.e. for the
        // code grant.
        val registration = buildJsonObject {
            put("client_name", clientName)
            put("application_type", "native")
            put("token_endpoint_auth_method", "none")
            putJsonArray("grant_types") { add(JsonPrimitive(grantType)) }
            if (redirectUri != null) {
                putJsonArray("redirect_uris") { add(JsonPrimitive(redirectUri)) }
                putJsonArray("response_types") { add(JsonPrimitive("code")) }
            }
        }
        val endpoint = metadata.registrationEndpoint ?: throw OAuth2Exception("invalid_client", "The server registers no clients")
        clientId = read<Registration>(http.post(endpoint) {
            contentType(ContentType.Application.Json)
            setBody(registration.toString())
        }).clientId
    }

    /**
     * A successful answer without access_token still fails, as invalid_response.
     */
    suspend fun token(params: Parameters): OAuth2MatrixClientAuthProviderData =
        OAuth2MatrixClientAuthProviderData(homeserver, read<TokenResponse>(http.submitForm(metadata.tokenEndpoint, params)).accessToken
            ?: throw OAuth2Exception("invalid_response", "No access token"))

    suspend inline fun <reified T> read(response: HttpResponse): T {
        val text = response.bodyAsText()
        if (!response.status.isSuccess()) {
            // A body that is not JSON gives null here, and the status text (e.g. "400 Bad
            // Request") becomes the error code.
            val error = runCatching { json.decodeFromString<TokenResponse>(text) }.getOrNull()
            throw OAuth2Exception(error?.error ?: response.status.toString(), error?.errorDescription)
        }
        return json.decodeFromString(text)
    }

    override fun close() = http.close()
}

/**
 * runCatching also catches CancellationException; rethrowing it lets cancellation go on instead of
 * ending as a failed Result.
 */
private fun <T> Result<T>.rethrowCancellation() = onFailure { if (it is CancellationException) throw it }

/**
 * Logging in at the homeserver's login page: the authorization code grant with PKCE (RFC 7636), the browser coming
 * back to a [LoopbackRedirect].
 */
class OAuth2AuthorizationCodeLoginFlow(serverUrl: String, clientName: String) : AutoCloseable {
    private val client = OAuth2Client(serverUrl, clientName)
    private val redirect = LoopbackRedirect()
    /**
     * Verifier and state are fixed per instance, so createAuthRequest and waitForLogin share them
     * and one instance serves one login.
     */
    private val verifier = randomString(64)
    private val state = randomString(16)

    /** The address of the login page to open in the browser. */
    suspend fun createAuthRequest(): Result<Url> = runCatching {
        client.register("authorization_code", redirect.uri)
        // S256 challenge: base64url without padding of the verifier's SHA-256; the 32 digest bytes
        // give 43 characters, and only the verifier itself goes to the token endpoint later.
        val challenge = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        URLBuilder(client.metadata.authorizationEndpoint).apply {
            parameters.append("response_type", "code")
            // Makes code and state come back as query parameters, which is what LoopbackRedirect
            // parses.
            parameters.append("response_mode", "query")
            parameters.append("client_id", client.clientId)
            parameters.append("redirect_uri", redirect.uri)
            parameters.append("scope", client.scope)
            parameters.append("state", state)
            parameters.append("code_challenge", challenge)
            parameters.append("code_challenge_method", "S256")
        }.build()
    }.rethrowCancellation()

    /** Waits for the browser to come back from the login page and trades the code for the access token. */
    suspend fun waitForLogin(): Result<OAuth2MatrixClientAuthProviderData> = runCatching {
        val answer = redirect.await()
        answer["error"]?.let { throw OAuth2Exception(it, answer["error_description"]) }
        // A redirect whose state differs from this request's is refused before any code is traded.
        if (answer["state"] != state) throw OAuth2Exception("invalid_request", "The login page answered another request")
        // redirect_uri and code_verifier must match the authorization request so the server can
        // tie the code to this client and its challenge.
        client.token(parameters {
            append("grant_type", "authorization_code")
            append("code", answer["code"].orEmpty())
            append("redirect_uri", redirect.uri)
            append("client_id", client.clientId)
            append("code_verifier", verifier)
        })
    }.rethrowCancellation()

    override fun close() {
        redirect.close()
        client.close()
    }
}

/** Logging in on another device: the device authorization grant (RFC 8628), asking the token endpoint until confirmed. */
class OAuth2DeviceAuthorizationLoginFlowImpl(serverUrl: String, clientName: String) : OAuth2DeviceAuthorizationLoginFlow, AutoCloseable {
    private val client = OAuth2Client(serverUrl, clientName)
    /**
     * Set by createAuthRequest; waitForLogin reads the device code and interval from it.
     */
    private var authorization: DeviceAuthorization? = null

    override suspend fun createAuthRequest(): Result<OAuth2DeviceAuthorizationLoginFlow.AuthRequestData> = runCatching {
        client.register(DEVICE_CODE, null)
        val endpoint = client.metadata.deviceAuthorizationEndpoint
            ?: throw OAuth2Exception("unsupported_grant_type", "The server offers no login with another device")
        val answer = client.read<DeviceAuthorization>(client.http.submitForm(endpoint, parameters {
            append("client_id", client.clientId)
            append("scope", client.scope)
        }))
        authorization = answer
        OAuth2DeviceAuthorizationLoginFlow.AuthRequestData(answer.userCode, Url(answer.verificationUri), answer.verificationUriComplete?.let(::Url))
    }.rethrowCancellation()

    override suspend fun waitForLogin(): Result<OAuth2MatrixClientAuthProviderData> = runCatching {
        // Called before createAuthRequest, this throws IllegalStateException, which runCatching
        // turns into a failed Result.
        val request = checkNotNull(authorization) { "no code was asked for" }
        var interval = request.interval
        var data: OAuth2MatrixClientAuthProviderData? = null
        while (data == null) {
            // Waits before every poll, the first included; delay also lets cancellation end the
            // loop.
            delay(interval * 1000L)
            data = try {
                client.token(parameters {
                    append("grant_type", DEVICE_CODE)
                    append("device_code", request.deviceCode)
                    append("client_id", client.clientId)
                })
            } catch (e: OAuth2Exception) {
                // authorization_pending keeps the pace, slow_down adds 5 seconds (5 s becomes 10 s
                // for all later polls), and any other error, such as expired_token, ends the
                // login.
                when (e.error) {
                    "authorization_pending" -> null
                    "slow_down" -> null.also { interval += 5 }
                    else -> throw e
                }
            }
        }
        data
    }.rethrowCancellation()

    override fun close() = client.close()
}
