/*
 * Provides an appender whose append and appendSuspend bodies are empty, so every entry given to it
 * is dropped. The name defaults to null, the pattern to "{{message}}" and the formatter to
 * Backend.defaultFormatter, while filter and flushing keep the interface defaults.
 */
package de.taldevel.lognity.api.appender

import de.taldevel.lognity.api.ExperimentalLoggingApi
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker

public class FakeAppender(
    public override val name: String? = null,
    override val pattern: String = "{{message}}",
    public override val formatter: Formatter = Backend.defaultFormatter,
) : Appender {
    public override fun append(logger: Logger, level: Level, message: String, marker: Marker?) {
    }

    @ExperimentalLoggingApi
    override suspend fun appendSuspend(logger: Logger, level: Level, message: String, marker: Marker?) {
    }
}
