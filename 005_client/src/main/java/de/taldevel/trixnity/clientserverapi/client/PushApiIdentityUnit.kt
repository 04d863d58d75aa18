/*
 * Holds a suspend handler that hands its Unit argument straight back.
 */
package de.taldevel.trixnity.clientserverapi.client

private val identityUnit: suspend (Unit) -> Unit = { it }
