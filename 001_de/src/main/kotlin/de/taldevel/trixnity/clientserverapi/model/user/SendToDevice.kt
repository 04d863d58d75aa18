package de.taldevel.trixnity.clientserverapi.model.user

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** Sends events of [type] to single devices; the body maps user ids to device ids ("*": all the user's devices) to contents. */
@Serializable
@Resource("/_matrix/client/v3/sendToDevice/{type}/{txnId}")
@HttpMethod(HttpMethodType.PUT)
data class SendToDevice(
    @SerialName("type") val type: String,
    @SerialName("txnId") val txnId: String,
) : MatrixEndpoint<SendToDevice.Request, Unit> {
    @Serializable
    data class Request(@SerialName("messages") val messages: Map<String, Map<String, JsonObject>>)
}
