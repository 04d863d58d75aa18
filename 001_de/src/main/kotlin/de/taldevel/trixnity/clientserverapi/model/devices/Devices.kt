/*
 * Declares GetDevices, a GET that lists the user's devices, each an id with an optional display
 * name.
 */
package de.taldevel.trixnity.clientserverapi.model.devices

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A device (a login) of the user. */
@Serializable
data class Device(
    @SerialName("device_id") val deviceId: String,
    @SerialName("display_name") val displayName: String? = null,
)

/** The devices of the user. */
@Serializable
@Resource("/_matrix/client/v3/devices")
@HttpMethod(HttpMethodType.GET)
object GetDevices : MatrixEndpoint<Unit, GetDevices.Response> {
    /**
     * The list sits under the devices key of the answer.
     */
    @Serializable
    data class Response(@SerialName("devices") val devices: List<Device>)
}
