package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.runtime.Composable
import io.ktor.http.ContentType
import kotlin.reflect.KClass

/** Shows a file message in full (an image, a PDF) with saving and closing; picked by element class and file type. */
interface TimelineElementDetailsView<T : Any> {
    val supports: KClass<out T>

    /** Whether this view can show files of the type. */
    fun supportsMimeType(mimeType: ContentType): Boolean

    @Composable
    fun create(element: T, onSave: () -> Unit, onClose: () -> Unit)
}
