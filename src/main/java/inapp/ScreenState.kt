/*
 * Pairs a screen name with an orientation; null and -1 mean reset.
 */
package inapp

internal class ScreenState(val screenName: String?, val screenOrientation: Int)
