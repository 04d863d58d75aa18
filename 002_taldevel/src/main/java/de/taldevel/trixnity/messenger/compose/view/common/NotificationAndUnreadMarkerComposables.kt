/*
 * Holds a shared composable lambda that draws nothing, usable as empty content.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.runtime.Composable

internal object NotificationAndUnreadMarkerComposables {
    val emptyContent: @Composable (() -> Unit) = {}
}
