/*
 * Builds the messenger's whole set of component styles from the active Material 3 theme. create()
 * reads the color scheme, typography and shapes inside composition, turns them into style objects
 * through each style's factory methods and returns them all in one ComponentStyles. Many styles
 * pass their border through the private focusedBorder helper, which checks
 * IsFocusHighlighting.current, so focus rings appear only while highlighting is on. inputArea
 * checks the same flag for its indicator colors. One style reuses earlier ones (select takes
 * menuSurface and dropdownMenuItem), so declaration order matters there.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.mikepenz.aboutlibraries.ui.compose.LibraryDefaults
import com.mikepenz.aboutlibraries.ui.compose.m3.chipColors
import com.mikepenz.aboutlibraries.ui.compose.m3.libraryColors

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
import de.taldevel.trixnity.messenger.compose.view.theme.components.LocalContent

/**
 * Holds no fields, so every call to create builds fresh style objects from whatever theme is
 * active at the call site.
 */
internal class ThemeComponentsImpl : ThemeComponents {

    // Border drawn only while focus highlighting is active, otherwise the given default.
    @Composable
    private fun focusedBorder(
        color: Color,
        defaultBorder: BorderStroke? = null,
    ) = if (IsFocusHighlighting.current) BorderStroke(MaterialTheme.messengerFocusIndicator.borderWidth, color) else defaultBorder

    @Composable
    override fun create(): ComponentStyles {
        // surfaceColorAtElevation tints the scheme's surface toward primary by an amount that
        // grows with elevation, so the app bar at 8.dp gets a tinted surface, while the navigation
        // bar uses the plain background role.
        val systemUiStyle = MaterialTheme.run {
            SystemUiStyle.default(
                appBar = colorScheme.surfaceColorAtElevation(8.dp),
                navigationBar = colorScheme.background,
            )
        }

        // Filled with the primary/onPrimary pair. Its focus ring uses onPrimaryContainer, a
        // different role from both the fill and the label.
        val primaryButton = MaterialTheme.run {
            ButtonStyle.filled(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorScheme.primary,
                    contentColor = colorScheme.onPrimary,
                ),
                border = focusedBorder(colorScheme.onPrimaryContainer),
                labelStyle = typography.labelLarge,
            )
        }

        // Same build as primaryButton on the secondary container pair. The ring reuses
        // onSecondaryContainer, the label color, so under highlighting the border matches the
        // text.
        val secondaryButton = MaterialTheme.run {
            ButtonStyle.filled(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorScheme.secondaryContainer,
                    contentColor = colorScheme.onSecondaryContainer,
                ),
                border = focusedBorder(colorScheme.onSecondaryContainer),
                labelStyle = typography.labelLarge,
            )
        }

        // Only border and label style are set, so colors come from ButtonStyle.outlined's
        // defaults. No default border is passed, so with highlighting off focusedBorder returns
        // null, and ButtonStyle decides what an outlined button draws for a null border.
        val outlinedButton = MaterialTheme.run {
            ButtonStyle.outlined(
                border = focusedBorder(colorScheme.onPrimaryContainer),
                labelStyle = typography.labelLarge,
            )
        }

        // Destructive variant with an error fill and onError content. The focus ring is also
        // onError, the same color as the label.
        val errorButton = MaterialTheme.run {
            ButtonStyle.filled(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorScheme.error,
                    contentColor = colorScheme.onError,
                ),
                border = focusedBorder(colorScheme.onError),
                labelStyle = typography.labelLarge,
            )
        }

        // Uses toggle colors on the primary pair. The helper already yields null when highlighting
        // is off, so this focusedBorder slot receives either a ring or nothing.
        val primaryIconButton = MaterialTheme.run {
            IconButtonStyle.filled(
                focusedBorder = focusedBorder(colorScheme.onPrimaryContainer),
                colors = IconButtonDefaults.filledIconToggleButtonColors(
                    containerColor = colorScheme.primary,
                    contentColor = colorScheme.onPrimary,
                )
            )
        }

        // Uses secondary/onSecondary, unlike secondaryButton, which uses the secondary container
        // pair, so the two secondary styles are drawn in different roles.
        val secondaryIconButton = MaterialTheme.run {
            IconButtonStyle.filled(
                focusedBorder = focusedBorder(colorScheme.onSecondaryContainer),
                colors = IconButtonDefaults.filledIconToggleButtonColors(
                    containerColor = colorScheme.secondary,
                    contentColor = colorScheme.onSecondary,
                )
            )
        }

        // the style's public interface takes IconToggleButtonColors
        val neutralIconButton = MaterialTheme.run {
            // Unfilled factory. Only the content color is set, so the container stays at the
            // iconToggleButtonColors default.
            IconButtonStyle.default(
                focusedBorder = focusedBorder(colorScheme.onSurface),
                colors = IconButtonDefaults.iconToggleButtonColors(
                    contentColor = Color.LocalContent,
                )
            )
        }

        // the style's public interface takes IconToggleButtonColors
        val errorIconButton = MaterialTheme.run {
            // Unfilled like neutralIconButton, with content drawn in the error color. The ring
            // uses onErrorContainer rather than error.
            IconButtonStyle.default(
                focusedBorder = focusedBorder(colorScheme.onErrorContainer),
                colors = IconButtonDefaults.iconToggleButtonColors(
                    contentColor = colorScheme.error,
                )
            )
        }

        // Filled counterpart of errorIconButton, with the same error/onError fill and content as
        // errorButton.
        val errorFilledIconButton = MaterialTheme.run {
            IconButtonStyle.filled(
                focusedBorder = focusedBorder(colorScheme.onErrorContainer),
                colors = IconButtonDefaults.filledIconToggleButtonColors(
                    containerColor = colorScheme.error,
                    contentColor = colorScheme.onError,
                )
            )
        }

        // All four elevation states are 0.dp, so the button stays flat when pressed, focused or
        // hovered. Only the container color and the focus ring set it apart. The minimum height is
        // 40.dp.
        val primaryFab = MaterialTheme.run {
            FloatingActionButtonStyle.default(
                minimumHeight = 40.dp,
                containerColor = colorScheme.primaryContainer,
                contentColor = colorScheme.onPrimaryContainer,
                elevation = FloatingActionButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    focusedElevation = 0.dp,
                    hoveredElevation = 0.dp,
                ),
                focusedBorder = focusedBorder(colorScheme.onPrimaryContainer),
            )
        }

        // The fixed LightGray container ignores the color scheme and dark mode. Because no
        // contentColor is passed, the style's own default applies. focusedBorder is null here
        // rather than the helper, so this button never gets a ring, even with highlighting on.
        val lightGrayFab = MaterialTheme.run {
            FloatingActionButtonStyle.default(
                minimumHeight = 40.dp,
                containerColor = Color.LightGray,
                elevation = FloatingActionButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    focusedElevation = 0.dp,
                    hoveredElevation = 0.dp,
                ),
                focusedBorder = null,
            )
        }

        // Compact outlined button with 12.dp side padding, 4.dp top and bottom padding, an 18.dp
        // button height and 4.dp between icon and text. Content and focus ring both use
        // onSurfaceVariant.
        val outlinedTextButton = MaterialTheme.run {
            ButtonStyle.outlined(
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = colorScheme.onSurfaceVariant,
                ),
                border = focusedBorder(colorScheme.onSurfaceVariant),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
                buttonHeight = 18.dp,
                iconSpacing = 4.dp,
            )
        }

        // Shares outlinedTextButton's compact metrics. When enabled it uses secondary/onSecondary;
        // when disabled it swaps to the secondaryContainer pair instead of the library's disabled
        // defaults. Because of that swap, a disabled button keeps colors from the secondary
        // family.
        val filledTonalButton = MaterialTheme.run {
            ButtonStyle.filledTonal(
                colors = ButtonDefaults.filledTonalButtonColors(
                    containerColor = colorScheme.secondary,
                    contentColor = colorScheme.onSecondary,
                    disabledContainerColor = colorScheme.secondaryContainer,
                    disabledContentColor = colorScheme.onSecondaryContainer,
                ),
                border = focusedBorder(colorScheme.onSecondary),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
                buttonHeight = 18.dp,
                iconSpacing = 4.dp,
            )
        }

        // This and the next three styles come from default factories with no theme arguments, so
        // their colors depend entirely on their style classes.
        val listItem = ListItemStyle.default()

        val checkbox = CheckboxStyle.default()

        val radioButton = RadioButtonStyle.default()

        val switch = SwitchStyle.default()

        // defaultSurface, plainSurface and emptySurface are all SurfaceStyle.default() with no
        // arguments, so they currently look alike. Changing one does not change the others.
        val defaultSurface = SurfaceStyle.default()

        // Reads MaterialTheme.shapes directly instead of through run. It uses the medium shape
        // with 4.dp of both tonal and shadow elevation.
        val shapedSurface = SurfaceStyle.default(
            shape = MaterialTheme.shapes.medium,
            tonalElevation = 4.dp,
            shadowElevation = 4.dp,
        )

        // surfaceLow and surfaceLowAlt are built from identical arguments (surfaceContainerLow
        // with 4.dp tonal elevation), so they render the same until one is edited.
        val surfaceLow = MaterialTheme.run {
            SurfaceStyle.default(
                containerColor = colorScheme.surfaceContainerLow,
                tonalElevation = 4.dp,
            )
        }
        val surfaceLowAlt = MaterialTheme.run {
            SurfaceStyle.default(
                containerColor = colorScheme.surfaceContainerLow,
                tonalElevation = 4.dp,
            )
        }
        // A surface fill with 8.dp tonal elevation. surfaceFrame further down repeats exactly
        // these arguments.
        val surfaceContainer = MaterialTheme.run {
            SurfaceStyle.default(
                containerColor = colorScheme.surface,
                tonalElevation = 8.dp,
            )
        }
        val plainSurface = SurfaceStyle.default()

        // compositeOver turns onSecondary at 25% alpha into an opaque color, mixing each channel
        // as 0.25 × onSecondary + 0.75 × surface. For example, white over black gives 0.25 per
        // channel, a dark gray, and if both colors are equal the result is surface itself. The
        // card also has 16.dp corners, a 1.dp outline border, 6.dp/3.dp padding and bodySmall
        // text.
        val cardSurface = MaterialTheme.run {
            SurfaceStyle.default(
                shape = RoundedCornerShape(16.dp),
                containerColor = colorScheme.onSecondary.copy(alpha = 0.25f).compositeOver(colorScheme.surface),
                contentColor = colorScheme.onSurfaceVariant,
                border = BorderStroke(1.dp, colorScheme.outline),
                contentPadding = PaddingValues(horizontal = 6.dp, vertical = 3.dp),
                labelStyle = typography.bodySmall,
            )
        }

        // The errorContainer pair with no shape or focus ring. errorSurface further down uses the
        // same pair but adds 8.dp corners and a ring.
        val errorContainerSurface = MaterialTheme.run {
            SurfaceStyle.default(
                containerColor = colorScheme.errorContainer,
                contentColor = colorScheme.onErrorContainer,
            )
        }
        // contentColorFor returns the matching on-color when its argument equals a colorScheme
        // role; otherwise it falls back to the current LocalContentColor. The text color here
        // therefore depends on whether messengerColors.warning equals one of the scheme's colors.
        val warningSurface = MaterialTheme.run {
            SurfaceStyle.default(
                containerColor = messengerColors.warning,
                contentColor = contentColorFor(messengerColors.warning),
            )
        }

        // The plain surface/onSurface pair, with no elevation, shape or ring.
        val surfaceOnSurface = MaterialTheme.run {
            SurfaceStyle.default(
                containerColor = colorScheme.surface,
                contentColor = colorScheme.onSurface,
            )
        }

        val emptySurface = SurfaceStyle.default()

        // Both dialog styles come from factories that take no theme values here.
        val adaptiveDialog = DialogStyle.adaptiveDialog()
        val modalDialog = DialogStyle.modalDialog()

        // divider and secondDivider are created with the same default arguments.
        val divider = DividerStyle.default()
        val secondDivider = DividerStyle.default()

        // Passes Color.Unspecified rather than Color.Transparent, so how an unspecified container
        // is drawn is decided inside SurfaceStyle. The only theme input is the focus ring.
        val transparentSurface = MaterialTheme.run {
            SurfaceStyle.default(
                containerColor = Color.Unspecified,
                focusedBorder = focusedBorder(colorScheme.onPrimaryContainer),
            )
        }

        // Pairs the primaryContainer fill with onBackground content rather than
        // onPrimaryContainer, which is used only for the ring.
        val primaryContainerSurface = MaterialTheme.run {
            SurfaceStyle.default(
                containerColor = colorScheme.primaryContainer,
                contentColor = colorScheme.onBackground,
                focusedBorder = focusedBorder(colorScheme.onPrimaryContainer),
            )
        }

        // Adds a 10.dp inset on the left and right only; vertical padding stays zero.
        val paddedDivider = DividerStyle.default(
            padding = PaddingValues(horizontal = 10.dp),
        )

        // The container is transparent and the content onSurface in both enabled and disabled
        // states, so disabled is not shown by color. A null elevation and zero padding leave just
        // the content, plus the onSurface ring under highlighting.
        val transparentButton = MaterialTheme.run {
            ButtonStyle.filled(
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = colorScheme.onSurface,
                    disabledContainerColor = Color.Transparent,
                    disabledContentColor = colorScheme.onSurface,
                ),
                border = focusedBorder(colorScheme.onSurface),
                elevation = null,
                contentPadding = PaddingValues(0.dp),
            )
        }

        // Same arguments as surfaceContainer: a surface fill with 8.dp tonal elevation.
        val surfaceFrame = MaterialTheme.run {
            SurfaceStyle.default(
                containerColor = colorScheme.surface,
                tonalElevation = 8.dp,
            )
        }

        // Every indicator color becomes Transparent unless focus highlighting is on, so normally
        // the field draws no visible indicator. Under highlighting the indicator is primary when
        // focused, onSurfaceVariant when unfocused, onSurface at 38% alpha when disabled and error
        // in the error state. Text, container and cursor colors are identical across all four
        // states, so without highlighting an error or disabled field looks the same as a normal
        // one.
        val inputArea = MaterialTheme.run {
            val textFieldColors = TextFieldDefaults.colors(
                focusedTextColor = colorScheme.onSurface,
                unfocusedTextColor = colorScheme.onSurface,
                disabledTextColor = colorScheme.onSurface,
                errorTextColor = colorScheme.onSurface,
                focusedContainerColor = colorScheme.surfaceVariant,
                unfocusedContainerColor = colorScheme.surfaceVariant,
                disabledContainerColor = colorScheme.surfaceVariant,
                errorContainerColor = colorScheme.surfaceVariant,
                cursorColor = colorScheme.onSurface,
                focusedIndicatorColor = if (IsFocusHighlighting.current) {
                    colorScheme.primary
                } else {
                    Color.Transparent
                },
                unfocusedIndicatorColor = if (IsFocusHighlighting.current) {
                    colorScheme.onSurfaceVariant
                } else {
                    Color.Transparent
                },
                disabledIndicatorColor = if (IsFocusHighlighting.current) {
                    colorScheme.onSurface.copy(alpha = 0.38f)
                } else {
                    Color.Transparent
                },
                errorIndicatorColor = if (IsFocusHighlighting.current) {
                    colorScheme.error
                } else {
                    Color.Transparent
                },
                focusedPlaceholderColor = colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
                unfocusedPlaceholderColor = colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
                disabledPlaceholderColor = colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
                errorPlaceholderColor = colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
            )
            // The placeholder colors set just above are onSurfaceVariant at 40% alpha in every
            // state. The finished colors are passed whole, with 8.dp rounded corners and 7.dp base
            // padding on every side.
            InputAreaStyle.default(
                shape = RoundedCornerShape(8.dp),
                textStyle = typography.bodyMedium,
                colors = textFieldColors,
                basePadding = PaddingValues(7.dp),
            )
        }

        // Uses no theme values: a black fill with LightGray content in both light and dark mode.
        // That is why it is built outside MaterialTheme.run.
        val blackSurface = SurfaceStyle.default(
            containerColor = Color.Black,
            contentColor = Color.LightGray,
        )

        // A fixed DarkGray/LightGray pair. No focusedBorder is passed, so IsFocusHighlighting is
        // never consulted and IconButtonStyle.filled's own default applies.
        val darkIconButton = IconButtonStyle.filled(
            colors = IconButtonDefaults.iconToggleButtonColors(containerColor = Color.DarkGray, contentColor = Color.LightGray)
        )

        // A primary fill with 8.dp corners. The ring uses onSecondary, not a primary role.
        val primarySurface = MaterialTheme.run {
            SurfaceStyle.default(
                shape = RoundedCornerShape(8.dp),
                containerColor = colorScheme.primary,
                contentColor = colorScheme.onPrimary,
                focusedBorder = focusedBorder(colorScheme.onSecondary),
            )
        }

        // Uses the same onSecondary ring color as primarySurface. Here onSecondary is also the
        // content color, so ring and text match.
        val secondarySurface = MaterialTheme.run {
            SurfaceStyle.default(
                shape = RoundedCornerShape(8.dp),
                containerColor = colorScheme.secondary,
                contentColor = colorScheme.onSecondary,
                focusedBorder = focusedBorder(colorScheme.onSecondary),
            )
        }

        // Uses the errorContainer pair with 8.dp corners. The ring color onPrimary is not taken
        // from the error roles.
        val errorSurface = MaterialTheme.run {
            SurfaceStyle.default(
                shape = RoundedCornerShape(8.dp),
                containerColor = colorScheme.errorContainer,
                contentColor = colorScheme.onErrorContainer,
                focusedBorder = focusedBorder(colorScheme.onPrimary),
            )
        }

        // A hard-coded color literal that ignores the scheme and dark mode, so it looks the same
        // in both themes. It has 8.dp corners and an onSurface ring.
        val scrimSurface = MaterialTheme.run {
            SurfaceStyle.default(
                shape = RoundedCornerShape(8.dp),
                containerColor = Color(0x55FFFFFF),
                focusedBorder = focusedBorder(colorScheme.onSurface),
            )
        }

        // Rich tooltip colors on the tertiary pair, with 5.dp padding on every side and bodySmall
        // text.
        val tooltip = MaterialTheme.run {
            TooltipStyle.default(
                contentPadding = PaddingValues(5.dp),
                colors = TooltipDefaults.richTooltipColors(
                    containerColor = colorScheme.tertiary,
                    contentColor = colorScheme.onTertiary,
                ),
                labelStyle = typography.bodySmall,
            )
        }

        // The circular variants are: the factory's default size; 32.dp for large; 24.dp for
        // medium; and 24.dp with a 2.dp stroke for thick. Medium and thick therefore differ only
        // in stroke width, with medium keeping the factory's default stroke.
        val circularProgress = ProgressIndicatorStyle.CircularProgressIndicatorStyle.default()
        val circularProgressLarge = ProgressIndicatorStyle.CircularProgressIndicatorStyle.default(
            size = 32.dp
        )
        val circularProgressMedium = ProgressIndicatorStyle.CircularProgressIndicatorStyle.default(
            size = 24.dp
        )
        val circularProgressThick = ProgressIndicatorStyle.CircularProgressIndicatorStyle.default(
            size = 24.dp,
            strokeWidth = 2.dp,
        )
        val linearProgress = ProgressIndicatorStyle.LinearProgressIndicatorStyle.default()

        // SliderDefaults.colors() with no overrides gives the library's theme-derived slider
        // colors. Only the focus ring is customized.
        val slider = MaterialTheme.run {
            SliderStyle.default(
                colors = SliderDefaults.colors(),
                focusedBorder = focusedBorder(colorScheme.onSurfaceVariant)
            )
        }

        // A circular avatar in the primaryContainer pair with a 1.dp secondaryContainer outline.
        // The badge gets its own 1.dp border in the surface color.
        val avatar = MaterialTheme.run {
            AvatarStyle.default(
                containerColor = colorScheme.primaryContainer,
                contentColor = colorScheme.onPrimaryContainer,
                border = BorderStroke(width = 1.dp, color = colorScheme.secondaryContainer),
                badgeBorder = BorderStroke(width = 1.dp, color = colorScheme.surface),
                shape = CircleShape,
            )
        }

        // Unselected and disabled containers are both surfaceContainerLow, so background alone
        // does not mark a chip as disabled. When selected, the chip fills with primaryContainer
        // and paints the label and both icons onPrimaryContainer, which is also the ring color.
        val chipPrimary = MaterialTheme.run {
            ChipStyle.default(
                colors = ChipStyle.Colors.default(
                    containerColor = colorScheme.surfaceContainerLow,
                    disabledContainerColor = colorScheme.surfaceContainerLow,
                    selectedContainerColor = colorScheme.primaryContainer,
                    selectedLabelColor = colorScheme.onPrimaryContainer,
                    selectedLeadingIconColor = colorScheme.onPrimaryContainer,
                    selectedTrailingIconColor = colorScheme.onPrimaryContainer,
                ),
                focusedBorder = focusedBorder(colorScheme.onPrimaryContainer)
            )
        }

        // Same pattern as chipPrimary, using the secondary container pair for the selected state
        // and the ring.
        val chipSecondary = MaterialTheme.run {
            ChipStyle.default(
                colors = ChipStyle.Colors.default(
                    containerColor = colorScheme.surfaceContainerLow,
                    disabledContainerColor = colorScheme.surfaceContainerLow,
                    selectedContainerColor = colorScheme.secondaryContainer,
                    selectedLabelColor = colorScheme.onSecondaryContainer,
                    selectedLeadingIconColor = colorScheme.onSecondaryContainer,
                    selectedTrailingIconColor = colorScheme.onSecondaryContainer,
                ),
                focusedBorder = focusedBorder(colorScheme.onSecondaryContainer)
            )
        }

        // Passes no selected colors, so the selected state keeps ChipStyle.Colors.default's own
        // values.
        val chipSurface = MaterialTheme.run {
            ChipStyle.default(
                colors = ChipStyle.Colors.default(
                    containerColor = colorScheme.surfaceContainerLow,
                    disabledContainerColor = colorScheme.surfaceContainerLow,
                ),
                focusedBorder = focusedBorder(colorScheme.onSurface)
            )
        }

        // Same pattern as chipPrimary, using the error container pair for the selected state and
        // the ring.
        val chipError = MaterialTheme.run {
            ChipStyle.default(
                colors = ChipStyle.Colors.default(
                    containerColor = colorScheme.surfaceContainerLow,
                    disabledContainerColor = colorScheme.surfaceContainerLow,
                    selectedContainerColor = colorScheme.errorContainer,
                    selectedLabelColor = colorScheme.onErrorContainer,
                    selectedLeadingIconColor = colorScheme.onErrorContainer,
                    selectedTrailingIconColor = colorScheme.onErrorContainer,
                ),
                focusedBorder = focusedBorder(colorScheme.onErrorContainer)
            )
        }

        // Uses the elevated factories for both the style and its colors. Enabled and disabled
        // containers both stay surfaceContainerLow.
        val chipElevated = MaterialTheme.run {
            ChipStyle.elevated(
                colors = ChipStyle.Colors.elevated(
                    containerColor = colorScheme.surfaceContainerLow,
                    disabledContainerColor = colorScheme.surfaceContainerLow,
                ),
                focusedBorder = focusedBorder(colorScheme.onSurface),
            )
        }
        // Takes color, both elevations and shape from Material 3's MenuDefaults so it matches
        // stock menus. No default border is given, so the border is null unless focus highlighting
        // is on.
        val menuSurface = MaterialTheme.run {
            SurfaceStyle.default(
                containerColor = MenuDefaults.containerColor,
                tonalElevation = MenuDefaults.TonalElevation,
                shadowElevation = MenuDefaults.ShadowElevation,
                shape = MenuDefaults.shape,
                border = focusedBorder(colorScheme.onSurface),
            )
        }
        // Menu items get 10.dp padding on the left and right and an onSurface focus ring.
        val dropdownMenuItem = MaterialTheme.run {
            DropdownMenuItemStyle.default(
                contentPadding = PaddingValues(horizontal = 10.dp),
                focusedBorder = focusedBorder(colorScheme.onSurface)
            )
        }
        // Differs from menuSurface only in its border. Normally it draws a Dp.Hairline border, one
        // pixel wide at any density, in DarkGray in dark mode and LightGray otherwise. Under
        // highlighting, focusedBorder replaces the hairline with the onSurface focus ring.
        val borderedMenuSurface = MaterialTheme.run {
            SurfaceStyle.default(
                containerColor = MenuDefaults.containerColor,
                tonalElevation = MenuDefaults.TonalElevation,
                shadowElevation = MenuDefaults.ShadowElevation,
                shape = MenuDefaults.shape,
                border = focusedBorder(
                    colorScheme.onSurface,
                    BorderStroke(
                        width = Dp.Hairline,
                        color = if (currentThemeSettings.isDarkMode()) Color.DarkGray else Color.LightGray,
                    )
                ),
            )
        }

        // Reuses the menuSurface and dropdownMenuItem instances built above, so those declarations
        // must stay before this one. Any change to either of them also changes select.
        val select = MaterialTheme.run {
            SelectStyle.default(menu = menuSurface, item = dropdownMenuItem)
        }

        // Both selection factories take no arguments here; run only provides the theme scope.
        val selectionOnSurface = MaterialTheme.run {
            SelectionStyle.onSurface()
        }
        val selectionOnPrimary = MaterialTheme.run {
            SelectionStyle.onPrimary()
        }

        // A transparent container lets whatever lies behind the list show through. All other list
        // colors stay at the ListItemDefaults values.
        val transparentListItem = MaterialTheme.run {
            ListItemStyle.default(
                colors = ListItemDefaults.colors(containerColor = Color.Transparent),
            )
        }

        // Styles the aboutlibraries list. The background is transparent and license chips use the
        // library's default chip colors. Overflowing text ends in an ellipsis, names wrap to at
        // most 10 lines and versions to 2.
        val library = MaterialTheme.run {
            LibraryStyle.default(
                colors = LibraryDefaults.libraryColors(
                    libraryBackgroundColor = Color.Transparent,
                    licenseChipColors = LibraryDefaults.chipColors(),
                ),
                textStyles = LibraryDefaults.libraryTextStyles(
                    defaultOverflow = TextOverflow.Ellipsis,
                    nameMaxLines = 10,
                    versionMaxLines = 2,
                )
            )
        }

        // The arguments are named, so their order here need not follow declaration order
        // (circularProgressThick comes before circularProgressMedium, for instance). A new
        // ComponentStyles is returned on every call.
        return ComponentStyles(
            systemUi = systemUiStyle,
            primaryButton = primaryButton,
            secondaryButton = secondaryButton,
            outlinedButton = outlinedButton,
            errorButton = errorButton,
            primaryIconButton = primaryIconButton,
            secondaryIconButton = secondaryIconButton,
            neutralIconButton = neutralIconButton,
            errorIconButton = errorIconButton,
            errorFilledIconButton = errorFilledIconButton,
            primaryFab = primaryFab,
            lightGrayFab = lightGrayFab,
            outlinedTextButton = outlinedTextButton,
            filledTonalButton = filledTonalButton,
            listItem = listItem,
            checkbox = checkbox,
            radioButton = radioButton,
            switch = switch,
            defaultSurface = defaultSurface,
            shapedSurface = shapedSurface,
            surfaceLow = surfaceLow,
            surfaceLowAlt = surfaceLowAlt,
            surfaceContainer = surfaceContainer,
            plainSurface = plainSurface,
            errorContainerSurface = errorContainerSurface,
            warningSurface = warningSurface,
            surfaceOnSurface = surfaceOnSurface,
            cardSurface = cardSurface,
            emptySurface = emptySurface,
            adaptiveDialog = adaptiveDialog,
            modalDialog = modalDialog,
            divider = divider,
            secondDivider = secondDivider,
            transparentSurface = transparentSurface,
            primaryContainerSurface = primaryContainerSurface,
            paddedDivider = paddedDivider,
            transparentButton = transparentButton,
            surfaceFrame = surfaceFrame,
            inputArea = inputArea,
            blackSurface = blackSurface,
            darkIconButton = darkIconButton,
            primarySurface = primarySurface,
            secondarySurface = secondarySurface,
            errorSurface = errorSurface,
            scrimSurface = scrimSurface,
            tooltip = tooltip,
            circularProgress = circularProgress,
            circularProgressLarge = circularProgressLarge,
            circularProgressThick = circularProgressThick,
            circularProgressMedium = circularProgressMedium,
            linearProgress = linearProgress,
            slider = slider,
            avatar = avatar,
            chipPrimary = chipPrimary,
            chipSecondary = chipSecondary,
            chipSurface = chipSurface,
            chipError = chipError,
            chipElevated = chipElevated,
            menuSurface = menuSurface,
            dropdownMenuItem = dropdownMenuItem,
            borderedMenuSurface = borderedMenuSurface,
            select = select,
            selectionOnSurface = selectionOnSurface,
            selectionOnPrimary = selectionOnPrimary,
            transparentListItem = transparentListItem,
            library = library,
        )
    }
}
