/*
 * Exposes a public factory function that builds a new internal decorator factory on each call.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.saveable

public fun SaveableStateHolderNavEntryDecoratorFactory(): SaveableStateHolderNavEntryDecoratorFactory =
    SaveableStateHolderNavEntryDecoratorFactoryImpl()
