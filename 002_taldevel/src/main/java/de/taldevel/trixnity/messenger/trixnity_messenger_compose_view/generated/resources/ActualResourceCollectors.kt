/*
 * Builds a name-to-resource lookup table for each resource kind and exposes each one on Res as a
 * read-only map. Only the drawable table gets entries, which come from
 * _collectCommonMainDrawable0Resources. The string, string array, plural and font tables stay
 * empty. Each table is built the first time its property is read and is reused after that.
 */
@file:OptIn(InternalResourceApi::class)

package de.taldevel.trixnity.messenger.trixnity_messenger_compose_view.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * On the first read the collector runs and adds the keys "recoverykey" and "vault". The filled map
 * is then cached by lazy.
 */
private val drawableResourcesMap: MutableMap<String, DrawableResource> by lazy {
  val map = mutableMapOf<String, DrawableResource>()
  _collectCommonMainDrawable0Resources(map)
  
  map
}

/**
 * Nothing is added here, so allStringResources is always an empty map. The same holds for the next
 * three tables.
 */
private val stringResourcesMap: MutableMap<String, StringResource> by lazy {
  val map = mutableMapOf<String, StringResource>()
  
  map
}

private val stringArrayResourcesMap: MutableMap<String, StringArrayResource> by lazy {
  val map = mutableMapOf<String, StringArrayResource>()
  
  map
}

private val pluralStringResourcesMap: MutableMap<String, PluralStringResource> by lazy {
  val map = mutableMapOf<String, PluralStringResource>()
  
  map
}

private val fontResourcesMap: MutableMap<String, FontResource> by lazy {
  val map = mutableMapOf<String, FontResource>()
  
  map
}

/**
 * The getter returns the cached mutable map typed as Map, so callers get a read-only view of the
 * same instance.
 */
public val Res.allDrawableResources: Map<String, DrawableResource>
  get() = drawableResourcesMap

public val Res.allStringResources: Map<String, StringResource>
  get() = stringResourcesMap

public val Res.allStringArrayResources: Map<String, StringArrayResource>
  get() = stringArrayResourcesMap

public val Res.allPluralStringResources: Map<String, PluralStringResource>
  get() = pluralStringResourcesMap

public val Res.allFontResources: Map<String, FontResource>
  get() = fontResourcesMap
