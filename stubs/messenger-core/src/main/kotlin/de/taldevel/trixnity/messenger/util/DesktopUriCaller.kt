// Messenger core stand-in: the desktop's opener of links and login pages (the browser).
package de.taldevel.trixnity.messenger.util

import kotlinx.coroutines.flow.MutableStateFlow
import java.awt.Desktop
import java.net.URI

/**
 * Opens an address with the desktop's BROWSE action where the platform supports it, else with [command] (the setting
 * `messenger.browser`, by default `xdg-open` on Linux). Where neither opens it, [unopened] holds the address, which the
 * window shows to be opened by hand.
 */
class DesktopUriCaller(
    private val command: String? = System.getProperty("messenger.browser")
        ?: "xdg-open".takeIf { System.getProperty("os.name").startsWith("Linux") },
) : UriCaller {
    val unopened = MutableStateFlow<String?>(null)

    override fun invoke(uri: String, newWindow: Boolean) {
        if (Desktop.isDesktopSupported() && browse(uri)) return
        val process = command?.let {
            runCatching { ProcessBuilder(it, uri).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start() }.getOrNull()
        }
        if (process == null) unopened.value = uri
        else process.onExit().thenAccept { if (it.exitValue() != 0) unopened.value = uri }
    }

    private fun browse(uri: String): Boolean = runCatching {
        val desktop = Desktop.getDesktop()
        desktop.isSupported(Desktop.Action.BROWSE).also { if (it) desktop.browse(URI(uri)) }
    }.getOrDefault(false)
}
