/*
 * Defines an IllegalArgumentException subtype that carries no message or cause.
 */
package de.taldevel.trixnity.messenger.compose.view.files

class EmptyFileListException() : IllegalArgumentException()
