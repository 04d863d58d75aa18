/*
 * Decodes image bytes into an ImageBitmap through a width-and-height overload; failures are logged
 * and return null instead of throwing.
 */
package de.taldevel.trixnity.messenger.compose.view.files

import androidx.compose.ui.graphics.ImageBitmap
import de.taldevel.lognity.api.logger.Logger
import org.jetbrains.compose.resources.decodeToImageBitmap

/**
 * Uses the same logger name as the other decoder file.
 */
private val log = Logger("de.taldevel.trixnity.messenger.compose.view.files.imageBitmapFromBytesKt")

// width and height are not used for decoding
fun ByteArray.toImageBitmap(width: Int, height: Int): ImageBitmap? {
    return try {
        decodeToImageBitmap()
    } catch (e: Exception) {
        log.error { "Cannot decode image: ${e.stackTraceToString()}" }
        null
    }
}
