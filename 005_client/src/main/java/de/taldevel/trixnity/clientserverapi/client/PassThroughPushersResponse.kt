/*
 * Returns the given pushers response unchanged, as the same reference, without inspecting it.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.push.GetPushers

suspend fun PushApiClientImpl.passThroughPushersResponse(value: GetPushers.Response): GetPushers.Response = value
