/*
 * Supplies a private suspend step on UserApiClientImpl that returns presence event content
 * unchanged.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.core.model.events.m.PresenceEventContent

private suspend fun UserApiClientImpl.keepPresenceEventContent(value: PresenceEventContent): PresenceEventContent = value
