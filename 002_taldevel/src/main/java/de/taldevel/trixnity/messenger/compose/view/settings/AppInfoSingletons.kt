/*
 * Provides three outlined icon lambdas, each built once with the object and reused. Each uses
 * Icon's default tint and size, so their look comes from the surrounding content colour.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Wysiwyg
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Shared composable lambdas used by AppInfo
object AppInfoSingletons {
    /**
     * Outlined privacy icon; its appearance depends on the caller's content colour.
     */
    internal val privacyTipIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.PrivacyTip,
            contentDescription = ""
        )
    }

    /**
     * Outlined email icon, following the same pattern as the privacy icon.
     */
    internal val emailIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Email,
            contentDescription = ""
        )
    }

    /**
     * The AutoMirrored variant flips horizontally in right-to-left layouts, unlike the other two
     * icons.
     */
    internal val wysiwygIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.Wysiwyg,
            contentDescription = ""
        )
    }
}
