package de.taldevel.trixnity.clientserverapi.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The error body of a failed request, e.g. M_FORBIDDEN for a wrong password. */
@Serializable
data class ErrorResponse(
    @SerialName("errcode") val errcode: String = "M_UNKNOWN",
    @SerialName("error") val error: String? = null,
)
