package de.taldevel.trixnity.messenger.compose.view.room.settings

/**
 * Creates a lookup function for the content type of an item by index.
 */
internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
): (Int) -> Any? {
    /**
     * An index outside items makes the list access throw.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
