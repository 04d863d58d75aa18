/*
 * Suspending invoke returns its Unit argument unchanged, doing nothing else.
 */
package de.taldevel.trixnity.clientserverapi.client

class PushApiUnitPassThrough() {
    suspend operator fun invoke(result: Unit): Unit {
        return result
    }
}
