/*
 * Contract for the composable that draws the legal footer's content.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable

interface LegalFooterView {
    @Composable
    fun create()
}
