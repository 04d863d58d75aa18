/*
 * Maps a list index to a content type string: date entries give "date" and element entries give
 * "element".
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

private class ItemTypeFunction(private val items: List<TimelineViewElement>) : (Int) -> String {
    override fun invoke(index: Int): String {
        return when (items[index]) {
            is TimelineViewElement.Date -> "date"
            is TimelineViewElement.Element -> "element"
        }
    }
}
