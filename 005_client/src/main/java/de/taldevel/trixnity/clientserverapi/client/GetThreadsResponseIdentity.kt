/*
 * Passes a threads response through unchanged, for use as a no-op response handler.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.room.GetThreads

internal val getThreadsResponseIdentity: suspend (GetThreads.Response) -> GetThreads.Response = { it }
