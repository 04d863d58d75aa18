/*
 * Decodes encoded image bytes, shrinks them with Skia to fit the given limits, and repacks the
 * pixels into the RGBA byte order the notification icon takes. Subclasses add loading from
 * resources and can reuse the protected scale helpers.
 */
package de.taldevel.trixnity.messenger.notification

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.graphics.decodeToImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import de.taldevel.sysnotify.NotificationIcon
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.FilterMipmap
import org.jetbrains.skia.FilterMode
import org.jetbrains.skia.Image
import org.jetbrains.skia.MipmapMode

/**
 * Converts an [ImageBitmap] to a [NotificationIcon].
 */
abstract class AbstractGetNotificationIcon : GetNotificationIcon {

    override fun fromBytes(encoded: ByteArray, maxWidth: Int, maxHeight: Int): NotificationIcon? =
        try {
            val imageBitmap = encoded.decodeToImageBitmap()
            // Each side is clamped on its own, so the aspect ratio is not kept: 512x256 with 64x64
            // limits becomes 64x64, while a 32x32 image stays 32x32.
            val width = imageBitmap.width.coerceAtMost(maxWidth)
            val height = imageBitmap.height.coerceAtMost(maxHeight)
            val scaledIcon = imageBitmap.scale(width, height) ?: return null
            val dataSize = scaledIcon.width * scaledIcon.height
            val argbIcon = IntArray(dataSize)
            val rgbaIcon = ByteArray(dataSize * 4)
            scaledIcon.readPixels(argbIcon)
            // pixels are read as ARGB, the notification icon expects RGBA bytes
            for (i in argbIcon.indices) {
                val pixel = argbIcon[i]
                val componentIndex = i * 4
                // For the pixel 0x80FF0000 this writes FF, 00, 00, 80, which is red, green and
                // blue, with alpha moved from the top byte to the end.
                rgbaIcon[componentIndex] = (pixel shr 16 and 0xff).toByte()
                rgbaIcon[componentIndex + 1] = (pixel shr 8 and 0xff).toByte()
                rgbaIcon[componentIndex + 2] = (pixel and 0xff).toByte()
                rgbaIcon[componentIndex + 3] = (pixel shr 24 and 0xff).toByte()
            }
            NotificationIcon(rgbaIcon, scaledIcon.width, scaledIcon.height)
        } catch (_: Exception) {
            null
        }

    protected fun ImageBitmap.scale(width: Int, height: Int): ImageBitmap? =
        Image.makeFromBitmap(asSkiaBitmap()).scale(width, height)?.toComposeImageBitmap()

    protected fun Image.scale(width: Int, height: Int): Image? {
        val scaledBitmap = Bitmap()
        // The new bitmap holds the destination pixels in Skia's native 32-bit format, and
        // scalePixels fills them.
        scaledBitmap.allocN32Pixels(width, height)
        val pixels = scaledBitmap.peekPixels() ?: return null
        // The source is resampled into the target size with linear filtering and linear mipmaps,
        // and no caching hint is passed.
        scalePixels(pixels, FilterMipmap(FilterMode.LINEAR, MipmapMode.LINEAR), false)
        return Image.makeFromBitmap(scaledBitmap)
    }
}
