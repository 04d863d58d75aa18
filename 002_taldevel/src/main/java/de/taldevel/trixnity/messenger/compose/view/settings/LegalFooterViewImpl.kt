package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable

/** The messenger's configuration names no privacy or imprint pages, so the footer shows nothing. */
class LegalFooterViewImpl : LegalFooterView {
    @Composable
    override fun create() {
    }
}
