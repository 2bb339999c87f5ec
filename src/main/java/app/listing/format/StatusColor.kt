/*
 * Two status colour constants, green and red, with no behaviour attached.
 */
package app.listing.format

enum class StatusColor {
    GREEN, RED
}
