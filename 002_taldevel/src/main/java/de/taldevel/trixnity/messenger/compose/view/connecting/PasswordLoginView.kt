/*
 * Contract for the composable that draws password login; PasswordLogin gets an implementation
 * through get and calls create.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.connecting.PasswordLoginViewModel

interface PasswordLoginView {
    @Composable
    fun create(passwordLoginViewModel: PasswordLoginViewModel)
}
