package com.selrezo.app.rent_sell_clone_compose

import app.pelvador.CellItem

open class FormFieldFactory {
    fun availableFromField(): CellItem {
        // This field starts with no options and an empty, not null, selectedOption, unlike the
        // other fields.
        val options = arrayListOf<String>()
        return CellItem(
            title = "Available From*", image = 0, hintText = "Select", desc = "",
            endIcon = 2131232770, isItemSelected = false, isMandatory = false,
            isAmount = false, bottomDescription = "", optionList = options, selectedOption = ""
        )
    }

    fun emptyText(): String = ""

    fun furnishingField(): CellItem {
        return CellItem(
            title = "Furnishing*",
            image = 2131233008,
            hintText = "Select",
            desc = "",
            bottomDescription = "",
            endIcon = 2131231772,
            optionList = listOf("Item 1", "Item 2", "Item 3"),
            selectedOption = null
        )
    }

    fun useSameImagesField(): CellItem {
        return CellItem(
            title = "",
            image = 0,
            hintText = "Select",
            desc = "Use Same Images?",
            bottomDescription = "",
            endIcon = 0,
            optionList = arrayListOf<String>(),
            selectedOption = null
        )
    }
}
