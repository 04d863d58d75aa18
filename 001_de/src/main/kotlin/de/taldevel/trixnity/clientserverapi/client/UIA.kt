package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.api.client.MatrixServerException
import de.taldevel.trixnity.clientserverapi.model.ErrorResponse
import de.taldevel.trixnity.clientserverapi.model.authentication.IdentifierType
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import kotlinx.serialization.serializer

/** What the server asks for in a user-interactive authentication: its flows, the stages done, the stages' params. */
@Serializable
data class UIAState(
    @SerialName("flows") val flows: List<FlowInformation> = emptyList(),
    @SerialName("completed") val completed: List<String> = emptyList(),
    @SerialName("params") val parameter: JsonObject? = null,
    @SerialName("session") val session: String? = null,
) {
    @Serializable
    data class FlowInformation(@SerialName("stages") val stages: List<String>)
}

/** The answer to one stage of a user-interactive authentication. */
sealed interface AuthenticationRequest {
    val type: String?

    fun toJson(session: String?): JsonObject = buildJsonObject {
        type?.let { put("type", it) }
        session?.let { put("session", it) }
        when (this@AuthenticationRequest) {
            is Password -> {
                putJsonObject("identifier") { put("type", identifier.type); put("user", identifier.user) }
                put("password", password)
            }
            is RegistrationToken -> put("token", token)
            else -> {}
        }
    }

    data class Password(val identifier: IdentifierType.User, val password: String) : AuthenticationRequest {
        override val type = "m.login.password"
    }

    data class RegistrationToken(val token: String) : AuthenticationRequest {
        override val type = "m.login.registration_token"
    }

    data object Dummy : AuthenticationRequest {
        override val type = "m.login.dummy"
    }

    /** After a stage was done elsewhere (the server's fallback page): only the session is sent. */
    data object Fallback : AuthenticationRequest {
        override val type: String? = null
    }
}

/** The result of a request that may need user-interactive authentication. */
sealed interface UIA<T> {
    data class Success<T>(val value: T) : UIA<T>

    /**
     * The server (at [baseUrl]) asks for (more) authentication: [state] holds the flows and what is done;
     * [errorResponse] tells why the last answer was refused (e.g. a wrong registration token), null for a plain step.
     */
    class Step<T>(
        val state: UIAState,
        val errorResponse: ErrorResponse?,
        internal val baseUrl: String,
        private val authenticate: suspend (JsonObject) -> Result<UIA<T>>,
    ) : UIA<T> {
        /** The first stage not done yet of the first flow that goes on from the stages done, null when none does. */
        fun nextStage(): String? =
            state.flows.filter { flow -> state.completed.zip(flow.stages).all { it.first == it.second } }
                .firstNotNullOfOrNull { flow -> flow.stages.firstOrNull { it !in state.completed } }

        suspend fun authenticate(request: AuthenticationRequest): Result<UIA<T>> =
            authenticate(request.toJson(state.session))

        /** The address of the server's web page for [stage] (fallback authentication). */
        fun fallbackUrl(stage: String): String =
            "${baseUrl.trimEnd('/')}/_matrix/client/v3/auth/$stage/fallback/web?session=${state.session.orEmpty()}"

        internal suspend fun authenticateRaw(auth: JsonObject) = authenticate(auth)
    }
}

/** [transform]s the value of a successful request, also of the one that follows the remaining steps. */
suspend fun <T, U> UIA<T>.mapSuccess(transform: suspend (T) -> U): UIA<U> = when (this) {
    is UIA.Success -> UIA.Success(transform(value))
    is UIA.Step -> UIA.Step(state, errorResponse, baseUrl) { auth -> authenticateRaw(auth).mapCatching { it.mapSuccess(transform) } }
}

/**
 * Sends [body] with the authentication [auth] (none at first); a 401 answer with flows becomes a [UIA.Step] whose
 * answers repeat the request with them.
 */
suspend inline fun <reified E : MatrixEndpoint<Q, R>, reified Q, reified R> MatrixApiClient.requestUIA(
    endpoint: E,
    body: Q,
    auth: JsonObject? = null,
): Result<UIA<R>> = requestUIA(endpoint, serializer<E>(), serializer<Q>(), body, serializer<R>(), auth)

suspend fun <E : MatrixEndpoint<Q, R>, Q, R> MatrixApiClient.requestUIA(
    endpoint: E,
    endpointSerializer: KSerializer<E>,
    requestSerializer: KSerializer<Q>,
    body: Q,
    responseSerializer: KSerializer<R>,
    auth: JsonObject?,
): Result<UIA<R>> = runCatching {
    val content = json.encodeToJsonElement(requestSerializer, body).jsonObject
    val response = send(endpoint, endpointSerializer) {
        contentType(ContentType.Application.Json)
        setBody(JsonObject(if (auth == null) content else content + ("auth" to auth)).toString())
    }
    val text = response.bodyAsText()
    if (response.status.isSuccess()) return@runCatching UIA.Success(json.decodeFromString(responseSerializer, text.ifBlank { "{}" }))
    val answer = runCatching { json.parseToJsonElement(text).jsonObject }.getOrNull()
    val error = answer?.let { runCatching { json.decodeFromJsonElement(ErrorResponse.serializer(), it) }.getOrNull() }
        ?: ErrorResponse("M_UNKNOWN", text.take(200))
    if (response.status != HttpStatusCode.Unauthorized || answer?.containsKey("flows") != true)
        throw MatrixServerException(response.status, error)
    UIA.Step(json.decodeFromJsonElement(UIAState.serializer(), answer), error.takeIf { "errcode" in answer }, baseUrl.toString()) {
        requestUIA(endpoint, endpointSerializer, requestSerializer, body, responseSerializer, it)
    }
}.onFailure { if (it is kotlinx.coroutines.CancellationException) throw it }
