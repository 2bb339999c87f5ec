/*
 * Maps each line code from LN1 to LN22 to a ColorText that holds a hex colour string and a colour
 * name, and getColors hands out that map. Several codes share one colour: LN3, LN4, LN15, LN18 and
 * LN21 all give #3D7EEF Blue.
 */
package metro

import com.selrezo.app.models.metro.ColorText

/**
 * A code that is not in the map, such as LN23, gives null on lookup.
 */
private var colors = hashMapOf<String, ColorText>(
    // Violet -> #6B38EC
    "LN6" to ColorText("#6B38EC", "Violet"),
    "LN2" to ColorText("#F4C537", "Yellow"),
    "LN3" to ColorText("#3D7EEF", "Blue"),
    "LN4" to ColorText("#3D7EEF", "Blue"),
    // Green -> #57B352
    "LN5" to ColorText("#57B352", "Green"),
    "LN7" to ColorText("#F55D8B", "Pink"),
    // Magenta -> #D74FEF
    "LN8" to ColorText("#D74FEF", "Magenta"),
    // Grey -> A0A0A0
    "LN9" to ColorText("#A0A0A0", "Grey"),
    "LN10" to ColorText("#F5A347", "Orange"),
    // Rapid -> 1D61B4,
    "LN11" to ColorText("#1D61B4", "Rapid"),
    "LN12" to ColorText("#58BEEC", "Aqua"),
    // Purple -> 9342EE,
    "LN13" to ColorText("#9342EE", "Purple"),
    "LN14" to ColorText("#57B352", "Green"),
    "LN15" to ColorText("#3D7EEF", "Blue"),
    "LN16" to ColorText("#F4C537", "Yellow"),
    // Red -> E9544F,
    "LN1" to ColorText("#E9544F", "Red"),
    "LN17" to ColorText("#E9544F", "Red"),
    "LN18" to ColorText("#3D7EEF", "Blue"),
    "LN19" to ColorText("#57B352", "Green"),
    "LN20" to ColorText("#E9544F", "Red"),
    "LN21" to ColorText("#3D7EEF", "Blue"),
    "LN22" to ColorText("#57B352", "Green")
)

/**
 * Returns the same map instance, so a caller that puts or removes entries changes what every later
 * caller sees.
 */
fun getColors(): HashMap<String, ColorText> {
    return colors
}
