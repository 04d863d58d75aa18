/*
 * Checks that Logger.defaultConfig drives the level, the appender filter and per-logger overrides.
 * It captures System.out and restores both the stream and the config in finally, so other tests
 * see the defaults.
 */
package de.taldevel.lognity.api.logger

import de.taldevel.lognity.api.appender.Filter
import de.taldevel.lognity.api.backend.ConsoleAppender
import de.taldevel.lognity.api.config.LevelColors
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class LoggerTest {
    @Test
    fun configuredLoggersWriteFormattedLinesToTheirAppender() {
        val savedConfig = Logger.defaultConfig
        val savedOut = System.out
        val out = ByteArrayOutputStream()
        System.setOut(PrintStream(out, true))
        try {
            // Of the four calls, "started" passes at INFO, the debug line falls below INFO, the
            // negated filter drops the WARN line, and the override lets "noisy" log at DEBUG, so
            // exactly two lines remain.
            Logger.defaultConfig = {
                level = Level.INFO
                appender(ConsoleAppender(filter = !Filter.levels(Level.WARN)))
                override {
                    applyWhen { logger, _, _ -> logger.context[Logger.Name]?.name == "noisy" }
                    level = Level.DEBUG
                }
            }
            val log = Logger("l1")
            log.info { "started" }
            log.debug { "below the level" }
            log.warn { "filtered out" }
            Logger("noisy").debug { "let through by the override" }
        } finally {
            System.setOut(savedOut)
            Logger.defaultConfig = savedConfig
        }
        val lines = out.toString().lines().filter { it.isNotEmpty() }
        assertEquals(2, lines.size, out.toString())
        assertTrue(lines[0].endsWith("${LevelColors.optimal()[Level.INFO].value}INFO\u001b[0m [l1] started"), lines[0])
        assertTrue(lines[1].endsWith("DEBUG\u001b[0m [noisy] let through by the override"), lines[1])
    }
}
