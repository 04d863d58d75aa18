/*
 * Decodes encoded image bytes into an ImageBitmap, turning any decoding exception into a logged
 * null.
 */
package de.taldevel.trixnity.messenger.compose.view.files

import androidx.compose.ui.graphics.ImageBitmap
import de.taldevel.lognity.api.logger.Logger
import org.jetbrains.compose.resources.decodeToImageBitmap

private val log = Logger("de.taldevel.trixnity.messenger.compose.view.files.imageBitmapFromBytesKt")

fun ByteArray.toImageBitmap(): ImageBitmap? {
    return try {
        decodeToImageBitmap()
    } catch (e: Exception) {
        log.error { "Cannot decode image: ${e.stackTraceToString()}" }
        null
    }
}
