/*
 * Returns the given SearchUsers.Response unchanged, so a decoded result passes through as is.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.user.SearchUsers

private suspend fun passThroughSearchUsersResponse(response: SearchUsers.Response): SearchUsers.Response = response
