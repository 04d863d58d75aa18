/*
 * Res is the entry point for this module's resources. Its nested objects serve as receivers for
 * extension properties such as drawable.recoverykey. Its two functions resolve relative paths
 * against the module's resource folder.
 */
package de.taldevel.trixnity.messenger.trixnity_messenger_compose_view.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

@OptIn(InternalResourceApi::class)
object Res {
  public object drawable
  public object string
  public object array
  public object plurals
  public object font

  /**
   * The path is appended straight after a prefix that already ends in a slash. For example,
   * "drawable/vault.xml" reads the same file that the vault drawable uses.
   */
  public suspend fun readBytes(path: String): ByteArray = 
      readResourceBytes("composeResources/de.taldevel.trixnity.messenger.trixnity_messenger_compose_view.generated.resources/" + path)

  /**
   * return an uri corresponding to given {path} relative to the resources path.
   */
  public fun getUri(path: String): String = 
      getResourceUri("composeResources/de.taldevel.trixnity.messenger.trixnity_messenger_compose_view.generated.resources/" + path)
}
