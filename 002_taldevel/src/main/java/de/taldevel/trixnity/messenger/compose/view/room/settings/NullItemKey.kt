package de.taldevel.trixnity.messenger.compose.view.room.settings

/**
 * Yields null for any item.
 */
internal val NullItemKey: (Any?) -> Nothing? = { _ -> null }
