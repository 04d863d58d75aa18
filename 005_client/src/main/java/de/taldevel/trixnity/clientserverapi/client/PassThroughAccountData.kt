/*
 * Hands back the given global account data content unchanged, as a suspending identity function.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.core.model.events.GlobalAccountDataEventContent

private suspend fun passThroughAccountData(content: GlobalAccountDataEventContent) = content
