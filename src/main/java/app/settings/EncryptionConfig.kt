/*
 * Immutable holder for a single encryption key, and equality compares the key text.
 */
package app.settings

data class EncryptionConfig(
    val encryptionKey: String,
)
