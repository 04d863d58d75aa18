/*
 * Creation function that returns the internal implementation typed as
 * ComponentStoreNavEntryDecoratorFactory.
 */
@file:JvmName("ComponentStoreNavEntryDecoratorFactoryKt")

package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import de.taldevel.trixnity.messenger.internal.component.CloseableComponentFactory

/**
 * Each call builds a new factory instance, because nothing is cached here.
 */
fun ComponentStoreNavEntryDecoratorFactory(
    closeableComponentFactory: CloseableComponentFactory,
): ComponentStoreNavEntryDecoratorFactory =
    ComponentStoreNavEntryDecoratorFactoryImpl(
        closeableComponentFactory = closeableComponentFactory,
    )
