/*
 * Returns the given event-context response unchanged, as a no-op suspend handler.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.room.GetEventContext

internal suspend fun identityEventContext(response: GetEventContext.Response): GetEventContext.Response = response
