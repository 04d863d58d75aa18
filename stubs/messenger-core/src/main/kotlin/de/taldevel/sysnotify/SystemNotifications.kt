// Messenger core stand-in: sysnotify's system notifications. A notification shows in the system tray where
// java.awt.SystemTray is supported (TrayIcon.displayMessage), else as a line on the console.
package de.taldevel.sysnotify

import java.awt.GraphicsEnvironment
import java.awt.SystemTray
import java.awt.Toolkit
import java.awt.TrayIcon
import java.awt.image.BufferedImage
import java.util.concurrent.CopyOnWriteArrayList

/** One notification; [sound] asks for the system's notification sound. */
class Notification(val title: String, val body: String, val icon: NotificationIcon? = null, val sound: Boolean = false)

object SystemNotifications {
    /** Each notification shown is handed to these too (e.g. a log, or a test that waits for one). */
    val listeners = CopyOnWriteArrayList<(Notification) -> Unit>()
    private var trayIcon: TrayIcon? = null

    @Synchronized
    fun show(notification: Notification) {
        if (!GraphicsEnvironment.isHeadless() && SystemTray.isSupported()) {
            val image = notification.icon?.toImage() ?: BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)
            val tray = trayIcon ?: TrayIcon(image).also { it.isImageAutoSize = true; SystemTray.getSystemTray().add(it); trayIcon = it }
            tray.image = image
            tray.displayMessage(notification.title, notification.body, TrayIcon.MessageType.NONE)
            if (notification.sound) Toolkit.getDefaultToolkit().beep()
        } else {
            println("[notification] ${notification.title}: ${notification.body}${if (notification.sound) " (sound)" else ""}")
        }
        listeners.forEach { it(notification) }
    }
}

private fun NotificationIcon.toImage() = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB).also { image ->
    for (i in 0 until width * height) {
        fun byte(offset: Int) = rgba[i * 4 + offset].toInt() and 0xff
        image.setRGB(i % width, i / width, (byte(3) shl 24) or (byte(0) shl 16) or (byte(1) shl 8) or byte(2))
    }
}
