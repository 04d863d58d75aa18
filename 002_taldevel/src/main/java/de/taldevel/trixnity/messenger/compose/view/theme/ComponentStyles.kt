/*
 * Holds every themed component style in one immutable record and hands it down through a static
 * composition local. MaterialThemeComponents calls the bound ThemeComponents builder inside the
 * current Material theme and provides the result. Views read it back through
 * MaterialTheme.components, which fails outside that provider. Role names such as commonButton or
 * messageBubbleOwn are getters that forward to a base style, so re-pointing one getter restyles
 * every view that uses that role.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import de.taldevel.trixnity.messenger.compose.view.theme.components.AvatarStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.ButtonStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.CheckboxStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.ChipStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.DialogStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.DividerStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.DropdownMenuItemStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.FloatingActionButtonStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.IconButtonStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.InputAreaStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.LibraryStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.ListItemStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.ProgressIndicatorStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.RadioButtonStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.SelectStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.SelectionStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.SliderStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.SurfaceStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.SwitchStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.SystemUiStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.TooltipStyle

/**
 * The named styles of all components, built by ThemeComponents from the current Material theme. The views read
 * some styles under the name of their use (settingsItem, commonButton, details, ...); those names stand for one
 * of the styles below.
 */
@Immutable
data class ComponentStyles(
    val systemUi: SystemUiStyle,
    val primaryButton: ButtonStyle,
    val secondaryButton: ButtonStyle,
    val outlinedButton: ButtonStyle,
    val errorButton: ButtonStyle,
    val primaryIconButton: IconButtonStyle,
    val secondaryIconButton: IconButtonStyle,
    val neutralIconButton: IconButtonStyle,
    val errorIconButton: IconButtonStyle,
    val errorFilledIconButton: IconButtonStyle,
    val primaryFab: FloatingActionButtonStyle,
    val lightGrayFab: FloatingActionButtonStyle,
    val outlinedTextButton: ButtonStyle,
    val filledTonalButton: ButtonStyle,
    val listItem: ListItemStyle,
    val checkbox: CheckboxStyle,
    val radioButton: RadioButtonStyle,
    val switch: SwitchStyle,
    val defaultSurface: SurfaceStyle,
    val shapedSurface: SurfaceStyle,
    val surfaceLow: SurfaceStyle,
    val surfaceLowAlt: SurfaceStyle,
    val surfaceContainer: SurfaceStyle,
    val plainSurface: SurfaceStyle,
    val errorContainerSurface: SurfaceStyle,
    val warningSurface: SurfaceStyle,
    val surfaceOnSurface: SurfaceStyle,
    val cardSurface: SurfaceStyle,
    val emptySurface: SurfaceStyle,
    val adaptiveDialog: DialogStyle,
    val modalDialog: DialogStyle,
    val divider: DividerStyle,
    val secondDivider: DividerStyle,
    val transparentSurface: SurfaceStyle,
    val primaryContainerSurface: SurfaceStyle,
    val paddedDivider: DividerStyle,
    val transparentButton: ButtonStyle,
    val surfaceFrame: SurfaceStyle,
    val inputArea: InputAreaStyle,
    val blackSurface: SurfaceStyle,
    val darkIconButton: IconButtonStyle,
    val primarySurface: SurfaceStyle,
    val secondarySurface: SurfaceStyle,
    val errorSurface: SurfaceStyle,
    val scrimSurface: SurfaceStyle,
    val tooltip: TooltipStyle,
    val circularProgress: ProgressIndicatorStyle.CircularProgressIndicatorStyle,
    val circularProgressLarge: ProgressIndicatorStyle.CircularProgressIndicatorStyle,
    val circularProgressThick: ProgressIndicatorStyle.CircularProgressIndicatorStyle,
    val circularProgressMedium: ProgressIndicatorStyle.CircularProgressIndicatorStyle,
    val linearProgress: ProgressIndicatorStyle.LinearProgressIndicatorStyle,
    val slider: SliderStyle,
    val avatar: AvatarStyle,
    val chipPrimary: ChipStyle,
    val chipSecondary: ChipStyle,
    val chipSurface: ChipStyle,
    val chipError: ChipStyle,
    val chipElevated: ChipStyle,
    val menuSurface: SurfaceStyle,
    val dropdownMenuItem: DropdownMenuItemStyle,
    val borderedMenuSurface: SurfaceStyle,
    val select: SelectStyle,
    val selectionOnSurface: SelectionStyle,
    val selectionOnPrimary: SelectionStyle,
    val transparentListItem: ListItemStyle,
    val library: LibraryStyle,
) {
    // Each role getter returns a base field on every read and holds no state of its own. Because
    // these getters are declared in the body, they are left out of equals, hashCode and copy.
    // Changing a target here restyles every view that uses the role; for example, commonButton is
    // now outlined.
    val commonButton: ButtonStyle get() = outlinedButton
    val destructiveButton: ButtonStyle get() = errorButton
    val commonIconButton: IconButtonStyle get() = neutralIconButton
    val destructiveIconButton: IconButtonStyle get() = errorIconButton
    val settingsItem: ListItemStyle get() = transparentListItem
    val circularProgressIndicator: ProgressIndicatorStyle.CircularProgressIndicatorStyle get() = circularProgress
    // The size names don't follow the field names: the small indicator is circularProgressMedium
    // and the extra small one is circularProgressThick, so check both when resizing.
    val smallCircularProgressIndicator: ProgressIndicatorStyle.CircularProgressIndicatorStyle get() = circularProgressMedium
    val extraSmallCircularProgressIndicator: ProgressIndicatorStyle.CircularProgressIndicatorStyle get() = circularProgressThick
    val linearProgressIndicator: ProgressIndicatorStyle.LinearProgressIndicatorStyle get() = linearProgress
    val header: SurfaceStyle get() = surfaceFrame
    // details and timeline read two different low surfaces, surfaceLowAlt and surfaceLow.
    val details: SurfaceStyle get() = surfaceLowAlt
    val timeline: SurfaceStyle get() = surfaceLow
    val popup: SurfaceStyle get() = shapedSurface
    val contextMenu: SurfaceStyle get() = menuSurface
    // Own messages use the primary container surface and other messages use surfaceContainer, so
    // the two bubble kinds differ only through these two fields.
    val messageBubbleOwn: SurfaceStyle get() = primaryContainerSurface
    val messageBubbleOther: SurfaceStyle get() = surfaceContainer
    val messageBubbleError: SurfaceStyle get() = errorContainerSurface
    val errorBanner: SurfaceStyle get() = errorSurface
    val commonBanner: SurfaceStyle get() = secondarySurface
    val fileViewerSurface: SurfaceStyle get() = blackSurface
    val mentionChip: ChipStyle get() = chipSecondary
    // Unlike the other roles this returns a color, the color of plainSurface, so it follows
    // whatever that surface style is built with.
    val background: Color get() = plainSurface.color
}

/** Builds the component styles from the current Material theme; bound in DI. */
interface ThemeComponents {
    /**
     * It is composable so the builder can read the MaterialTheme colors, shapes and typography at
     * the point where MaterialThemeComponents is called.
     */
    @Composable
    fun create(): ComponentStyles
}

/**
 * A static local with a null default: changing the provided styles recomposes the whole provided
 * subtree, and a read with no provider above it sees null.
 */
private val LocalComponentStyles: ProvidableCompositionLocal<ComponentStyles?> = staticCompositionLocalOf { null }

/** Builds the component styles once per composition of the theme and hands them to the content. */
@Composable
fun MaterialThemeComponents(componentStyles: ThemeComponents, content: @Composable () -> Unit) {
    // create() runs each time this composable recomposes, because it isn't remembered. Its result
    // reflects the Material theme enclosing this call, so placing this call outside that
    // MaterialTheme would build the styles from other theme values.
    CompositionLocalProvider(LocalComponentStyles provides componentStyles.create(), content = content)
}

/**
 * A read-only composable getter that creates no group of its own and can be used in any
 * composable. It throws IllegalStateException with the message below when no styles were provided.
 */
val MaterialTheme.components: ComponentStyles
    @Composable
    @ReadOnlyComposable
    get() = LocalComponentStyles.current ?: error("no component styles: content is outside of MessengerTheme")
