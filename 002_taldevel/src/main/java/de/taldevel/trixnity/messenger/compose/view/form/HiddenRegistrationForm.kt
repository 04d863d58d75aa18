package de.taldevel.trixnity.messenger.compose.view.form

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Hands a user name and a secret (password, recovery key) to the platform's password manager, the way a browser
 * saves what is sent through a login form. The desktop has no such manager to hand them to, so there the form
 * keeps nothing.
 */
fun interface HiddenRegistrationForm {
    fun submit(username: String, password: String)
}

private object DesktopHiddenRegistrationForm : HiddenRegistrationForm {
    override fun submit(username: String, password: String) {}
}

val LocalHiddenRegistrationForm: ProvidableCompositionLocal<HiddenRegistrationForm> =
    staticCompositionLocalOf { DesktopHiddenRegistrationForm }

@Composable
fun rememberHiddenRegistrationForm(): HiddenRegistrationForm = remember { DesktopHiddenRegistrationForm }

/**
 * Fills user name and password from the password manager of a browser. Only the web shows it (PasswordLogin asks
 * isWeb first); the desktop has no such manager, so there it draws nothing.
 */
@Composable
fun AutofillButton(autofillUsername: (String) -> Unit, autofillPassword: (String) -> Unit) {
}
