/*
 * Returns the push rules response unchanged, acting as an identity step for decoded results.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.push.GetPushRules

suspend fun PushApiClientImpl.passThroughPushRulesResponse(value: GetPushRules.Response): GetPushRules.Response = value
