package app.calllogs.ui

import com.selrezo.app.features.call_logs_list.model.NotContactedListModel

class ItemKeyLookup(
    private val list: List<NotContactedListModel?>,
) {
    // Only reads the item; every item shares the same (null) type.
    fun itemAt(index: Int): Any? {
        // The read still throws for an out-of-range index although its value is discarded.
        list[index]
        return null
    }
}
