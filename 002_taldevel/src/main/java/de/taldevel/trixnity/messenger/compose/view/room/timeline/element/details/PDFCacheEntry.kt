/*
 * Pairs a rendered page bitmap, possibly null, with its dpi and creation time.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.ui.graphics.ImageBitmap

data class PDFCacheEntry(val creationTime: Long, val page: ImageBitmap?, val dpi: Int)
