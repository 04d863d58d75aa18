/*
 * A file-private step that hands back the Unit it is given.
 */
package de.taldevel.trixnity.clientserverapi.client

private class PrivateUnitResponsePassThroughAlt {
    suspend operator fun invoke(response: Unit): Unit = response
}
