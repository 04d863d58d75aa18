/*
 * Registers a Koin module that provides one notification icon loader, which extends the shared
 * decoder with loading from the classpath.
 */
package de.taldevel.trixnity.messenger.notification

import de.taldevel.sysnotify.NotificationIcon
import de.taldevel.sysnotify.fromBufferedImage
import javax.imageio.ImageIO
import org.koin.core.module.Module
import org.koin.dsl.module

fun getPlatformNotificationIconModule(): Module {
    return module {
        single<GetNotificationIcon> {
            object : AbstractGetNotificationIcon() {
                override fun fromResource(path: String): NotificationIcon =
                    this::class.java.getResourceAsStream("/$path").use {
                        NotificationIcon.fromBufferedImage(ImageIO.read(it))
                    }
            }
        }
    }
}
