/*
 * Displays the active child of the view model's sharing stack and recomposes as it changes; each
 * child renders itself.
 */
package de.taldevel.trixnity.messenger.compose.view.root

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.extensions.compose.stack.Children
import de.taldevel.trixnity.messenger.viewmodel.MainViewModel

@Composable
fun ShareDataSwitch(mainViewModel: MainViewModel) {
    Children(mainViewModel.sharingStack) { it.instance.render() }
}
