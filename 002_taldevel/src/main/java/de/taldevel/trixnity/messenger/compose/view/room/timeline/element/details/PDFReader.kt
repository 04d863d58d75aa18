/*
 * Exposes page count and document width as Compose state, and renders a page to a bitmap at a
 * requested dpi by a suspending call.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

interface PDFReader {
    val documentWidth: MutableState<Int?>
    fun onDispose()
    suspend fun getPage(pageId: Int, dpi: Float): ImageBitmap
    val numOfPages: MutableState<Int>
}
