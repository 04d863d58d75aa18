package de.taldevel.trixnity.client.store.cache

import java.util.concurrent.atomic.AtomicLong

/** Counts how often the stores' caches were loaded from their repositories. */
class ObservableCacheStatisticCollector {
    val loads = AtomicLong()
}
