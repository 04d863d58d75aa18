/*
 * Returns the internal implementation behind the public factory interface.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane

fun TwoPaneSceneStrategyFactory(): TwoPaneSceneStrategyFactory {
    return TwoPaneSceneStrategyFactoryImpl()
}
