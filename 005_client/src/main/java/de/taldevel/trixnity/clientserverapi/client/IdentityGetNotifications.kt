/*
 * Holds a suspend handler that returns a GetNotifications response unchanged.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.push.GetNotifications

private val identityGetNotifications: suspend (GetNotifications.Response) -> GetNotifications.Response =
    { it }
