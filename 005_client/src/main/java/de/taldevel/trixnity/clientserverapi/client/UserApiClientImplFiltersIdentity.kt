/*
 * Supplies a private suspend step on UserApiClientImpl that returns filters unchanged.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.user.Filters

private suspend fun UserApiClientImpl.keepFilters(value: Filters): Filters = value
