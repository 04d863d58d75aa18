package de.taldevel.trixnity.messenger.compose.view.room.settings

/**
 * Creates a lookup function for the key of an item by index.
 */
internal class ItemKeyLookup(private val key: (Any?) -> Any?, private val items: List<Any?>): (Int) -> Any? {
    /**
     * An index outside items throws; the key function receives the raw item.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
