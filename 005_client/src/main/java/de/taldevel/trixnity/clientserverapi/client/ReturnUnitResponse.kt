/*
 * Identity step: returns the Unit it is given.
 */
package de.taldevel.trixnity.clientserverapi.client

internal suspend fun returnUnitResponse(result: Unit): Unit {
    return result
}
