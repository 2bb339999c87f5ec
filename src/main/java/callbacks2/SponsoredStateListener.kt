/*
 * Reports a change to the sponsored flag, or that the choice was cancelled.
 */
package callbacks2

interface SponsoredStateListener {
    fun onSponsoredChanged(isSponsored: Boolean)
    fun onCancel()
}
