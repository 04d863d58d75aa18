/*
 * Declares the Matrix endpoints for discovery, versions, login types, login, registration, whoami
 * and logout as MatrixEndpoint objects typed by request and response body. Each carries its path
 * in @Resource and its method in @HttpMethod; those used before a token exists are marked
 * @Auth(AuthRequired.NO), while WhoAmI and Logout carry no @Auth. The bodies are serializable
 * classes whose @SerialName gives the JSON keys, and Unit stands for no body.
 */
package de.taldevel.trixnity.clientserverapi.model.authentication

import de.taldevel.trixnity.core.Auth
import de.taldevel.trixnity.core.AuthRequired
import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.UserId
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Server discovery: where the homeserver's client-server API lives. */
@Serializable
@Resource("/.well-known/matrix/client")
@HttpMethod(HttpMethodType.GET)
@Auth(AuthRequired.NO)
object GetWellKnown : MatrixEndpoint<Unit, DiscoveryInformation>

/**
 * m.homeserver is required, so a well-known answer without it fails to decode; only base_url is
 * read from it.
 */
@Serializable
data class DiscoveryInformation(
    @SerialName("m.homeserver") val homeserver: HomeserverInformation,
) {
    @Serializable
    data class HomeserverInformation(@SerialName("base_url") val baseUrl: String)
}

/** The spec versions the server supports; answers only on a Matrix homeserver. */
@Serializable
@Resource("/_matrix/client/versions")
@HttpMethod(HttpMethodType.GET)
@Auth(AuthRequired.NO)
object GetVersions : MatrixEndpoint<Unit, GetVersions.Response> {
    @Serializable
    data class Response(
        @SerialName("versions") val versions: List<String>,
    )
}

/** The login methods that the server offers (their types, e.g. m.login.password, m.login.sso). */
@Serializable
@Resource("/_matrix/client/v3/login")
@HttpMethod(HttpMethodType.GET)
@Auth(AuthRequired.NO)
object GetLoginTypes : MatrixEndpoint<Unit, GetLoginTypes.Response> {
    /**
     * Only each flow's type is read, e.g. flows
     * [{"type":"m.login.password"},{"type":"m.login.sso"}].
     */
    @Serializable
    data class Response(@SerialName("flows") val flows: List<Flow>)

    @Serializable
    data class Flow(@SerialName("type") val type: String)
}

/** The user and device of the access token. */
@Serializable
@Resource("/_matrix/client/v3/account/whoami")
@HttpMethod(HttpMethodType.GET)
object WhoAmI : MatrixEndpoint<Unit, WhoAmI.Response> {
    @Serializable
    data class Response(
        @SerialName("user_id") val userId: UserId,
        @SerialName("device_id") val deviceId: String,
    )
}

/** Login with a password (m.login.password) or with a login token of the single sign-on (m.login.token). */
@Serializable
@Resource("/_matrix/client/v3/login")
@HttpMethod(HttpMethodType.POST)
@Auth(AuthRequired.NO)
object Login : MatrixEndpoint<Login.Request, Login.Response> {
    /**
     * type picks the fields that apply: m.login.password goes with identifier and password,
     * m.login.token with token; the rest default to null.
     */
    @Serializable
    data class Request(
        @SerialName("type") val type: String,
        @SerialName("identifier") val identifier: IdentifierType.User? = null,
        @SerialName("password") val password: String? = null,
        @SerialName("initial_device_display_name") val initialDeviceDisplayName: String? = null,
        @SerialName("token") val token: String? = null,
    )

    @Serializable
    data class Response(
        @SerialName("user_id") val userId: UserId,
        @SerialName("access_token") val accessToken: String,
        @SerialName("device_id") val deviceId: String,
    )
}

/**
 * Registration of a new account. The server first answers with the user-interactive authentication it asks for
 * (see [de.taldevel.trixnity.clientserverapi.client.UIA]).
 */
@Serializable
@Resource("/_matrix/client/v3/register")
@HttpMethod(HttpMethodType.POST)
@Auth(AuthRequired.NO)
object Register : MatrixEndpoint<Register.Request, Register.Response> {
    /**
     * username and password have no defaults, so callers pass both, even as null.
     */
    @Serializable
    data class Request(
        @SerialName("username") val username: String?,
        @SerialName("password") val password: String?,
        @SerialName("initial_device_display_name") val initialDeviceDisplayName: String? = null,
    )

    /**
     * Only user_id is required; access_token and device_id stay null when the server leaves them
     * out.
     */
    @Serializable
    data class Response(
        @SerialName("user_id") val userId: UserId,
        @SerialName("access_token") val accessToken: String? = null,
        @SerialName("device_id") val deviceId: String? = null,
    )
}

/**
 * A namespace for identifier shapes; User is an m.id.user identifier naming the user.
 */
object IdentifierType {
    @Serializable
    data class User(
        @SerialName("user") val user: String,
        @SerialName("type") val type: String = "m.id.user",
    )
}

/**
 * Unit on both sides: no body is sent and none is read.
 */
@Serializable
@Resource("/_matrix/client/v3/logout")
@HttpMethod(HttpMethodType.POST)
object Logout : MatrixEndpoint<Unit, Unit>
