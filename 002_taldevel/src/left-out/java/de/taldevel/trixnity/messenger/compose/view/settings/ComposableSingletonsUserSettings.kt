/*
 * Supplies six parameterless icon lambdas, each drawing one filled Material icon with a null
 * contentDescription, so accessibility services treat each as decorative. Because each lambda is
 * an object val, it is built once when the object is first accessed, and the same instance is
 * handed out on every use.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.SwitchAccount
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Shared composable lambdas used by UserSettings
object `ComposableSingletons$UserSettingsKt` {
    /**
     * The backticked name is referenced by that exact spelling, so renaming it means updating
     * every caller.
     */
    internal val `lambda$688316220`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.SwitchAccount,
            contentDescription = null
        )
    }

    internal val `lambda$_835105995`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Group,
            contentDescription = null
        )
    }

    /**
     * No tint or size is passed, so Icon's defaults apply, following the surrounding content
     * colour.
     */
    internal val `lambda$1839069807`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Palette,
            contentDescription = null
        )
    }

    internal val `lambda$78397113`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PrivacyTip,
            contentDescription = null
        )
    }

    /**
     * Same pattern as its siblings, with only the image vector differing.
     */
    internal val `lambda$_278407967`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Devices,
            contentDescription = null
        )
    }

    /**
     * Last of the six; add new entries the same way to keep them decorative and shared.
     */
    internal val `lambda$1555589593`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Notifications,
            contentDescription = null
        )
    }
}
