/*
 * Supplies the ComponentStores that rememberComponent reads by default, so a provider must be set
 * above any caller.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi

/**
 * As a static local, replacing the value recomposes the whole provided subtree.
 */
@TrixnityMessengerPrivateApi
val LocalComponentStores: ProvidableCompositionLocal<ComponentStores> = staticCompositionLocalOf {
    error("CompositionLocal LocalComponentStores not present")
}
