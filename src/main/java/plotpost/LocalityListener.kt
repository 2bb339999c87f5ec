package plotpost

/**
 * The plot screen's steps report here when one is done; position is the finished page.
 */
interface LocalityListener {
    fun onPageCompleted(position: Int)
}
