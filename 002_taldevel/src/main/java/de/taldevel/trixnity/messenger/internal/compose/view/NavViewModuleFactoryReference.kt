/*
 * Singleton function that delegates to nav3ViewModuleFactory to obtain a Koin Module.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import org.koin.core.module.Module

internal object NavViewModuleFactoryReference : () -> Module {
    override fun invoke(): Module = nav3ViewModuleFactory()
}
