package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.ViewModelStoreProvider
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.get
import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.component.CloseableComponentFactory

/**
 * An entry with its component stores: its own (CurrentComponentStoreKey, created with the entry's route as
 * parameter) and one per store context in its metadata (e.g. the timeline's store for an attachment). The stores
 * live as long as their keys stay on the back stack.
 */
@TrixnityMessengerPrivateApi
internal class ComponentStoreNavEntry<T : Any>(
    private val provider: ViewModelStoreProvider,
    private val factory: CloseableComponentFactory,
    private val entry: NavEntry<T>,
) {
    @Composable
    fun Content() {
        val contexts = entry.metadata[ComponentStoreNavEntryDecorator.ComponentStoreNavEntryDecoratorContextMetadataKey]
            ?: emptyList()
        val stores = remember(entry.contentKey, contexts) {
            val own = ComponentStore(provider.getOrCreateOwner(entry.contentKey), factory, setOf(entry.contentKey))
            ComponentStores(
                mapOf<ComponentStoreKey, ComponentStore>(CurrentComponentStoreKey to own) + contexts.associate {
                    it.key to ComponentStore(provider.getOrCreateOwner(it.contentKey), factory, it.parameters)
                }
            )
        }
        CompositionLocalProvider(LocalComponentStores provides stores) { entry.Content() }
    }
}
