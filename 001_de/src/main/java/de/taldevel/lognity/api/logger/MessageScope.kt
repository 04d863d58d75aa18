package de.taldevel.lognity.api.logger

/**
 * To be used in guarded evaluation.
 */
public data object MessageScope
