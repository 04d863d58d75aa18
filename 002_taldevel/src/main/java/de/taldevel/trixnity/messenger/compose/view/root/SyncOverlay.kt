/*
 * Defines IsSinglePane, a composition local that defaults to true. Also defines the full-screen
 * overlay for the first sync, which stacks a spinner and a loading text. An error message is added
 * only while the sync is failing.
 */
package de.taldevel.trixnity.messenger.compose.view.root

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.LoadingSpinner
import de.taldevel.trixnity.messenger.compose.view.common.MiddleSpacer
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.initialsync.SyncViewModel

/** Whether the window shows one pane at a time (too narrow for two). */
val IsSinglePane: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { true }

/** Shown while the first sync of the accounts runs (and whether it fails). */
@Composable
fun SyncOverlay(syncViewModel: SyncViewModel) {
    val i18n = get<I18nView>()
    // fillMaxSize with centred arrangement and alignment places the stack in the middle of the
    // whole window.
    Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
        LoadingSpinner()
        MiddleSpacer()
        Text(i18n.loading())
        // isSyncFailing is collected as state, so the error appears and disappears as the flag
        // changes, while the spinner keeps showing.
        if (syncViewModel.isSyncFailing.collectAsState().value) ErrorView(i18n.roomListSyncErrorNoConnection())
    }
}
