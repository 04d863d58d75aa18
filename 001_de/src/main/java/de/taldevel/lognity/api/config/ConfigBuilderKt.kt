/*
 * Entry point of the configuration DSL: it creates a ConfigBuilder, runs spec on it exactly once
 * and returns the built Config.
 */
@file:JvmName("ConfigBuilderKt")

package de.taldevel.lognity.api.config

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
public inline fun Config(
    spec: ConfigBuilder.() -> Unit,
): Config {
    contract {
        callsInPlace(spec, InvocationKind.EXACTLY_ONCE)
    }
    val builder = ConfigBuilder()
    spec(builder)
    return builder.build()
}
