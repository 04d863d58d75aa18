/*
 * Adapts a no-argument SceneStrategyFactory supplier to Koin's (Scope, ParametersHolder)
 * definition signature.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.scenes.SceneStrategyFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SinglePaneSceneStrategyFactoryCreator(private val create: () -> SceneStrategyFactory) :
    (Scope, ParametersHolder) -> SceneStrategyFactory {
    /**
     * Each invoke calls create once; scope and parameters are ignored, so nothing is resolved from
     * Koin here.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SceneStrategyFactory = create.invoke()
}
