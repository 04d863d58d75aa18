// Messenger core stand-in: the system-notification icon (RGBA pixels) that the notification code builds.
package de.taldevel.sysnotify

import java.awt.image.BufferedImage

class NotificationIcon(val rgba: ByteArray, val width: Int, val height: Int) {
    companion object
}

/** The image's pixels as RGBA bytes, row by row. */
fun NotificationIcon.Companion.fromBufferedImage(image: BufferedImage): NotificationIcon {
    val rgba = ByteArray(image.width * image.height * 4)
    for (y in 0 until image.height) for (x in 0 until image.width) {
        val argb = image.getRGB(x, y)
        val i = (y * image.width + x) * 4
        rgba[i] = (argb shr 16).toByte()
        rgba[i + 1] = (argb shr 8).toByte()
        rgba[i + 2] = argb.toByte()
        rgba[i + 3] = (argb ushr 24).toByte()
    }
    return NotificationIcon(rgba, image.width, image.height)
}
