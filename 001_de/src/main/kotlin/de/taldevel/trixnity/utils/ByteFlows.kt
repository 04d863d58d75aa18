package de.taldevel.trixnity.utils

import kotlinx.coroutines.flow.Flow
import java.io.ByteArrayOutputStream

/** Collects the chunks into one array; null when they add up to more than maxSize bytes. */
suspend fun Flow<ByteArray>.toByteArray(maxSize: Long? = null): ByteArray? {
    val out = ByteArrayOutputStream()
    var tooLarge = false
    collect { chunk ->
        if (!tooLarge) {
            out.write(chunk)
            tooLarge = maxSize != null && out.size() > maxSize
        }
    }
    return if (tooLarge) null else out.toByteArray()
}
