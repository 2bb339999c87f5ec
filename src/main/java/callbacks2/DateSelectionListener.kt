/*
 * Callback that receives the selected date as a string.
 */
package callbacks2

interface DateSelectionListener {
    fun onDateSelected(date: String)
}
