/*
 * Declares two drawables, recoverykey and vault, as lazily created DrawableResource values. Each
 * points at an XML file under one shared resource folder. The collector function adds them by name
 * to a map the caller supplies.
 */
@file:OptIn(InternalResourceApi::class)

package de.taldevel.trixnity.messenger.trixnity_messenger_compose_view.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/de.taldevel.trixnity.messenger.trixnity_messenger_compose_view.generated.resources/"

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Reading Res.drawable.recoverykey here runs its lazy initializer, so both resources are created
  // when the map is filled.
  map.put("recoverykey", Res.drawable.recoverykey)
  map.put("vault", Res.drawable.vault)
}

@delegate:ResourceContentHash(-535544432)
internal val Res.drawable.recoverykey: DrawableResource by lazy {
      // One ResourceItem with an empty qualifier set, whose path is MD followed by the file's
      // relative location.
      DrawableResource(
    "drawable:recoverykey",
        setOf(ResourceItem(emptySet(), "${MD}drawable/recoverykey.xml", -1, -1),),
  )
  }

@delegate:ResourceContentHash(-1520676004)
internal val Res.drawable.vault: DrawableResource by lazy {
      DrawableResource(
    "drawable:vault",
        setOf(ResourceItem(emptySet(), "${MD}drawable/vault.xml", -1, -1),),
  )
  }
