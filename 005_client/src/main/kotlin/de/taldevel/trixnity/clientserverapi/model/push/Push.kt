/*
 * Declares push endpoints: notifications, a single push rule's actions or enabled flag, the whole
 * rule set and the pushers. All of them are GET with Unit as the request type. Notifications, rule
 * sets and pushers are kept as raw JsonObject or JsonElement values rather than typed classes, so
 * their inner structure is not checked when decoding.
 */
package de.taldevel.trixnity.clientserverapi.model.push

import de.taldevel.trixnity.core.Auth
import de.taldevel.trixnity.core.AuthRequired
import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * from, limit and only have no path placeholder, so they become query parameters. Each is optional
 * and null by default.
 */
@Serializable
@Resource("/_matrix/client/v3/notifications")
@HttpMethod(HttpMethodType.GET)
data class GetNotifications(
    @SerialName("from") val from: String? = null,
    @SerialName("limit") val limit: Long? = null,
    @SerialName("only") val only: String? = null,
) : MatrixEndpoint<Unit, GetNotifications.Response> {
    /**
     * nextToken is null when the reply has no next_token. notifications is required.
     */
    @Serializable
    data class Response(
        @SerialName("next_token") val nextToken: String? = null,
        @SerialName("notifications") val notifications: List<JsonObject>,
    )
}

/**
 * kind and ruleId fill the {kind} and {ruleId} path segments. The scope segment is fixed to
 * global.
 */
@Serializable
@Resource("/_matrix/client/v3/pushrules/global/{kind}/{ruleId}/actions")
@HttpMethod(HttpMethodType.GET)
data class GetPushRuleActions(
    @SerialName("kind") val kind: String,
    @SerialName("ruleId") val ruleId: String,
) : MatrixEndpoint<Unit, GetPushRuleActions.Response> {
    /**
     * actions is a list of JsonElement rather than JsonObject, so it can hold plain string entries
     * as well as objects.
     */
    @Serializable
    data class Response(@SerialName("actions") val actions: List<JsonElement>)
}

@Serializable
@Resource("/_matrix/client/v3/pushrules/global/{kind}/{ruleId}/enabled")
@HttpMethod(HttpMethodType.GET)
data class GetPushRuleEnabled(
    @SerialName("kind") val kind: String,
    @SerialName("ruleId") val ruleId: String,
) : MatrixEndpoint<Unit, GetPushRuleEnabled.Response> {
    @Serializable
    data class Response(@SerialName("enabled") val enabled: Boolean)
}

/**
 * The trailing slash is part of the resource path as written.
 */
@Serializable
@Resource("/_matrix/client/v3/pushrules/")
@HttpMethod(HttpMethodType.GET)
object GetPushRules : MatrixEndpoint<Unit, GetPushRules.Response> {
    /**
     * global is kept as one JsonObject, so the rule set's inner structure is not checked when
     * decoding.
     */
    @Serializable
    data class Response(@SerialName("global") val global: JsonObject)
}

@Serializable
@Resource("/_matrix/client/v3/pushers")
@HttpMethod(HttpMethodType.GET)
object GetPushers : MatrixEndpoint<Unit, GetPushers.Response> {
    /**
     * pushers is required; each entry stays a raw JsonObject.
     */
    @Serializable
    data class Response(@SerialName("pushers") val pushers: List<JsonObject>)
}
