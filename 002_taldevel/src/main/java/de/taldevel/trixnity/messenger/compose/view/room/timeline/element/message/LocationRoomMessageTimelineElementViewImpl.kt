/*
 * Renders location messages in the room timeline: it declares the view model type it handles and
 * sends every display context to one of two composables. Timeline and preview rendering both use
 * LocationMessageElement and differ only in a preview flag. Both reply contexts share
 * LocationReplyElement, passing on the caller's modifier and interaction source. Copying goes
 * through the element's clip entry, and the accessibility label is a fixed localized string.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.util.toClipEntry
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel
import kotlin.reflect.KClass

class LocationRoomMessageTimelineElementViewImpl : LocationRoomMessageTimelineElementView {
    /**
     * The class object of the element type that every method below takes.
     */
    override val supports: KClass<RoomMessageTimelineElementViewModel.Location> =
        RoomMessageTimelineElementViewModel.Location::class

    override val isFocusable: Boolean =
        true

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.Location,
        index: Int
    ) {
        // false marks a regular timeline entry, as opposed to the preview call below, which passes
        // true.
        LocationMessageElement(holder, element, false, index)
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.Location,
        index: Int
    ) {
        // LocationMessageElement needs the base holder type, so a holder that is not a
        // BaseTimelineElementHolderViewModel throws ClassCastException here.
        LocationMessageElement(holder as BaseTimelineElementHolderViewModel, element, true, index)
    }

    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.Location,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
        LocationReplyElement(
            holder = holder,
            element = element,
            modifier = modifier,
            interactionSource = interactionSource
        )
    }

    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.Location,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
        // Uses the same composable as the timeline reply, so a quoted location looks the same in
        // the composer.
        LocationReplyElement(
            holder = holder,
            element = element,
            modifier = modifier,
            interactionSource = interactionSource
        )
    }

    /**
     * Whatever toClipEntry yields is returned unchanged, including null.
     */
    @Composable
    override fun getClipEntry(
        holder: BaseTimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.Location
    ): ClipEntry? =
        element.toClipEntry()

    /**
     * Returns at once without suspending.
     */
    override suspend fun waitFor(element: RoomMessageTimelineElementViewModel.Location) {

    }

    /**
     * Every location element gets the same label, whatever its content.
     */
    override fun a11yLabel(
        element: RoomMessageTimelineElementViewModel.Location,
        i18n: I18nView
    ): String =
        i18n.commonLocation()
}
