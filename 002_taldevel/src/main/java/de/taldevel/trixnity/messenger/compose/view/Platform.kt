package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

enum class PlatformType { ANDROID, DESKTOP, IOS, WEB }

/** The platform the views run on; this build runs on the desktop. */
val platform: ProvidableCompositionLocal<PlatformType> = staticCompositionLocalOf { PlatformType.DESKTOP }

fun isMobile(platformType: PlatformType): Boolean = platformType == PlatformType.ANDROID || platformType == PlatformType.IOS

fun isWeb(platformType: PlatformType): Boolean = platformType == PlatformType.WEB
