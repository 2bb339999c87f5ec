/*
 * Builds the CellItem descriptors for three form rows: an available-from picker, a furnishing
 * picker and a use-same-images prompt. Each method returns a new CellItem from fixed values, and
 * the class keeps no state, so the calls can come in any order.
 */
package com.selrezo.app.rent_sell_clone_compose

import app.pelvador.CellItem

open class FormFieldFactory {
    fun availableFromField(): CellItem {
        // This field starts with no options and an empty, not null, endText, unlike the
        // other fields.
        val options = arrayListOf<String>()
        return CellItem(
            title = "Available From*", startIcon = 0, hintText = "Select", text = "",
            endIcon = 2131232770, endText = "", isClickable = false,
            bottomDescription = "", optionList = options
        )
    }

    fun emptyText(): String = ""

    /**
     * This is the only field built here with preset options, and its endText is null.
     */
    fun furnishingField(): CellItem {
        return CellItem(
            title = "Furnishing*",
            startIcon = 2131233008,
            hintText = "Select",
            text = "",
            bottomDescription = "",
            endIcon = 2131231772,
            optionList = listOf("Item 1", "Item 2", "Item 3"),
            endText = null
        )
    }

    /**
     * The prompt sits in text rather than title, with no icons and no options.
     */
    fun useSameImagesField(): CellItem {
        return CellItem(
            title = "",
            startIcon = 0,
            hintText = "Select",
            text = "Use Same Images?",
            bottomDescription = "",
            endIcon = 0,
            optionList = arrayListOf<String>(),
            endText = null
        )
    }
}
