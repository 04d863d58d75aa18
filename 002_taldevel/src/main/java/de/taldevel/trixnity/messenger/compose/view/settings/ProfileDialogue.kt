/*
 * Lists the four kinds of profile dialogue: rename, delete, select and create.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

enum class ProfileDialogue {
    RENAME, DELETE, SELECT, CREATE
}
