// Messenger core stand-in: the system-notification icon (RGBA pixels) that the notification code builds.
package de.taldevel.sysnotify

import java.awt.image.BufferedImage

class NotificationIcon(val rgba: ByteArray, val width: Int, val height: Int) {
    companion object
}

fun NotificationIcon.Companion.fromBufferedImage(image: BufferedImage): NotificationIcon = TODO()
