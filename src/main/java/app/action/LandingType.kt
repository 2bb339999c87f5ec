/*
 * Names three landing targets: a screen, a deep link or a rich landing.
 */
package app.action

enum class LandingType {
    SCREEN, DEEP_LINKING, RICH_LANDING
}
