package de.taldevel.lognity.api.marker

/**
 * Tags a log entry so that filters and overrides can pick it out.
 */
public interface Marker
