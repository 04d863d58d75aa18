package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.scenes.SceneStrategyFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Same adapter shape as SceneStrategyFactoryCreator1: the supplier runs on each invocation.
 */
class SceneStrategyFactoryCreator2(
    private val factory: () -> SceneStrategyFactory,
) : (Scope, ParametersHolder) -> SceneStrategyFactory {
    /**
     * Both arguments are ignored; every call delegates to factory and returns whatever it builds.
     */
    override fun invoke(sceneStrategy: Scope, parameters: ParametersHolder): SceneStrategyFactory =
        factory()
}
