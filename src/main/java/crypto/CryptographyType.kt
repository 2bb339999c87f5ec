/*
 * Lists two cryptography kinds, DEFAULT and APP.
 */
package crypto

enum class CryptographyType {
    DEFAULT,
    APP
}
