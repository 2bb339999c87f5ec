/*
 * Gives typed reads and writes over one SharedPreferences file per InstanceMeta, opened once in
 * init. The default instance uses pref_moe and any other uses pref_moe_ plus its id, so instances
 * keep separate values. Each write opens its own editor and calls apply, so several puts are not
 * batched into one commit.
 */
package prefs

import meta.InstanceMeta
import android.content.Context
import android.content.SharedPreferences

class InstancePrefs(private val context: Context, private val instanceMeta: InstanceMeta) {

    private val prefs: SharedPreferences


    init {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.prefs = context.getSharedPreferences(prefsName(instanceMeta), Context.MODE_PRIVATE)
    }

    private fun prefsName(instance: InstanceMeta): String {
        // isDefault wins over id. For example, an instance with isDefault false and id 7 gets the
        // file pref_moe_7.
        return if (instance.isDefault) "pref_moe" else "pref_moe_" + instance.id
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }

    /**
     * defaultValue may be null, so a missing key can come back as null.
     */
    fun getString(key: String, defaultValue: String?): String? {
        return prefs.getString(key, defaultValue)
    }

    /**
     * The return type is nullable even though defaultValue is not.
     */
    fun getStringSet(key: String, defaultValue: Set<String>): Set<String>? {
        return prefs.getStringSet(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun putStringSet(key: String, stringSet: Set<String>) {
        prefs.edit().putStringSet(key, stringSet).apply()
    }

    /**
     * After removal, the getters return whatever defaultValue the caller passes.
     */
    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
