/*
 * Declares the room state contents for membership, power levels and room creation, each read and
 * written by its generated serializer. Fields missing from the JSON take the defaults shown. Power
 * levels set ban, kick, redact and state_default to 50 and the rest to 0 or empty, and a create
 * event without room_version reads as "1".
 */
package de.taldevel.trixnity.core.model.events.m.room

import de.taldevel.trixnity.core.model.events.StateEventContent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Values are written and read under their lowercase names only, so "join" decodes to JOIN and
 * "JOIN" is not one of the accepted strings.
 */
@Serializable
enum class Membership {
    @SerialName("invite") INVITE,
    @SerialName("join") JOIN,
    @SerialName("knock") KNOCK,
    @SerialName("leave") LEAVE,
    @SerialName("ban") BAN,
}

/** m.room.member */
@Serializable
data class MemberEventContent(
    @SerialName("membership") val membership: Membership,
    @SerialName("displayname") val displayName: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("is_direct") val isDirect: Boolean? = null,
) : StateEventContent

/** m.room.power_levels */
@Serializable
data class PowerLevelsEventContent(
    @SerialName("ban") val ban: Long = 50,
    @SerialName("events") val events: Map<String, Long> = emptyMap(),
    @SerialName("events_default") val eventsDefault: Long = 0,
    @SerialName("invite") val invite: Long = 0,
    @SerialName("kick") val kick: Long = 50,
    @SerialName("redact") val redact: Long = 50,
    @SerialName("state_default") val stateDefault: Long = 50,
    @SerialName("users") val users: Map<String, Long> = emptyMap(),
    @SerialName("users_default") val usersDefault: Long = 0,
) : StateEventContent

/** m.room.create */
@Serializable
data class CreateEventContent(
    @SerialName("creator") val creator: String? = null,
    @SerialName("room_version") val roomVersion: String = "1",
) : StateEventContent
