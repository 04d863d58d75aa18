package de.taldevel.trixnity.core.model.events.m.room

import de.taldevel.trixnity.core.model.events.StateEventContent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** m.room.join_rules */
@Serializable
data class JoinRulesEventContent(
    @SerialName("join_rule") val joinRule: JoinRule,
) : StateEventContent {
    /** The rule by its name in the spec: public, invite, knock, restricted, knock_restricted, private. */
    @Serializable
    @JvmInline
    value class JoinRule(val name: String)
}
