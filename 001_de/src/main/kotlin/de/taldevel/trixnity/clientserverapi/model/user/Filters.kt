package de.taldevel.trixnity.clientserverapi.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** A sync filter as stored on the server (GetFilter, SetFilter). */
@Serializable
data class Filters(
    @SerialName("account_data") val accountData: JsonObject? = null,
    @SerialName("event_fields") val eventFields: Set<String>? = null,
    @SerialName("event_format") val eventFormat: String? = null,
    @SerialName("presence") val presence: JsonObject? = null,
    @SerialName("room") val room: JsonObject? = null,
)
