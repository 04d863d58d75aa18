package de.taldevel.trixnity.core.model.events.m

import de.taldevel.trixnity.core.model.events.GlobalAccountDataEventContent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** The m.push_rules account data: the user's global rule set. */
@Serializable
data class PushRulesEventContent(@SerialName("global") val global: JsonObject? = null) : GlobalAccountDataEventContent
