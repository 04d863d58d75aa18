/*
 * Describes how a Material surface should look as one immutable value, and draws content inside a
 * surface of that look. SurfaceStyle.default fills any field left out from the current
 * MaterialTheme, so it can only be called during composition. ThemedSurface passes the style's
 * fields to Surface and adds the focused border while focus is held. Focus is tracked with
 * onFocusChanged, or the caller fixes it through isFocused. Inside the surface it provides the
 * style through LocalSurfaceStyle, merges labelStyle into LocalTextStyle and pads the content.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How a surface looks: shape, colors, borders, inner padding and elevation. */
@Immutable
data class SurfaceStyle(
    val shape: Shape,
    val color: Color,
    val contentColor: Color,
    val border: BorderStroke?,
    val focusedBorder: BorderStroke?,
    val contentPadding: PaddingValues,
    val labelStyle: TextStyle?,
    val tonalElevation: Dp,
    val shadowElevation: Dp,
    val preferredSize: PaddingValues?,
) {
    companion object {
        /**
         * Composable because its default values read MaterialTheme.colorScheme and
         * contentColorFor. A default expression can read the parameters before it, so
         * default(containerColor = c) with no contentColor derives the content color from c, not
         * from the theme's surface color. containerColor is stored in the field named color.
         */
        @Composable
        fun default(
            shape: Shape = RectangleShape,
            containerColor: Color = MaterialTheme.colorScheme.surface,
            contentColor: Color = contentColorFor(containerColor).takeOrLocal(),
            border: BorderStroke? = null,
            focusedBorder: BorderStroke? = null,
            contentPadding: PaddingValues = PaddingValues(0.dp),
            labelStyle: TextStyle? = null,
            tonalElevation: Dp = 0.dp,
            shadowElevation: Dp = 0.dp,
            preferredSize: PaddingValues? = null,
        ): SurfaceStyle = SurfaceStyle(
            shape, containerColor, contentColor, border, focusedBorder, contentPadding, labelStyle,
            tonalElevation, shadowElevation, preferredSize,
        )
    }
}

// contentColorFor gives Unspecified for colors outside the scheme; those take the local content color.
@Composable
private fun Color.takeOrLocal(): Color = if (this == Color.Unspecified) Color.LocalContent.withContentColor() else this

/** The style of the innermost ThemedSurface; null outside of one. */
val LocalSurfaceStyle: ProvidableCompositionLocal<SurfaceStyle?> = staticCompositionLocalOf { null }

/**
 * A Material surface drawn in the given style. The focused border shows while the surface or one of its children
 * holds the focus. A null style draws the content without a surface.
 */
@Composable
fun ThemedSurface(
    style: SurfaceStyle? = SurfaceStyle.default(),
    modifier: Modifier = Modifier,
    isFocused: Boolean? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    // Without a style there is no surface, no padding and no new LocalSurfaceStyle, so the content
    // sees whatever style an enclosing ThemedSurface provided, or null.
    if (style == null) {
        // The caller's modifier is still applied, and the content keeps its BoxScope receiver.
        Box(modifier, content = content)
        return
    }
    // Remembered per call site and false at first. It is only written by the onFocusChanged
    // callback below, and each change recomposes this function so the border follows focus.
    var hasFocus by remember { mutableStateOf(false) }
    // A non-null isFocused wins over the tracked focus: false hides the focused border even while
    // focus is inside, and true shows it without focus.
    val showFocus = isFocused ?: hasFocus
    // Nothing is added when focusedBorder is null. The border is clipped to the style's shape and
    // sits after the caller's modifier, so any size or padding the caller set applies first.
    val focusModifier = if (showFocus && style.focusedBorder != null) Modifier.border(style.focusedBorder, style.shape) else Modifier
    // style.border is drawn by Surface itself, so while focused both borders are drawn on the same
    // shape.
    Surface(
        modifier = modifier.then(focusModifier).onFocusChanged { hasFocus = it.hasFocus },
        shape = style.shape,
        color = style.color,
        contentColor = style.contentColor,
        tonalElevation = style.tonalElevation,
        shadowElevation = style.shadowElevation,
        border = style.border,
    ) {
        // Provided inside the Surface, so only this content sees these values, and a nested
        // ThemedSurface replaces them for its own content.
        CompositionLocalProvider(
            LocalSurfaceStyle provides style,
            LocalTextStyle provides (style.labelStyle?.let { LocalTextStyle.current.merge(it) } ?: LocalTextStyle.current),
        ) {
            // The padding is inside the surface, so the surface color also fills the padded band
            // around the content.
            Box(Modifier.padding(style.contentPadding), content = content)
        }
    }
}
