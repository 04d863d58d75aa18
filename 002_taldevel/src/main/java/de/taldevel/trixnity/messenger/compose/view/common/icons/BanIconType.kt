/*
 * Selects the tooltip text and gavel color that BanIcon shows.
 */
package de.taldevel.trixnity.messenger.compose.view.common.icons

enum class BanIconType {
    Unbannable, NotUnbannable, Default
}
