/*
 * Returns the given PushRule unchanged, as a suspend identity function.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.core.model.push.PushRule

internal suspend fun identityPushRule(response: PushRule): PushRule = response
