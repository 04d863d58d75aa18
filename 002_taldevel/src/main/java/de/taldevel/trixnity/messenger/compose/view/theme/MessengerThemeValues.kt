package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.InsertDriveFile
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideoFile
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.graphics.lerp
import de.taldevel.trixnity.core.model.UserId

/** Applies the messenger's colors, sizes, icons, shapes, typography, density and component styles to the content. */
interface Theme {
    @Composable
    fun create(
        colorScheme: ColorScheme,
        messengerColors: MessengerColors,
        messengerDpConstants: MessengerDpConstants,
        messengerIcons: MessengerIcons,
        shapes: androidx.compose.material3.Shapes,
        typography: Typography,
        density: Density,
        componentStyles: ThemeComponents,
        content: @Composable () -> Unit,
    )
}

/** The colors the messenger uses beside the Material color scheme. */
@Immutable
data class MessengerColors(
    val warning: Color,
    val link: Color,
    val linkByMe: Color,
    val mentionBorder: Color,
    val metaDataPreview: Color,
    val metaDataPreviewBackground: Color,
    val verificationTrusted: Color,
    val verificationNeutral: Color,
    val verificationUntrusted: Color,
    val presenceOnline: Color,
    val presenceUnavailable: Color,
    val presenceOffline: Color,
    val userColors: List<Color>,
) {
    /** A color per user, the same for a user each time, and never the color of the bubble it is drawn on. */
    fun getUserColor(userId: UserId, ownColor: Color): Color {
        val index = Math.floorMod(userId.hashCode(), userColors.size)
        val color = userColors[index]
        return if (color == ownColor) userColors[(index + 1) % userColors.size] else color
    }
}

/** Builds the messenger colors of the light mode from the accent color; bound in DI. */
open class ThemeLightMessengerColors {
    open fun create(accentColor: Color): MessengerColors = MessengerColors(
        warning = Color(0xFFB26A00),
        link = lerp(accentColor, Color.Black, 0.3f),
        linkByMe = Color(0xFF0B3D91),
        mentionBorder = accentColor,
        metaDataPreview = Color(0xFF444444),
        metaDataPreviewBackground = Color(0xFFEDEDED),
        verificationTrusted = Color(0xFF1B7F1B),
        verificationNeutral = Color(0xFF6B6B6B),
        verificationUntrusted = Color(0xFFB3261E),
        presenceOnline = Color(0xFF1B7F1B),
        presenceUnavailable = Color(0xFFB26A00),
        presenceOffline = Color(0xFF8A8A8A),
        userColors = listOf(
            Color(0xFF8E24AA), Color(0xFF1565C0), Color(0xFF00838F), Color(0xFF2E7D32),
            Color(0xFFEF6C00), Color(0xFFC62828), Color(0xFF5D4037), Color(0xFF3949AB),
        ),
    )
}

/** Builds the messenger colors of the dark mode from the accent color; bound in DI. */
open class ThemeDarkMessengerColors {
    open fun create(accentColor: Color): MessengerColors = MessengerColors(
        warning = Color(0xFFFFB74D),
        link = lerp(accentColor, Color.White, 0.4f),
        linkByMe = Color(0xFFBBDEFB),
        mentionBorder = accentColor,
        metaDataPreview = Color(0xFFCCCCCC),
        metaDataPreviewBackground = Color(0xFF2A2A2A),
        verificationTrusted = Color(0xFF81C784),
        verificationNeutral = Color(0xFFB0B0B0),
        verificationUntrusted = Color(0xFFF2B8B5),
        presenceOnline = Color(0xFF81C784),
        presenceUnavailable = Color(0xFFFFB74D),
        presenceOffline = Color(0xFF9E9E9E),
        userColors = listOf(
            Color(0xFFCE93D8), Color(0xFF90CAF9), Color(0xFF80DEEA), Color(0xFFA5D6A7),
            Color(0xFFFFCC80), Color(0xFFEF9A9A), Color(0xFFBCAAA4), Color(0xFF9FA8DA),
        ),
    )
}

/** Builds the dark color scheme from the accent color. */
interface ThemeDarkColorScheme {
    fun create(accentColor: Color): ColorScheme
}

/** Turns an accent color into a complete high contrast dark scheme. */
interface ThemeHighContrastDarkColorScheme {
    fun create(accentColor: Color): ColorScheme
}

/** The accent color used while the user has picked none; bound in DI. */
class DefaultAccentColor(val value: Color)

/** The distances the layouts use. */
@Immutable
data class MessengerDpConstants(val small: Dp, val middle: Dp, val large: Dp, val touchTarget: Dp)

/** The icons of file types and attachment actions. */
@Immutable
data class MessengerIcons(
    val typeFile: ImageVector,
    val typeImage: ImageVector,
    val typeVideo: ImageVector,
    val typeAudio: ImageVector,
    val attachFile: ImageVector,
    val attachImage: ImageVector,
    val recordPhoto: ImageVector,
    val recordVideo: ImageVector,
)

val DefaultMessengerIcons: MessengerIcons = MessengerIcons(
    typeFile = Icons.AutoMirrored.Filled.InsertDriveFile,
    typeImage = Icons.Default.Image,
    typeVideo = Icons.Default.VideoFile,
    typeAudio = Icons.Default.AudioFile,
    attachFile = Icons.Default.AttachFile,
    attachImage = Icons.Default.Image,
    recordPhoto = Icons.Default.PhotoCamera,
    recordVideo = Icons.Default.Videocam,
)

val DefaultMessengerDpConstants: MessengerDpConstants
    @Composable
    get() = MessengerDpConstants(small = 4.dp, middle = 8.dp, large = 16.dp, touchTarget = 48.dp)

val DefaultMessengerTypography: Typography
    @Composable
    get() = MaterialTheme.typography

val DefaultMessengerDensity: Density
    @Composable
    get() = LocalDensity.current

/** The theme settings of the user: dark mode (null: as the system), high contrast, accent color, focus highlighting. */
@Immutable
data class ThemeSettings(
    val darkMode: Boolean?,
    val isHighContrast: Boolean,
    val accentColor: Color?,
    val isFocusHighlighting: Boolean,
    private val systemDarkMode: Boolean,
) {
    fun isDarkMode(): Boolean = darkMode ?: systemDarkMode
}

/** The theme settings handed down by the client; null where none were handed down. */
val LocalThemeSettings: ProvidableCompositionLocal<ThemeSettings?> = staticCompositionLocalOf { null }

val currentThemeSettings: ThemeSettings
    @Composable
    get() = LocalThemeSettings.current ?: ThemeSettings(null, false, null, false, isSystemInDarkTheme())

val messengerColorsProvider: ProvidableCompositionLocal<MessengerColors?> = staticCompositionLocalOf { null }
val messengerDpConstantsProvider: ProvidableCompositionLocal<MessengerDpConstants?> = staticCompositionLocalOf { null }
val messengerIconsProvider: ProvidableCompositionLocal<MessengerIcons> = staticCompositionLocalOf { DefaultMessengerIcons }

/** The density in effect before the messenger theme set its own. */
val systemDensity: ProvidableCompositionLocal<Density> = staticCompositionLocalOf { Density(1f) }

val MaterialTheme.messengerColors: MessengerColors
    @Composable
    @ReadOnlyComposable
    get() = messengerColorsProvider.current ?: error("no messenger colors: content is outside of MessengerTheme")

val MaterialTheme.messengerDpConstants: MessengerDpConstants
    @Composable
    @ReadOnlyComposable
    get() = messengerDpConstantsProvider.current ?: error("no messenger sizes: content is outside of MessengerTheme")

val MaterialTheme.messengerIcons: MessengerIcons
    @Composable
    @ReadOnlyComposable
    get() = messengerIconsProvider.current

/** The focus indicator drawn around focused elements while focus highlighting is on. */
object MessengerFocusIndicator {
    val borderWidth: Dp = 2.dp
}

val MaterialTheme.messengerFocusIndicator: MessengerFocusIndicator
    get() = MessengerFocusIndicator

/** The font size of the style as a distance, so icons can be sized like the text beside them. */
val TextStyle.dp: Dp
    @Composable
    get() = with(LocalDensity.current) { if (fontSize.isSpecified) fontSize.toDp() else 16.dp }
