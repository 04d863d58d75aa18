/*
 * Extension helpers for Compose Color: clamped channel scaling, HSL-style hue, saturation and
 * lightness taken from the min and max channels, a luminance-based contrast pick, hue
 * re-derivation through CIE Lab, and hex output. Saturation reads lightness, and both it and hue
 * start from the same channel spread.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.luminance
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

/**
 * Scales each channel and clamps it to 0..1, keeping alpha, so (0.6, 0.4, 0.2) times 2 gives (1,
 * 0.8, 0.4).
 */
public operator fun Color.times(factor: Float): Color =
    Color(
        red = (red * factor).coerceIn(0.0f, 1.0f),
        green = (green * factor).coerceIn(0.0f, 1.0f),
        blue = (blue * factor).coerceIn(0.0f, 1.0f),
        alpha = alpha,
    )

public operator fun Color.div(factor: Float): Color =
    Color(
        red = (red / factor).coerceIn(0.0f, 1.0f),
        green = (green / factor).coerceIn(0.0f, 1.0f),
        blue = (blue / factor).coerceIn(0.0f, 1.0f),
        alpha = alpha,
    )

public val Color.minChannel: Float get() = min(red, min(green, blue))

public val Color.maxChannel: Float get() = max(red, max(green, blue))

public val Color.hue: Float
    get() {
        val max = maxChannel
        val delta = max - minChannel

        // The first matching branch wins, so yellow (1, 1, 0) takes the red branch: (1 - 0) / 1 /
        // 6 = 1/6, which is 60 degrees.
        val h =
            if (delta == 0f) 0f
            else
                when (max) {
                    red -> (((green - blue) / delta) + (if (green < blue) 6f else 0f)) / 6f
                    green -> ((blue - red) / delta + 2f) / 6f
                    blue -> ((red - green) / delta + 4f) / 6f
                    else -> 0f
                }

        return (h * 360f).coerceIn(0.0f, 360.0f)
    }

/**
 * Rotates by half a turn, so 300 becomes 120.
 */
public val Color.invertedHue: Float get() = (hue + 180) % 360

public val Color.lightness: Float get() = ((maxChannel + minChannel) / 2f).coerceIn(0.0f, 1.0f)

public val Color.saturation: Float
    get() {
        val max = maxChannel
        val delta = max - minChannel
        // A grey has no spread, so delta 0 gives 0 at once; for (1, 0.5, 0.5) lightness is 0.75
        // and 0.5 / (1 - 0.5) gives 1.
        return (if (delta == 0f) 0f else (delta / (1f - abs((2 * lightness - 1f))))).coerceIn(0.0f, 1.0f)
    }

public fun Color.contrastByLuminance(brightColor: Color, darkColor: Color): Color {
    require(brightColor.luminance() > darkColor.luminance()) { "dark is brighter than light color: $brightColor <= $darkColor" }

    // Colors above 0.66 get the dark color, and exactly 0.66 gets the bright one.
    return if (this.luminance() > 0.66f) {
        darkColor
    } else {
        brightColor
    }
}

// Keeps the L* of this color and takes a*/b* from the given hue, saturation and lightness.
public fun Color.deriveFromHue(
    hue: Float,
    saturation: Float = this.saturation,
    lightness: Float = this.lightness,
    alpha: Float = this.alpha,
): Color {
    // In the Lab space, the red channel holds L*, green holds a* and blue holds b*.
    val luminance = convert(ColorSpaces.CieLab).red
    val hueColor = Color.hsl(hue = hue, saturation = saturation, lightness = lightness).convert(ColorSpaces.CieLab)
    val a = hueColor.green
    val b = hueColor.blue
    return Color(
        colorSpace = ColorSpaces.CieLab,
        red = luminance,
        green = a,
        blue = b,
        alpha = alpha,
    ).convert(ColorSpaces.Srgb)
}

public fun Color.toHex(): String {
    val f = HexFormat {
        bytes.bytesPerLine = 1
        number {
            minLength = 2
            removeLeadingZeros = false
        }
    }
    // Each Int prints as eight hex digits, so takeLast(2) keeps the low byte: 1.0 becomes 255 and
    // then "ff", in RRGGBBAA order.
    return "#" +
            round(red * 255).toInt().toHexString(f).takeLast(2) +
            round(green * 255).toInt().toHexString(f).takeLast(2) +
            round(blue * 255).toInt().toHexString(f).takeLast(2) +
            round(alpha * 255).toInt().toHexString(f).takeLast(2)
}
