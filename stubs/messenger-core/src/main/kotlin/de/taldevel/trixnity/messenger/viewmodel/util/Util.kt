// Messenger core stand-in: formatting and flow helpers for the views (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.util

import com.arkivanov.decompose.value.Value
import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.messenger.viewmodel.UserInfoElement
import kotlinx.coroutines.flow.Flow
import kotlin.time.Duration

/** The reactions to an event: by reaction key, and by the user who reacted. */
data class EventReactions(val byReaction: Map<String, List<ByUserInfo>>) {
    /** One user's reactions, by reaction key. */
    data class ByUserInfo(val sender: UserInfoElement, val reactions: Map<String, EventId>)
}

/** The avatar's edge length in dp. */
fun avatarSize(): Float = 40f

fun formatDuration(duration: Duration): String = TODO()

/** The size in readable units, null when it can't be shown. */
fun formatSize(bytes: Long): String? = TODO()

@JvmName("formatSizeOf")
fun Long.formatSize(): String? = formatSize(this)

fun <T : Any> Value<T>.toFlow(): Flow<T> = TODO()
