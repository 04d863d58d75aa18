/*
 * Provides one parameterless composable that draws a forward arrow, created once with the object.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Shared composable lambdas used by PrivacySettings
object PrivacySettingsSingletons {
    /**
     * AutoMirrored makes the arrow flip in right-to-left layouts so it keeps pointing forward.
     */
    internal val forwardArrowIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null)
    }
}
