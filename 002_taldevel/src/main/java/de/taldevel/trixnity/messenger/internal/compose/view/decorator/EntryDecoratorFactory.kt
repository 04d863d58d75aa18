/*
 * Declares factories that build navigation entry decorators from inside composition, plus Koin
 * module helpers that register them. Both entryDecoratorOf overloads wrap a constructor reference
 * in Koin's new, which resolves any constructor argument from the scope. They then hand the result
 * to entryDecorator, which registers a singleton also bound to EntryDecoratorFactory and passes
 * configure to sorted.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator

import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavEntryDecorator
import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.sort.SortableScope
import de.taldevel.trixnity.messenger.internal.sort.sorted
import org.koin.core.definition.KoinDefinition
import org.koin.core.module.Module
import org.koin.core.module.dsl.new
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.bind

@TrixnityMessengerPrivateApi
interface EntryDecoratorFactory {
    @Composable
    fun <T : Any> create(): NavEntryDecorator<T>
}

/**
 * Overload for a no-argument constructor; configure defaults to an empty block.
 */
@TrixnityMessengerPrivateApi
inline fun <reified T : EntryDecoratorFactory> Module.entryDecoratorOf(
    noinline constructor: () -> T,
    noinline configure: SortableScope<in EntryDecoratorFactory>.() -> Unit = {},
): KoinDefinition<out EntryDecoratorFactory> =
    entryDecorator({ new(constructor) }, configure)

/**
 * Overload for a one-parameter constructor; Koin gets the T1 argument from the scope when the
 * singleton is first created, so T1 must be resolvable there.
 */
@TrixnityMessengerPrivateApi
inline fun <reified T : EntryDecoratorFactory, reified T1> Module.entryDecoratorOf(
    noinline constructor: (T1) -> T,
    noinline configure: SortableScope<in EntryDecoratorFactory>.() -> Unit = {},
): KoinDefinition<out EntryDecoratorFactory> =
    entryDecorator({ new(constructor) }, configure)

// Registers the factory as a singleton, additionally bound to EntryDecoratorFactory, and makes it sortable.
@TrixnityMessengerPrivateApi
inline fun <reified T : EntryDecoratorFactory> Module.entryDecorator(
    noinline definition: Scope.(ParametersHolder) -> T,
    noinline configure: SortableScope<in EntryDecoratorFactory>.() -> Unit = {},
): KoinDefinition<out EntryDecoratorFactory> =
    (single(definition = definition) bind EntryDecoratorFactory::class).sorted(configure)
