/*
 * Creation function that exposes ComponentStoreImpl only through the ComponentStore interface.
 */
@file:JvmName("ComponentStoreKt")

package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import androidx.lifecycle.ViewModelStoreOwner

import de.taldevel.trixnity.messenger.internal.component.CloseableComponentFactory

/**
 * The store keeps one component per class in the owner's ViewModelStore. It passes parameters to
 * the component factory for every component it creates.
 */
fun ComponentStore(
    viewModelStoreOwner: ViewModelStoreOwner,
    closeableComponentFactory: CloseableComponentFactory,
    parameters: Set<Any>
): ComponentStore =
    ComponentStoreImpl(
        viewModelStoreOwner = viewModelStoreOwner,
        closeableComponentFactory = closeableComponentFactory,
        parameters = parameters,
    )
