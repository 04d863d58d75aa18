/*
 * Holds two empty composable lambdas, one with a BoxScope receiver and one with a FlowRowScope
 * receiver.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable

// Empty slot contents used by AppInfoLibrary
object `ComposableSingletons$AppInfoLibraryKt` {
    /**
     * Emits nothing; it is created once with the object and reused wherever an empty box slot is
     * wanted.
     */
    internal val `lambda$_1744417867`: @Composable BoxScope.() -> Unit = {
    }

    internal val `lambda$586968820`: @Composable FlowRowScope.() -> Unit = {
    }
}
