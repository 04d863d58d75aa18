/*
 * Builds a Compose ImageBitmap from a per-pixel color callback by packing ARGB ints into an AWT
 * BufferedImage and converting it.
 */
package de.taldevel.trixnity.messenger.compose.view.files

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toComposeImageBitmap
import java.awt.Point
import java.awt.image.BufferedImage
import java.awt.image.ColorModel
import java.awt.image.DataBuffer
import java.awt.image.DataBufferInt
import java.awt.image.Raster
import java.awt.image.SinglePixelPackedSampleModel

inline fun createImageBitmap(
    width: Int,
    height: Int,
    drawPixel: (x: Int, y: Int) -> Color,
): ImageBitmap {
    // Pixels are stored row by row: pixel (x, y) lands at index y * width + x, so (2, 1) in a
    // 4-wide image is index 6.
    val pixels = IntArray(width * height)
    for (y in 0..<height) {
        for (x in 0..<width) {
            pixels[y * width + x] = drawPixel(x, y).toArgb()
        }
    }
    // ARGB bit masks: red, green, blue, alpha
    val sampleModel = SinglePixelPackedSampleModel(
        DataBuffer.TYPE_INT, width, height, intArrayOf(0xff0000, 0xff00, 0xff, -0x1000000),
    )
    val dataBuffer = DataBufferInt(pixels, pixels.size)
    val raster = Raster.createWritableRaster(sampleModel, dataBuffer, Point())
    // The default RGB color model reads the packed ints as non-premultiplied ARGB, which matches
    // what toArgb produces.
    val image = BufferedImage(ColorModel.getRGBdefault(), raster, false, null)
    return image.toComposeImageBitmap()
}
