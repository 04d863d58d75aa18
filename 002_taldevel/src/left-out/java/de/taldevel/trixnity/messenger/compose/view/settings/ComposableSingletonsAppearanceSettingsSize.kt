/*
 * Supplies one composable lambda that renders two message previews one after the other.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable

// Shared composable lambdas used by AppearanceSettingsSize
object `ComposableSingletons$AppearanceSettingsSizeKt` {
    /**
     * Both previews are emitted in this fixed order; the caller's layout decides how they are
     * arranged.
     */
    internal val `lambda$_1576549887`: @Composable () -> Unit = {
        MessagePreviewContent(
            PreviewTimelineElementViewModel1()
        )
        MessagePreviewContent(
            PreviewTimelineElementViewModel2()
        )
    }
}
