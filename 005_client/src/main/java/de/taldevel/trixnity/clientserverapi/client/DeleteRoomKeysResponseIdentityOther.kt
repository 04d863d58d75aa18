/*
 * Hands back its DeleteRoomKeysResponse argument as is, so it works as a pass-through handler.
 */
package de.taldevel.trixnity.clientserverapi.client

public class DeleteRoomKeysResponseIdentityOther() {
    public suspend operator fun invoke(response: de.taldevel.trixnity.clientserverapi.model.key.DeleteRoomKeysResponse): de.taldevel.trixnity.clientserverapi.model.key.DeleteRoomKeysResponse = response
}
