package com.selrezo.app.utilities

class EntryTable(
    private val className: String,
    private val map: LinkedHashMap<String, String>
) {
    // Return the corresponding ConfigItem given the key
    fun findEntry(key: String?): ConfigItem? {
        // Scans in insertion order and rebuilds the list on every call. Map keys are non-null, so
        // a null key always returns null.
        return toEntryList().firstOrNull { it.key == key }
    }

    // Return the entries of this as a List<ConfigItem>
    fun toEntryList(): List<ConfigItem> {
        val result = mutableListOf<ConfigItem>()
        map.forEach { (key, value) ->
            result.add(ConfigItem(key, value))
        }
        return result
    }
}
