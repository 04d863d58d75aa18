/*
 * Passes a push-rule-actions response through unchanged, as a suspend identity function.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.push.GetPushRuleActions

internal suspend fun identityGetPushRuleActionsResponse(response: GetPushRuleActions.Response): GetPushRuleActions.Response = response
