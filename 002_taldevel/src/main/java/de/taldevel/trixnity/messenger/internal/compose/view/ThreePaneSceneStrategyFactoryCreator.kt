package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.scenes.SceneStrategyFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Same adapter shape as OverlaySceneStrategyFactoryCreator: the supplier runs on each invocation.
 */
class ThreePaneSceneStrategyFactoryCreator(
    private val factory: () -> SceneStrategyFactory,
) : (Scope, ParametersHolder) -> SceneStrategyFactory {
    /**
     * Both arguments are ignored; every call delegates to factory and returns whatever it builds.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SceneStrategyFactory =
        factory()
}
