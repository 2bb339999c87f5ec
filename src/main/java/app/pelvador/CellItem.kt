/*
 * Holds one cell's texts, icons, options and focus, click and padding settings; the five nullable
 * strings have no defaults and must be passed.
 */
package app.pelvador

data class CellItem(
    val title : String? , val startIcon : Int = 0,
    val text : String?,
    val isFocusable : Boolean = true, val isFocusableInTouchMode: Boolean  =true,
    val isClickable:Boolean=true, val startPadding : Int = 15,
    val hintText : String?, val endText : String?, val endIcon: Int = 0,
    val optionList : List<String> = listOf<String>(),
    val bottomDescription : String?
)
