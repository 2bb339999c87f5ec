/*
 * Callback for wheel picker item insertion, item changes and reset.
 */
package ui.wheelpicker

interface WheelPickerListener {
    fun onItemInserted(itemsList: ArrayList<String>, position: Int, value: String)
    fun onItemChanged(position: Int, value: String)
    fun onReset()
}
