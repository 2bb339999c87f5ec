package listeners

/**
 * Taps on the rows of the services list. id is the service's id.
 */
interface NeedHelpListener {
    /** A service switched on (true) or off (false). */
    fun onServiceClicked(isClicked: Boolean, id: String)

    /** The other-services row switched on (true) or off (false). */
    fun onOtherServicesClicked(isClicked: Boolean)
}
