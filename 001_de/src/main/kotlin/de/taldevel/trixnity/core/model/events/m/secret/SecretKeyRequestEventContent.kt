package de.taldevel.trixnity.core.model.events.m.secret

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** m.secret.request */
@Serializable
data class SecretKeyRequestEventContent(
    @SerialName("name") val name: String? = null,
    @SerialName("action") val action: String,
    @SerialName("requesting_device_id") val requestingDeviceId: String,
    @SerialName("request_id") val requestId: String,
)
