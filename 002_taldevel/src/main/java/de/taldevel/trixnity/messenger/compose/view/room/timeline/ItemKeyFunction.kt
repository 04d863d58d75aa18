/*
 * Turns an (index, item) key function into an index-only one by looking up the item.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

private class ItemKeyFunction(private val key: (Int, Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
