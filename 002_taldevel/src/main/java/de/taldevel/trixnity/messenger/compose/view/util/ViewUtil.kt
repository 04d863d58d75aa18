package de.taldevel.trixnity.messenger.compose.view.util

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.composed
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementViewSelector
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import java.awt.datatransfer.StringSelection
import java.awt.image.BufferedImage
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.withSign
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** The text as an entry for the clipboard. */
fun String.toClipEntry(): ClipEntry = ClipEntry(StringSelection(this))

/** A message's text (its plain body) as an entry for the clipboard. */
fun RoomMessageTimelineElementViewModel<*>.toClipEntry(): ClipEntry = body.toClipEntry()

/** The text made of the value, or an empty text without a value. */
fun <T : Any> T?.ifNotNull(text: (T) -> String): String = if (this != null) text(this) else ""

/** The painter while it is there, the fallback painter until then. */
@Composable
fun Painter?.animateImage(fallback: Painter?): Painter? = this ?: fallback

/** Turns the element by the angle (degrees) of the state, animated. */
fun Modifier.animateRotation(rotation: State<Float>): Modifier = composed {
    val angle by animateFloatAsState(rotation.value)
    rotate(angle)
}

/** Tab and Shift+Tab move the focus out of the (text) element instead of being typed. */
fun Modifier.inputFocusNavigation(): Modifier = composed {
    val focusManager = LocalFocusManager.current
    onPreviewKeyEvent { event ->
        if (event.type == KeyEventType.KeyDown && event.key == Key.Tab) {
            focusManager.moveFocus(if (event.isShiftPressed) FocusDirection.Previous else FocusDirection.Next)
        } else false
    }
}

/** Waits until the element of the holder can be shown, at most for the timeout. */
suspend fun waitForElementWithTimeout(
    timelineElementViewSelector: TimelineElementViewSelector,
    holder: BaseTimelineElementHolderViewModel,
    timeout: Duration = 5.seconds,
) {
    withTimeoutOrNull(timeout) {
        val element = holder.element.filterNotNull().first()
        timelineElementViewSelector.waitFor(element)
    }
}

/** Decodes a BlurHash (a short text that stands for a blurred image) into an image of the given size. */
object BlurHashDecoder {
    private const val CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#$%*+,-.:;=?@[]^_{|}~"

    fun decode(blurHash: String?, size: IntSize?, punch: Float = 1f): ImageBitmap? {
        if (blurHash == null || blurHash.length < 6 || size == null || size.width <= 0 || size.height <= 0) return null
        val sizeFlag = decode83(blurHash, 0, 1) ?: return null
        val numX = sizeFlag % 9 + 1
        val numY = sizeFlag / 9 + 1
        if (blurHash.length != 4 + 2 * numX * numY) return null
        val maxAc = ((decode83(blurHash, 1, 2) ?: return null) + 1) / 166f
        val colors = Array(numX * numY) { i ->
            if (i == 0) decodeDc(decode83(blurHash, 2, 6) ?: return null)
            else decodeAc(decode83(blurHash, 4 + i * 2, 6 + i * 2) ?: return null, maxAc * punch)
        }
        // decoded in at most 32×32 pixels; the image is scaled where it is drawn
        val width = minOf(size.width, 32)
        val height = minOf(size.height, 32)
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        for (y in 0 until height) for (x in 0 until width) {
            var r = 0f
            var g = 0f
            var b = 0f
            for (j in 0 until numY) for (i in 0 until numX) {
                val basis = (cos(PI * x * i / width) * cos(PI * y * j / height)).toFloat()
                val color = colors[j * numX + i]
                r += color[0] * basis
                g += color[1] * basis
                b += color[2] * basis
            }
            image.setRGB(x, y, (0xFF shl 24) or (linearToSrgb(r) shl 16) or (linearToSrgb(g) shl 8) or linearToSrgb(b))
        }
        return image.toComposeImageBitmap()
    }

    private fun decode83(text: String, from: Int, to: Int): Int? {
        var value = 0
        for (index in from until to) {
            val digit = CHARS.indexOf(text[index])
            if (digit < 0) return null
            value = value * 83 + digit
        }
        return value
    }

    private fun decodeDc(value: Int) =
        floatArrayOf(srgbToLinear(value shr 16), srgbToLinear((value shr 8) and 255), srgbToLinear(value and 255))

    private fun decodeAc(value: Int, maxAc: Float) = floatArrayOf(
        signedPow2((value / (19 * 19) - 9) / 9f) * maxAc,
        signedPow2(((value / 19) % 19 - 9) / 9f) * maxAc,
        signedPow2((value % 19 - 9) / 9f) * maxAc,
    )

    private fun signedPow2(value: Float) = value.pow(2f).withSign(value)

    private fun srgbToLinear(value: Int): Float {
        val v = value / 255f
        return if (v <= 0.04045f) v / 12.92f else ((v + 0.055f) / 1.055f).pow(2.4f)
    }

    private fun linearToSrgb(value: Float): Int {
        val v = value.coerceIn(0f, 1f)
        return if (v <= 0.0031308f) (v * 12.92f * 255 + 0.5f).toInt()
        else ((1.055f * v.pow(1 / 2.4f) - 0.055f) * 255 + 0.5f).toInt()
    }
}
