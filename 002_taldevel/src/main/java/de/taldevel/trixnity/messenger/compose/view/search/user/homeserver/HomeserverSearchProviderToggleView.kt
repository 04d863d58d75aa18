/*
 * Shows a homeserver search provider as a filter chip that the user can switch on or off. The
 * chip's selection comes from enabled, and clicks go to setEnabled. providerSearchCanBeEnabled
 * controls whether the chip responds at all.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user.homeserver

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.search.user.SearchProviderToggleView
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedFilterChip
import de.taldevel.trixnity.messenger.search.provider.SearchProvider
import de.taldevel.trixnity.messenger.search.user.homeserver.HomeserverSearchProvider
import kotlin.reflect.KClass

internal class HomeserverSearchProviderToggleView : SearchProviderToggleView<HomeserverSearchProvider> {
    /**
     * Declares which provider class this toggle view is for, as required by
     * SearchProviderToggleView.
     */
    override val supports: KClass<out HomeserverSearchProvider> = HomeserverSearchProvider::class

    @Composable
    override fun create(
        searchProvider: SearchProvider<*, *>,
        providerSearchCanBeEnabled: Boolean,
        enabled: Boolean,
        setEnabled: () -> Unit
    ) {
        // setEnabled takes no arguments, so the caller decides what a click changes. When
        // providerSearchCanBeEnabled is false, the chip is disabled whatever the selection.
        ThemedFilterChip(
            selected = enabled,
            onClick = setEnabled,
            label = {
                Text(searchProvider.displayName)
            },
            enabled = providerSearchCanBeEnabled,
            leadingIcon = {
                if (enabled) {
                    // The check mark appears only while selected. It has a null content
                    // description, so it is treated as decorative.
                    Icon(Icons.Default.Check, null)
                }
            },
            trailingIcon = { Icon(Icons.Outlined.Home, null) },
        )
    }
}
