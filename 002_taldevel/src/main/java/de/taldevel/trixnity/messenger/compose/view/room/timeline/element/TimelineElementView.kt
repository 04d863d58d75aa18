package de.taldevel.trixnity.messenger.compose.view.room.timeline.element

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import kotlin.reflect.KClass

/**
 * Shows the timeline elements of one view model class (supports): in the timeline, as a preview, as the message
 * a reply refers to, and in the input area while replying. TimelineElementViewSelector picks the view by class.
 */
interface TimelineElementView<T : Any> {
    val supports: KClass<out T>

    /** Whether the element can take the keyboard focus in the timeline. */
    val isFocusable: Boolean get() = true

    /** Suspends until the element has what it needs to be shown. */
    suspend fun waitFor(element: T) {}

    @Composable
    fun createInTimeline(holder: BaseTimelineElementHolderViewModel, element: T, index: Int)

    @Composable
    fun createAsPreview(holder: TimelineElementHolderViewModel, element: T, index: Int)

    @Composable
    fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: T,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    )

    @Composable
    fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: T,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    )

    /** What copying the element puts on the clipboard; null where nothing can be copied. */
    @Composable
    fun getClipEntry(holder: BaseTimelineElementHolderViewModel, element: T): ClipEntry?

    /** The text a screen reader reads for the element; null where the shown text says it all. */
    fun a11yLabel(element: T, i18n: I18nView): String? = null
}
