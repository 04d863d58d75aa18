/*
 * Lays out a full-size pane as a single column: a header with the title, back action and optional
 * extra buttons, then an optional error message, then the caller's content.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.common.HeaderBackButtonType

@Composable
fun ExtrasPaneHeader(
    title: String,
    error: String?,
    onBack: () -> Unit,
    backButtonType: HeaderBackButtonType,
    additionalButtons: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    Box(Modifier.fillMaxSize()) {
        Column {
            Header(
                onBack = onBack,
                title = title,
                backButtonType = backButtonType,
                additionalButtons = additionalButtons
            )
            // When error is null no error view is emitted, so the content sits directly under the
            // header.
            error?.also { ErrorView(it) }
            // The content runs in the Column's scope, so it can use ColumnScope modifiers such as
            // weight.
            content()
        }
    }
}
