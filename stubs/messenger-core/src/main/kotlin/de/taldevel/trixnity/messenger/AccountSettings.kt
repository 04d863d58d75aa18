// Messenger core stand-in: each account's settings on this device (notifications, privacy, the rooms' notification
// levels), kept as JSON in one file beside the profiles, keyed by the account's user id.
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.viewmodel.room.settings.NotificationLevels
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountNotificationSettings
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountNotificationSettings.DefaultLevel
import de.taldevel.trixnity.messenger.viewmodel.settings.DeviceNotificationSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File

/** What the account shows others, and whether deleting a message asks first; all on until switched off. */
@Serializable
data class PrivacySettings(
    val presenceIsPublic: Boolean = true,
    val typingIsPublic: Boolean = true,
    val readMarkerIsPublic: Boolean = true,
    val redactionWarningIsEnabled: Boolean = true,
    val blockInvites: Boolean = false,
)

@Serializable
data class AccountSettings(
    val notificationsOnThisDevice: Boolean = true,
    val deviceNotifications: DeviceNotificationSettings = DeviceNotificationSettings(playSound = true, showDetails = true),
    val accountNotifications: AccountNotificationSettings = AccountNotificationSettings(
        DefaultLevel.DM,
        AccountNotificationSettings.Sound(room = false, dm = true, mention = true, call = true),
        AccountNotificationSettings.Activity(invite = true, status = false, notice = false),
        AccountNotificationSettings.Mention(user = true, room = true),
    ),
    val privacy: PrivacySettings = PrivacySettings(),
    /** The rooms' notification levels by room id; a room without one has the default level. */
    val roomNotificationLevels: Map<String, NotificationLevels> = emptyMap(),
) {
    fun roomNotificationLevel(roomId: RoomId) = roomNotificationLevels[roomId.full] ?: NotificationLevels.DEFAULT
}

/** The accounts' settings, read from [file] and written back on each change; kept in memory only where it is null. */
class AccountSettingsStore(private val file: File?) {
    private val json = Json { ignoreUnknownKeys = true; prettyPrint = true }
    private val all = MutableStateFlow(
        file?.takeIf { it.exists() }?.let { runCatching { json.decodeFromString<Map<String, AccountSettings>>(it.readText()) }.getOrNull() }
            .orEmpty()
    )

    operator fun get(account: UserId): AccountSettings = all.value[account.full] ?: AccountSettings()

    /** The part [pick] of the account's settings, following their changes. */
    fun <T> state(account: UserId, coroutineScope: CoroutineScope, pick: (AccountSettings) -> T): StateFlow<T> =
        all.map { pick(it[account.full] ?: AccountSettings()) }.stateIn(coroutineScope, SharingStarted.Eagerly, pick(get(account)))

    @Synchronized
    fun update(account: UserId, change: (AccountSettings) -> AccountSettings) {
        all.update { it + (account.full to change(it[account.full] ?: AccountSettings())) }
        file?.run { parentFile.mkdirs(); writeText(json.encodeToString(all.value)) }
    }
}
