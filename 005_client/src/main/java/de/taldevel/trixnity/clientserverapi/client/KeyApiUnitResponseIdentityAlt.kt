/*
 * Suspending identity lambda that returns its Unit argument unchanged.
 */
package de.taldevel.trixnity.clientserverapi.client

private val keyApiUnitResponseIdentityAlt: suspend (Unit) -> Unit = {
    it
}
