package de.taldevel.trixnity.messenger.notification

import de.taldevel.sysnotify.NotificationIcon

/** Turns images into the icons of system notifications. */
interface GetNotificationIcon {
    /** The icon from an encoded image (PNG, JPEG, ...), scaled down to fit; null where it cannot be decoded. */
    fun fromBytes(encoded: ByteArray, maxWidth: Int, maxHeight: Int): NotificationIcon?

    /** The icon from an image resource of the app. */
    fun fromResource(path: String): NotificationIcon
}
