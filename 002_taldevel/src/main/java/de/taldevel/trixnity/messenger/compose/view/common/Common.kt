/*
 * Small shared building blocks of the views: spacers, error and loading indicators, themed
 * buttons, a modal button row, a clickable text, a moon shape and the fields of login forms. All
 * take their sizes, colors and component styles from MaterialTheme and its messenger extensions,
 * so a theme change reaches each of them. The form fields hold no text of their own; they read and
 * write the MutableState the caller passes, so the caller owns the text and its selection.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.compose.view.theme.components.ButtonStyle
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.compose.view.util.toClipEntry
import kotlinx.coroutines.launch

/**
 * Half of the theme's small step; the spacers below use the small, middle and large steps as they
 * are. Spacer size sets both width and height, so each works in a row or a column.
 */
@Composable
fun VerySmallSpacer() = Spacer(Modifier.size(MaterialTheme.messengerDpConstants.small / 2))

@Composable
fun SmallSpacer() = Spacer(Modifier.size(MaterialTheme.messengerDpConstants.small))

@Composable
fun MiddleSpacer() = Spacer(Modifier.size(MaterialTheme.messengerDpConstants.middle))

@Composable
fun LargeSpacer() = Spacer(Modifier.size(MaterialTheme.messengerDpConstants.large))

/** An error message in the error color, behind an error icon. */
@Composable
fun ErrorView(error: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // No content description, since the text beside it carries the message.
        Icon(Icons.Default.Error, null, tint = MaterialTheme.colorScheme.error)
        Spacer(Modifier.size(MaterialTheme.messengerDpConstants.small))
        Text(error, color = MaterialTheme.colorScheme.error)
    }
}

/** A spinning indicator in the middle of the given space. */
@Composable
fun LoadingSpinner(modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        ThemedProgressIndicator(style = MaterialTheme.components.circularProgressIndicator)
    }
}

/** A button that shows a spinner instead of its content while isLoading. */
@Composable
fun ThemedLoadingButton(
    onClick: () -> Unit,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: ButtonStyle = MaterialTheme.components.primaryButton,
    content: @Composable RowScope.() -> Unit,
) {
    ThemedButton(onClick, modifier, enabled, style) {
        // isLoading does not change enabled; only the caller's enabled flag decides whether the
        // button takes clicks while the spinner shows.
        if (isLoading) ThemedProgressIndicator(style = MaterialTheme.components.extraSmallCircularProgressIndicator)
        else content()
    }
}

/** Up to three buttons in a row: left at the start, the others at the end. */
@Composable
fun MessengerModalButtonRow(
    left: @Composable RowScope.() -> Unit,
    middle: (@Composable RowScope.() -> Unit)? = null,
    right: (@Composable RowScope.() -> Unit)? = null,
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.messengerDpConstants.middle),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        left()
        // The weighted spacer takes all free width and pushes middle and right to the end;
        // spacedBy still puts a middle gap between left and the spacer, even when middle and right
        // are null.
        Spacer(Modifier.weight(1f))
        // invoke(this) passes the row scope on, so the optional slots can use RowScope modifiers
        // such as weight.
        middle?.invoke(this)
        right?.invoke(this)
    }
}

/** A text that reacts to clicks and long presses. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ClickableText(
    text: AnnotatedString,
    onClick: () -> Unit,
    onLongClick: () -> Unit = {},
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    modifier: Modifier = Modifier,
) {
    // Because onLongClick is never null here, combinedClickable always listens for long presses,
    // even with the empty default.
    Text(
        text,
        modifier.buttonPointerModifier().combinedClickable(onLongClick = onLongClick, onClick = onClick),
        style = style,
    )
}

/** Closes the messenger's current flow. */
@Composable
fun CloseMessengerButton(onClick: () -> Unit) {
    ThemedIconButton(onClick) { Icon(Icons.Default.Close, null) }
}

/** Copies the text to the clipboard. */
@Composable
fun CopyToClipboardButton(text: String, contentDescription: String) {
    val clipboard = LocalClipboard.current
    // setClipEntry suspends, so the copy runs in a scope tied to this composition; leaving the
    // composition cancels a copy still running.
    val scope = rememberCoroutineScope()
    ThemedIconButton({ scope.launch { clipboard.setClipEntry(text.toClipEntry()) } }) {
        Icon(Icons.Default.ContentCopy, contentDescription)
    }
}

/** The shape of a waning moon: a circle with a circle cut out at its upper right. */
class MoonShape : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // The full disc is the oval inscribed in the bounds.
        val full = Path().apply { addOval(androidx.compose.ui.geometry.Rect(0f, 0f, size.width, size.height)) }
        val cut = Path().apply {
            // For a 100 by 100 box the cut oval spans x 35 to 115 and y -15 to 65: a circle of
            // radius 40 around (75, 25). Subtracting it leaves a crescent open towards the upper
            // right.
            addOval(androidx.compose.ui.geometry.Rect(size.width * 0.35f, -size.height * 0.15f, size.width * 1.15f, size.height * 0.65f))
        }
        return Outline.Generic(Path.combine(PathOperation.Difference, full, cut))
    }
}

/** The user name field of a login or registration form. */
@Composable
fun MatrixUsername(
    value: MutableState<TextFieldValue>,
    label: String,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    isFocused: Boolean = false,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    // Remembered, so the same requester survives recompositions and stays attached through the
    // focusRequester modifier.
    val focusRequester = remember { FocusRequester() }
    // Autocorrect is off and the e-mail keyboard is used, so the typed id is not changed by the
    // keyboard.
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        modifier = modifier.fillMaxWidth().focusRequester(focusRequester),
        enabled = enabled,
        label = { Text(label) },
        trailingIcon = trailingIcon,
        singleLine = true,
        keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Email),
    )
    // The effect runs after composition, once the requester is attached; it runs again only when
    // isFocused turns from false to true, not on each recomposition while it stays true.
    if (isFocused) LaunchedEffect(Unit) { focusRequester.requestFocus() }
}

/** A password field; the password is not shown. */
@Composable
fun PasswordField(
    value: MutableState<TextFieldValue>,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    label: @Composable () -> Unit,
) {
    // PasswordVisualTransformation masks only what is drawn; value.value still holds the plain
    // text.
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        label = label,
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Password),
    )
}
