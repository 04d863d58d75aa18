/*
 * Routes each call for a timeline element to the first bound view whose supports class the element
 * is an instance of. Every public method looks the view up again through viewFor and forwards the
 * element unchanged. With no matching view, the draw calls show nothing and the queries fall back
 * to false, an empty label or null. The two reply draw calls are the exception: with no matching
 * view they show UnknownReplyView.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.UnknownReplyView
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel

/**
 * Picks the view of a timeline element by the element's class (the first bound view that supports it) and
 * hands the element to it. An element no view supports is not shown; as a replied message it shows UnknownReplyView.
 */
class TimelineElementViewSelector(private val views: List<TimelineElementView<*>>) {
    /**
     * The cast drops the type argument. The element handed on has passed supports.isInstance, so
     * it belongs to the view's class. The order of views decides the match: a view for a
     * superclass listed before one for its subclass also takes the subclass's elements. The search
     * is linear on every call.
     */
    @Suppress("UNCHECKED_CAST")
    private fun viewFor(element: Any): TimelineElementView<Any>? =
        views.firstOrNull { it.supports.isInstance(element) } as TimelineElementView<Any>?

    fun isFocusable(element: Any): Boolean = viewFor(element)?.isFocusable ?: false

    /**
     * With no matching view this returns at once, so callers do not wait.
     */
    suspend fun waitFor(element: Any) {
        viewFor(element)?.waitFor(element)
    }

    /**
     * Gives an empty string both when no view matches and when the view returns null.
     */
    fun a11yLabel(element: Any, i18n: I18nView): String = viewFor(element)?.a11yLabel(element, i18n).orEmpty()

    @Composable
    fun createInTimeline(holder: BaseTimelineElementHolderViewModel, element: Any, index: Int) {
        // No matching view means nothing is drawn for the element.
        viewFor(element)?.createInTimeline(holder, element, index)
    }

    @Composable
    fun createAsPreview(holder: TimelineElementHolderViewModel, element: Any, index: Int) {
        viewFor(element)?.createAsPreview(holder, element, index)
    }

    @Composable
    fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: Any,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) {
        // A view's createReplyInTimeline returns Unit, which is non-null, so the elvis fallback
        // runs only when viewFor finds no view. modifier and interactionSource are not passed to
        // UnknownReplyView.
        viewFor(element)?.createReplyInTimeline(holder, element, modifier, interactionSource) ?: get<UnknownReplyView>().create()
    }

    @Composable
    fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: Any,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) {
        // Same fallback rule as createReplyInTimeline: UnknownReplyView is shown only when no view
        // matches.
        viewFor(element)?.createReplyInSendMessage(holder, element, modifier, interactionSource) ?: get<UnknownReplyView>().create()
    }

    /**
     * Null means either that no view matches or that the matching view has nothing to copy.
     */
    @Composable
    fun getClipEntry(holder: BaseTimelineElementHolderViewModel, element: Any): ClipEntry? =
        viewFor(element)?.getClipEntry(holder, element)
}
