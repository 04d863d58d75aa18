/*
 * Resolves GetNotificationIcon from a Koin application that holds only the platform icon module.
 * It checks that an 8×4 PNG comes back as a 4×4 icon whose pixels are R, G, B, A bytes, and that
 * bytes which are not an image give null.
 */
package de.taldevel.trixnity.messenger.notification

import org.koin.dsl.koinApplication
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

/** V11: the notification icon of the registered module, from image bytes. */
class GetNotificationIconTest {
    private val getIcon = koinApplication { modules(getPlatformNotificationIconModule()) }.koin.get<GetNotificationIcon>()

    @Test
    fun `an image is scaled down to the limit and handed on as RGBA pixels, undecodable bytes give none`() {
        val image = BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB)
        // setRGB takes an ARGB int, so 0xFF2060A0 is alpha 0xFF, red 0x20, green 0x60 and blue
        // 0xA0; in RGBA order the first pixel must read 0x20, 0x60, 0xA0, 0xFF, with each signed
        // byte masked back to 0..255.
        for (x in 0 until 8) for (y in 0 until 4) image.setRGB(x, y, 0xFF2060A0.toInt())
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

        val icon = getIcon.fromBytes(png, maxWidth = 4, maxHeight = 4)!!
        assertEquals(4 to 4, icon.width to icon.height)
        assertEquals(listOf(0x20, 0x60, 0xA0, 0xFF), icon.rgba.take(4).map { it.toInt() and 0xff })
        assertNull(getIcon.fromBytes(byteArrayOf(1, 2, 3), 4, 4))
    }
}
