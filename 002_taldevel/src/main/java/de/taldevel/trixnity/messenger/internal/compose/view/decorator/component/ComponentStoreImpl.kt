package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import de.taldevel.trixnity.messenger.internal.component.CloseableComponentFactory

import kotlin.reflect.KClass

/**
 * The same parameters are passed to every component this store creates.
 */
internal class ComponentStoreImpl(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val closeableComponentFactory: CloseableComponentFactory,
    private val parameters: Set<Any>,
) : ComponentStore {

    /**
     * Unchecked cast: the wrapped value is taken to be an instance of clazz.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getOrCreate(clazz: KClass<out T>): T {
        // The component is held in a ViewModel wrapper so it lives as long as the store owner.
        val viewModelFactory =
            viewModelFactory {
                initializer {
                    Wrapper(component = closeableComponentFactory.create(clazz = clazz, parameters = parameters))
                }
            }
        // The initializer runs only when the store holds no Wrapper for clazz yet. Later calls get the
        // stored one back.
        return ViewModelProvider.create(viewModelStoreOwner.viewModelStore, viewModelFactory)["${Wrapper::class}:$clazz", Wrapper::class]
            .component.value as T
    }
}
