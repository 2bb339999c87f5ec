/*
 * Immutable pairing of a numeric log level with a flag for whether logging is enabled.
 */
package app.settings

data class LogConfig(
    val logLevel: Int, val isLoggingEnabled: Boolean
)
