/*
 * Returns tag content unchanged, so it can serve as a no-op response handler.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.core.model.events.m.TagEventContent

internal val tagEventContentIdentity: suspend (TagEventContent) -> TagEventContent = { it }
