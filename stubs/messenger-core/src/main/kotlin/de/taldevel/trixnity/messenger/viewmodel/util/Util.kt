// Messenger core stand-in: formatting and flow helpers for the views.
package de.taldevel.trixnity.messenger.viewmodel.util

import com.arkivanov.decompose.value.Value
import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.messenger.viewmodel.UserInfoElement
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.time.Duration

/** The reactions to an event: by reaction key, and by the user who reacted; [own]: the keys the own user reacted with. */
data class EventReactions(val byReaction: Map<String, List<ByUserInfo>>, val own: Set<String> = emptySet()) {
    /** One user's reactions, by reaction key. */
    data class ByUserInfo(val sender: UserInfoElement, val reactions: Map<String, EventId>)
}

/** The avatar's edge length in dp. */
fun avatarSize(): Float = 40f

fun formatDuration(duration: Duration): String = duration.toComponents { hours, minutes, seconds, _ ->
    if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%d:%02d".format(minutes, seconds)
}

/** The size in readable units, null when it can't be shown. */
fun formatSize(bytes: Long): String? {
    if (bytes < 0) return null
    val units = listOf("B", "KB", "MB", "GB", "TB")
    var size = bytes.toDouble()
    var unit = 0
    while (size >= 1024 && unit < units.lastIndex) {
        size /= 1024
        unit++
    }
    return if (unit == 0) "$bytes B" else "%.1f %s".format(size, units[unit])
}

@JvmName("formatSizeOf")
fun Long.formatSize(): String? = formatSize(this)

fun <T : Any> Value<T>.toFlow(): Flow<T> = callbackFlow {
    val cancellation = subscribe { trySend(it) }
    awaitClose { cancellation.cancel() }
}
