/*
 * Defines an IllegalArgumentException subtype with no message, told apart by its type alone.
 */
package de.taldevel.trixnity.messenger.compose.view.files

class NotPasteableException() : IllegalArgumentException()
