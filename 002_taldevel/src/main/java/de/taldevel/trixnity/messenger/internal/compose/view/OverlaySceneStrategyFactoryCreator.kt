package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.scenes.SceneStrategyFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Adapts a no-argument supplier to Koin's definition shape; the supplier runs on every invocation.
 */
class OverlaySceneStrategyFactoryCreator(
    private val factory: () -> SceneStrategyFactory,
) : (Scope, ParametersHolder) -> SceneStrategyFactory {
    /**
     * scope and parameters are unused; the result comes solely from factory, called once
     * per invocation.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SceneStrategyFactory =
        factory()
}
