package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components

/** The style of the dialog the content sits in; header, content and footer read it. */
private val LocalDialogStyle: ProvidableCompositionLocal<DialogStyle?> = staticCompositionLocalOf { null }

@Composable
private fun currentDialogStyle(): DialogStyle = LocalDialogStyle.current ?: MaterialTheme.components.modalDialog

@Composable
private fun DialogFrame(style: DialogStyle, content: @Composable ColumnScope.() -> Unit) {
    CompositionLocalProvider(LocalDialogStyle provides style) {
        ThemedSurface(style.container, Modifier.widthIn(max = style.maxWidth)) {
            Column(content = content)
        }
    }
}

/** A modal dialog window with a header, content and a footer of buttons. */
@Composable
fun ThemedModalDialog(
    onDismissRequest: () -> Unit,
    style: DialogStyle = MaterialTheme.components.modalDialog,
    content: @Composable ColumnScope.() -> Unit,
) {
    Dialog(onDismissRequest = onDismissRequest) { DialogFrame(style, content) }
}

@Composable
fun ModalDialogHeader(content: @Composable () -> Unit) {
    val style = currentDialogStyle()
    ThemedSurface(style.header, Modifier.fillMaxWidth()) {
        CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.headlineSmall) { content() }
    }
}

@Composable
fun ModalDialogContent(content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.padding(vertical = currentDialogStyle().buttonsCrossAxisSpacing), content = content)
}

@Composable
fun ModalDialogFooter(content: @Composable RowScope.() -> Unit) {
    val style = currentDialogStyle()
    style.divider?.let { ThemedHorizontalDivider(it) }
    ThemedSurface(style.footer, Modifier.fillMaxWidth()) {
        FlowRow(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(style.buttonsMainAxisSpacing, Alignment.End),
            verticalArrangement = Arrangement.spacedBy(style.buttonsCrossAxisSpacing),
        ) { content() }
    }
}

/** A dialog window that takes its size from the window (see DialogStyle.adaptiveDialog). */
@Composable
fun ThemedAdaptiveDialog(
    onDismissRequest: () -> Unit,
    style: DialogStyle = MaterialTheme.components.adaptiveDialog,
    content: @Composable ColumnScope.() -> Unit,
) {
    Dialog(onDismissRequest = onDismissRequest) { DialogFrame(style, content) }
}

/** The frame of an adaptive dialog without a window of its own, for content that is already shown as a dialog. */
@Composable
fun AdaptiveDialogWrapper(
    style: DialogStyle = MaterialTheme.components.adaptiveDialog,
    content: @Composable ColumnScope.() -> Unit,
) {
    DialogFrame(style, content)
}

/** The title row of an adaptive dialog, with a close button when onClose is given. */
@Composable
fun AdaptiveDialogHeader(onClose: (() -> Unit)? = null, content: @Composable () -> Unit) {
    val style = currentDialogStyle()
    ThemedSurface(style.header, Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.headlineSmall) { content() }
            }
            if (onClose != null) {
                ThemedIconButton(onClose) { Icon(Icons.Default.Close, get<I18nView>().commonClose()) }
            }
        }
    }
}

@Composable
fun ColumnScope.AdaptiveDialogContent(content: @Composable ColumnScope.() -> Unit) {
    // weighted, so that content filling its height (the avatar cutter's image) leaves the footer its room
    Column(Modifier.weight(1f, fill = false).padding(vertical = currentDialogStyle().buttonsCrossAxisSpacing), content = content)
}

/**
 * Content that scrolls. Given the dialog's column (scope), it takes the room left between header and footer, so
 * the footer stays visible. With a list state the content brings its own lazy list; the scrollbar follows it.
 */
@Composable
fun AdaptiveDialogScrollContent(
    scope: ColumnScope? = null,
    modifier: Modifier = Modifier,
    scrollState: ScrollState? = null,
    listState: LazyListState? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val boxModifier = if (scope != null) with(scope) { Modifier.weight(1f, fill = false) } else Modifier
    Box(boxModifier.then(modifier)) {
        when {
            listState != null -> {
                Column(content = content)
                VerticalScrollbar(Modifier.align(Alignment.CenterEnd), listState)
            }
            scrollState != null -> {
                Column(Modifier.verticalScroll(scrollState), content = content)
                VerticalScrollbar(Modifier.align(Alignment.CenterEnd), scrollState)
            }
            else -> Column(content = content)
        }
    }
}

@Composable
fun AdaptiveDialogFooter(scope: ColumnScope? = null, content: @Composable RowScope.() -> Unit) {
    val footerModifier = if (scope != null) with(scope) { Modifier.align(Alignment.End) } else Modifier
    Box(footerModifier) { ModalDialogFooter(content) }
}
