/*
 * Zero-based page index, with a scroll flag and a list-update flag.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

internal data class PageNumber(
    val pageIndex: Int,
    val scroll: Boolean,
    val updateIndexViaList: Boolean,
)
