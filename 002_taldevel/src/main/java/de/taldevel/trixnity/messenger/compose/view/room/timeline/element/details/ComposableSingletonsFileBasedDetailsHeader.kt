/*
 * Defines a shared composable row lambda that draws nothing, for reuse as empty row content.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal val emptyHeaderRowContent: @Composable RowScope.() -> Unit = {}
