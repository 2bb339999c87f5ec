package app.listing.format

// Constant names are matched against the API's facing codes via valueOf.
enum class Facing(val value: String) {
    /**
     * Any code not spelled exactly as a constant name makes valueOf throw, so new API codes need a
     * constant here.
     */
    E("East"),
    W("West"),
    N("North"),
    S("South"),
    NE("North East"),
    NW("North West"),
    SE("South East"),
    SW("South West"),
    DK("Don't know");
}
