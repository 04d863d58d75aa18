// Messenger core stand-in: a desktop notification (through sysnotify) for each new message of another user in a joined
// room, as the account's notification settings and the room's notification level allow.
package de.taldevel.trixnity.messenger

import de.taldevel.sysnotify.Notification
import de.taldevel.sysnotify.SystemNotifications
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.media
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.store.TimelineEvent
import de.taldevel.trixnity.clientserverapi.model.user.ProfileField
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import de.taldevel.trixnity.core.util.log
import de.taldevel.trixnity.messenger.notification.GetNotificationIcon
import de.taldevel.trixnity.messenger.viewmodel.room.settings.NotificationLevels
import de.taldevel.trixnity.messenger.viewmodel.room.settings.isDirectChat
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountNotificationSettings.DefaultLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Follows the timeline events of the client in use from the moment it is taken into use until another takes its
 * place; messages sent before (those of the initial sync) and the account's own raise none.
 */
class NewMessageNotifications(
    clients: MatrixClients,
    private val settings: AccountSettingsStore,
    private val icons: GetNotificationIcon,
) : AutoCloseable {
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        coroutineScope.launch {
            clients.client.collectLatest { client ->
                val startedAt = System.currentTimeMillis()
                client?.room?.getTimelineEventsFromNowOn()?.collect { event ->
                    if (event.sender != client.userId && event.event.originTimestamp >= startedAt)
                        runCatching { notify(client, event) }.onFailure { log.warn { "no notification for ${event.eventId}: $it" } }
                }
            }
        }
    }

    private suspend fun notify(client: MatrixClient, event: TimelineEvent) {
        val content = event.content?.getOrNull() as? RoomMessageEventContent ?: return
        val all = settings[client.userId]
        val account = all.accountNotifications
        val ownName = client.profile.value?.get(ProfileField.DisplayName)?.value
        val mentionsUser = listOfNotNull(client.userId.full, client.userId.localpart, ownName).any { content.body.contains(it, true) }
        val mention = account.mention.user && mentionsUser || account.mention.room && "@room" in content.body
        val direct = client.isDirectChat(event.roomId).first()
        val wanted = when (all.roomNotificationLevel(event.roomId)) {
            NotificationLevels.OFF -> false
            NotificationLevels.ALL -> true
            NotificationLevels.MENTIONS -> mention
            NotificationLevels.DEFAULT -> when (account.defaultLevel) {
                DefaultLevel.NONE -> false
                DefaultLevel.MENTION -> mention
                DefaultLevel.DM -> direct || mention
                DefaultLevel.ROOM -> true
            }
        }
        val notice = content is RoomMessageEventContent.TextBased.Notice && !account.activity.notice && !mention
        if (!all.notificationsOnThisDevice || !wanted || notice) return
        val sound = all.deviceNotifications.playSound &&
            if (mention) account.sound.mention else if (direct) account.sound.dm else account.sound.room
        val profile = client.api.user.getProfile(event.sender).getOrNull()
        val sender = profile?.get(ProfileField.DisplayName)?.value ?: event.sender.full
        val avatar = profile?.get(ProfileField.AvatarUrl)?.value?.let { client.media.getMedia(it).getOrNull() }
        val icon = avatar?.let { icons.fromBytes(it, ICON_SIZE, ICON_SIZE) } ?: icons.fromResource("notification-icon.png")
        val room = client.room.getById(event.roomId).first()?.name ?: event.roomId.full
        val body = if (all.deviceNotifications.showDetails) "$sender: ${content.body}" else "New message"
        SystemNotifications.show(Notification(room, body, icon, sound))
    }

    override fun close() = coroutineScope.cancel()

    private companion object {
        const val ICON_SIZE = 64
    }
}
