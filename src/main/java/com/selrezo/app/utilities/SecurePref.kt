/*
 * Keeps a few app settings in one private SharedPreferences file, with one enum entry per setting
 * and a built-in default on each entry. Every read and write finds its slot the same way: the
 * entry name is lowercased and passed through AppUtilities2.base64Encode, so two calls on the same
 * entry always meet in the same slot. The typed getters read values that were written with the
 * matching put call. getValue and saveValue carry any other object as Gson JSON text. A read falls
 * back to the caller's default, then to the entry's default, and the typed getters then fall back
 * to a zero-like value, so reads made before any save still return something.
 */
package com.selrezo.app.utilities

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.selrezo.app.AppController

/**
 * defaultValue is typed Any?, so each getter casts it to the type it returns. Read an entry only
 * with the getter that matches its default's type, or with getValue.
 */
enum class SecurePref(private val defaultValue: Any? = null) {
    /**
     * The default is JSON text. getValue parses it into the requested class when nothing has been
     * stored for this entry yet.
     */
    COMMERCIAL_RENT_ENUMS(
        "{\"commercialAmenities\":[{\"displayName\":\"Wifi\",\"options\":[{\"displayName\":\"select\",\"key\":null},{\"displayName\":\"yes\",\"key\":true},{\"displayName\":\"no\",\"key\":false}],\"key\":\"WIFI\"},{\"displayName\":\"Security\",\"options\":[{\"displayName\":\"select\",\"key\":null},{\"displayName\":\"yes\",\"key\":true},{\"displayName\":\"no\",\"key\":false}],\"key\":\"SECURITY\"},{\"displayName\":\"Water Storage Facility\",\"options\":[{\"displayName\":\"select\",\"key\":null},{\"displayName\":\"yes\",\"key\":true},{\"displayName\":\"no\",\"key\":false}],\"key\":\"WATER_STORAGE_FACILITY\"}],\"amenitiesEnum\":{\"WIFI\":\"Wifi\",\"SECURITY\":\"Security\",\"WATER_STORAGE_FACILITY\":\"Water Storage Facility\"},\"commercialPropertyTypes\":[{\"commercialLocalityTypes\":[{\"displayName\":\"Independent House\",\"isNew\":true,\"key\":\"INDEPENDENT_HOUSE\"},{\"displayName\":\"Business Park\",\"isNew\":true,\"key\":\"BUSINESS_PARK\"},{\"displayName\":\"Mall\",\"isNew\":true,\"key\":\"MALL\"},{\"displayName\":\"Standalone building\",\"isNew\":true,\"key\":\"STANDALONE_BUILDING\"},{\"displayName\":\"Independent shop\",\"isNew\":true,\"key\":\"INDEPENDENT_SHOP\"}],\"displayName\":\"Office Space\",\"isNew\":true,\"key\":\"OFFICE_SPACE\"},{\"commercialLocalityTypes\":[{\"displayName\":\"Independent House\",\"isNew\":true,\"key\":\"INDEPENDENT_HOUSE\"},{\"displayName\":\"Business Park\",\"isNew\":true,\"key\":\"BUSINESS_PARK\"},{\"displayName\":\"Mall\",\"isNew\":true,\"key\":\"MALL\"},{\"displayName\":\"Standalone building\",\"isNew\":true,\"key\":\"STANDALONE_BUILDING\"},{\"displayName\":\"Independent shop\",\"isNew\":true,\"key\":\"INDEPENDENT_SHOP\"}],\"displayName\":\"Co-Working\",\"isNew\":true,\"key\":\"COWORKING\"},{\"commercialLocalityTypes\":[{\"displayName\":\"Independent House\",\"isNew\":true,\"key\":\"INDEPENDENT_HOUSE\"},{\"displayName\":\"Business Park\",\"isNew\":true,\"key\":\"BUSINESS_PARK\"},{\"displayName\":\"Mall\",\"isNew\":true,\"key\":\"MALL\"},{\"displayName\":\"Standalone building\",\"isNew\":true,\"key\":\"STANDALONE_BUILDING\"},{\"displayName\":\"Independent shop\",\"isNew\":true,\"key\":\"INDEPENDENT_SHOP\"}],\"displayName\":\"Retail\",\"isNew\":true,\"key\":\"RETAIL\"},{\"commercialLocalityTypes\":[{\"displayName\":\"Independent House\",\"isNew\":true,\"key\":\"INDEPENDENT_HOUSE\"},{\"displayName\":\"Business Park\",\"isNew\":true,\"key\":\"BUSINESS_PARK\"},{\"displayName\":\"Mall\",\"isNew\":true,\"key\":\"MALL\"},{\"displayName\":\"Standalone building\",\"isNew\":true,\"key\":\"STANDALONE_BUILDING\"},{\"displayName\":\"Independent shop\",\"isNew\":true,\"key\":\"INDEPENDENT_SHOP\"}],\"displayName\":\"Restaurant/Cafe\",\"isNew\":true,\"key\":\"RESTAURANT_OR_CAFE\"},{\"commercialLocalityTypes\":[{\"displayName\":\"Warehouse\",\"isNew\":true,\"key\":\"WAREHOUSE\"},{\"displayName\":\"Industrial Shed\",\"isNew\":true,\"key\":\"INDUSTRIAL_SHED\"},{\"displayName\":\"Cold Storage\",\"isNew\":true,\"key\":\"COLD_STORAGE\"},{\"displayName\":\"Manufacturing\",\"isNew\":true,\"key\":\"MANUFACTURING\"}],\"displayName\":\"Industrial\",\"isNew\":true,\"key\":\"INDUSTRIAL\"},{\"commercialLocalityTypes\":[{\"displayName\":\"Independent House\",\"isNew\":true,\"key\":\"INDEPENDENT_HOUSE\"},{\"displayName\":\"Business Park\",\"isNew\":true,\"key\":\"BUSINESS_PARK\"},{\"displayName\":\"Mall\",\"isNew\":true,\"key\":\"MALL\"},{\"displayName\":\"Standalone building\",\"isNew\":true,\"key\":\"STANDALONE_BUILDING\"},{\"displayName\":\"Independent shop\",\"isNew\":true,\"key\":\"INDEPENDENT_SHOP\"}],\"displayName\":\"Other business\",\"isNew\":true,\"key\":\"OTHER_BUSINESS\"}],\"commercialLocalityTypesEnum\":{\"MARKET_COMPLEX\":\"Market Complex\",\"SHOPPING_MALL\":\"Shopping Mall\",\"RESIDENTIAL_AREA\":\"Residential Area\",\"INDUSTRIAL_AREA\":\"Industrial Area\",\"TECH_PARK\":\"Tech Park\",\"OFFICE_AREA\":\"Office Area\",\"INDEPENDENT_HOUSE\":\"Independent House\",\"BUSINESS_PARK\":\"Business Park\",\"MALL\":\"Mall\",\"STANDALONE_BUILDING\":\"Standalone building\",\"WAREHOUSE\":\"Warehouse\",\"INDUSTRIAL_SHED\":\"Industrial Shed\",\"COLD_STORAGE\":\"Cold Storage\",\"MANUFACTURING\":\"Manufacturing\",\"INDEPENDENT_SHOP\":\"Independent shop\"},\"commercialPropertyTypesEnum\":{\"OFFICE_SPACE\":\"Office Space\",\"COWORKING\":\"Co-Working\",\"INDUSTRIAL\":\"Industrial\",\"RETAIL\":\"Retail\",\"RESTAURANT_OR_CAFE\":\"Restaurant/Cafe\",\"OTHER_BUSINESS\":\"Other business\",\"OFFICE\":\"Office\",\"SHOP\":\"Shop\",\"SHOWROOM\":\"Showroom\",\"GODOWN_WAREHOUSE\":\"Godown/Warehouse\",\"INDUSTRIAL_BUILDING\":\"Industrial Building\",\"INDUSTRIAL_SHED\":\"Industrial Shed\"}}"),
    COMMERCIAL_BUY_ENUMS(
        "{\"commercialAmenities\":[{\"displayName\":\"Wifi\",\"options\":[{\"displayName\":\"select\",\"key\":null},{\"displayName\":\"yes\",\"key\":true},{\"displayName\":\"no\",\"key\":false}],\"key\":\"WIFI\"},{\"displayName\":\"Security\",\"options\":[{\"displayName\":\"select\",\"key\":null},{\"displayName\":\"yes\",\"key\":true},{\"displayName\":\"no\",\"key\":false}],\"key\":\"SECURITY\"},{\"displayName\":\"Water Storage Facility\",\"options\":[{\"displayName\":\"select\",\"key\":null},{\"displayName\":\"yes\",\"key\":true},{\"displayName\":\"no\",\"key\":false}],\"key\":\"WATER_STORAGE_FACILITY\"}],\"amenitiesEnum\":{\"WIFI\":\"Wifi\",\"SECURITY\":\"Security\",\"WATER_STORAGE_FACILITY\":\"Water Storage Facility\"},\"commercialPropertyTypes\":[{\"commercialLocalityTypes\":[{\"displayName\":\"Independent House\",\"isNew\":true,\"key\":\"INDEPENDENT_HOUSE\"},{\"displayName\":\"Business Park\",\"isNew\":true,\"key\":\"BUSINESS_PARK\"},{\"displayName\":\"Mall\",\"isNew\":true,\"key\":\"MALL\"},{\"displayName\":\"Standalone building\",\"isNew\":true,\"key\":\"STANDALONE_BUILDING\"},{\"displayName\":\"Independent shop\",\"isNew\":true,\"key\":\"INDEPENDENT_SHOP\"}],\"displayName\":\"Office Space\",\"isNew\":true,\"key\":\"OFFICE_SPACE\"},{\"commercialLocalityTypes\":[{\"displayName\":\"Independent House\",\"isNew\":true,\"key\":\"INDEPENDENT_HOUSE\"},{\"displayName\":\"Business Park\",\"isNew\":true,\"key\":\"BUSINESS_PARK\"},{\"displayName\":\"Mall\",\"isNew\":true,\"key\":\"MALL\"},{\"displayName\":\"Standalone building\",\"isNew\":true,\"key\":\"STANDALONE_BUILDING\"},{\"displayName\":\"Independent shop\",\"isNew\":true,\"key\":\"INDEPENDENT_SHOP\"}],\"displayName\":\"Co-Working\",\"isNew\":true,\"key\":\"COWORKING\"},{\"commercialLocalityTypes\":[{\"displayName\":\"Independent House\",\"isNew\":true,\"key\":\"INDEPENDENT_HOUSE\"},{\"displayName\":\"Business Park\",\"isNew\":true,\"key\":\"BUSINESS_PARK\"},{\"displayName\":\"Mall\",\"isNew\":true,\"key\":\"MALL\"},{\"displayName\":\"Standalone building\",\"isNew\":true,\"key\":\"STANDALONE_BUILDING\"},{\"displayName\":\"Independent shop\",\"isNew\":true,\"key\":\"INDEPENDENT_SHOP\"}],\"displayName\":\"Retail\",\"isNew\":true,\"key\":\"RETAIL\"},{\"commercialLocalityTypes\":[{\"displayName\":\"Independent House\",\"isNew\":true,\"key\":\"INDEPENDENT_HOUSE\"},{\"displayName\":\"Business Park\",\"isNew\":true,\"key\":\"BUSINESS_PARK\"},{\"displayName\":\"Mall\",\"isNew\":true,\"key\":\"MALL\"},{\"displayName\":\"Standalone building\",\"isNew\":true,\"key\":\"STANDALONE_BUILDING\"},{\"displayName\":\"Independent shop\",\"isNew\":true,\"key\":\"INDEPENDENT_SHOP\"}],\"displayName\":\"Restaurant/Cafe\",\"isNew\":true,\"key\":\"RESTAURANT_OR_CAFE\"},{\"commercialLocalityTypes\":[{\"displayName\":\"Warehouse\",\"isNew\":true,\"key\":\"WAREHOUSE\"},{\"displayName\":\"Industrial Shed\",\"isNew\":true,\"key\":\"INDUSTRIAL_SHED\"},{\"displayName\":\"Cold Storage\",\"isNew\":true,\"key\":\"COLD_STORAGE\"},{\"displayName\":\"Manufacturing\",\"isNew\":true,\"key\":\"MANUFACTURING\"}],\"displayName\":\"Industrial\",\"isNew\":true,\"key\":\"INDUSTRIAL\"},{\"commercialLocalityTypes\":[{\"displayName\":\"Independent House\",\"isNew\":true,\"key\":\"INDEPENDENT_HOUSE\"},{\"displayName\":\"Business Park\",\"isNew\":true,\"key\":\"BUSINESS_PARK\"},{\"displayName\":\"Mall\",\"isNew\":true,\"key\":\"MALL\"},{\"displayName\":\"Standalone building\",\"isNew\":true,\"key\":\"STANDALONE_BUILDING\"},{\"displayName\":\"Independent shop\",\"isNew\":true,\"key\":\"INDEPENDENT_SHOP\"}],\"displayName\":\"Other business\",\"isNew\":true,\"key\":\"OTHER_BUSINESS\"}],\"commercialLocalityTypesEnum\":{\"MARKET_COMPLEX\":\"Market Complex\",\"SHOPPING_MALL\":\"Shopping Mall\",\"RESIDENTIAL_AREA\":\"Residential Area\",\"INDUSTRIAL_AREA\":\"Industrial Area\",\"TECH_PARK\":\"Tech Park\",\"OFFICE_AREA\":\"Office Area\",\"INDEPENDENT_HOUSE\":\"Independent House\",\"BUSINESS_PARK\":\"Business Park\",\"MALL\":\"Mall\",\"STANDALONE_BUILDING\":\"Standalone building\",\"WAREHOUSE\":\"Warehouse\",\"INDUSTRIAL_SHED\":\"Industrial Shed\",\"COLD_STORAGE\":\"Cold Storage\",\"MANUFACTURING\":\"Manufacturing\",\"INDEPENDENT_SHOP\":\"Independent shop\"},\"commercialPropertyTypesEnum\":{\"OFFICE_SPACE\":\"Office Space\",\"COWORKING\":\"Co-Working\",\"INDUSTRIAL\":\"Industrial\",\"RETAIL\":\"Retail\",\"RESTAURANT_OR_CAFE\":\"Restaurant/Cafe\",\"OTHER_BUSINESS\":\"Other business\",\"OFFICE\":\"Office\",\"SHOP\":\"Shop\",\"SHOWROOM\":\"Showroom\",\"GODOWN_WAREHOUSE\":\"Godown/Warehouse\",\"INDUSTRIAL_BUILDING\":\"Industrial Building\",\"INDUSTRIAL_SHED\":\"Industrial Shed\"}}"),
    /**
     * The default is a Long, so this entry must be read with getLong. Without an argument, getInt
     * or getFloat would fail when casting 0L.
     */
    COMMERCIAL_ENUMS_LAST_FETCH_TIME(0L),
    /**
     * The default is a Boolean, so getBoolean() returns false until a value is saved.
     */
    ENABLE_REVIEW_LISTENER(false),
    /**
     * The default is a plain String, so getString() returns "WEB" when nothing is stored.
     */
    PAYMENT_GATEWAY("WEB");

    /**
     * Every entry holds this same name, so all entries share one preferences file and differ only
     * by key.
     */
    private val prefName: String = "secure_pref"

    /**
     * Example: PAYMENT_GATEWAY gives "payment_gateway". Kotlin's lowercase() does not depend on
     * locale, so the key stays the same on every device.
     */
    private fun getKey(): String {
        return name.lowercase()
    }

    /**
     * The file is looked up again on every call rather than cached, using the application context
     * returned by AppController.getInstance().
     */
    private fun getPref(): SharedPreferences {
        return AppController.getInstance()
            .getSharedPreferences(prefName, Context.MODE_PRIVATE)
    }

    /**
     * The fallback is the argument, then the entry default cast to Boolean?, then false. The cast
     * runs only when no argument is given, so an entry with a non-Boolean default must be given an
     * argument here. Example: ENABLE_REVIEW_LISTENER.getBoolean(true) with nothing stored returns
     * true, not the entry's false.
     */
    @JvmOverloads
    fun getBoolean(defaultValue: Boolean? = null): Boolean {
        // SharedPreferences throws ClassCastException if this slot holds a value of another type,
        // for example one saved as a String.
        return getPref().getBoolean(
            AppUtilities2.base64Encode(getKey()),
            defaultValue ?: this.defaultValue as Boolean? ?: false
        )
    }

    /**
     * No entry here has a Float default. Without an argument, the cast to Float? succeeds only
     * when the entry default is null or a Float.
     */
    @JvmOverloads
    fun getFloat(defaultValue: Float? = null): Float {
        return getPref().getFloat(
            AppUtilities2.base64Encode(getKey()),
            defaultValue ?: this.defaultValue as Float? ?: 0F
        )
    }

    /**
     * Same fallback chain as getBoolean, ending in 0.
     */
    @JvmOverloads
    fun getInt(defaultValue: Int? = null): Int {
        return getPref().getInt(
            AppUtilities2.base64Encode(getKey()),
            defaultValue ?: this.defaultValue as Int? ?: 0
        )
    }

    /**
     * Example: COMMERCIAL_ENUMS_LAST_FETCH_TIME.getLong() before any save returns its 0L default.
     * Saving an Int into this slot would make this read throw.
     */
    @JvmOverloads
    fun getLong(defaultValue: Long? = null): Long {
        return getPref().getLong(
            AppUtilities2.base64Encode(getKey()),
            defaultValue ?: this.defaultValue as Long? ?: 0L
        )
    }

    /**
     * The default passed to SharedPreferences is never null, so the trailing ?: "" only serves the
     * non-null return type.
     */
    @JvmOverloads
    fun getString(defaultValue: String? = null): String {
        return getPref().getString(
            AppUtilities2.base64Encode(getKey()),
            defaultValue ?: this.defaultValue as String? ?: ""
        ) ?: ""
    }

    // Stored JSON wins, then the given default, then the entry's own default; throws if none exists.
    @JvmOverloads
    @Throws(Exception::class)
    fun <T> getValue(clazz: Class<T>, defaultValue: T? = null): T {
        // The slot is read as a String. A slot that saveValue filled with a Boolean or a number
        // makes this getString throw ClassCastException.
        getPref().getString(AppUtilities2.base64Encode(getKey()), null).let {
            // With nothing stored and no argument, a String entry default is returned as is when
            // clazz accepts a String: getValue(String::class.java) on PAYMENT_GATEWAY gives "WEB".
            // Otherwise the default is parsed as JSON, as for the commercial entries. A default
            // that is not a String goes through an unchecked cast to T.
            return when {
                // Stored text always wins, even when the caller passes a default. It is parsed as
                // JSON whatever class is asked for.
                it != null -> Gson().fromJson(it, clazz)
                // A caller's default overrides the entry default completely, and neither one is
                // parsed in this branch.
                defaultValue != null -> defaultValue
                else -> (this.defaultValue as? String)?.let { d ->
                    if (clazz.isInstance(d)) clazz.cast(d) else Gson().fromJson(d, clazz)
                } ?: this.defaultValue as? T ?: throw Exception("SecurePrefException")
            }
        }
    }

    /**
     * Strings and the four primitive types are stored natively. Any other object is stored as Gson
     * JSON, which getValue can parse back with the same class. Passing a String JSON text stores
     * it unchanged, the same shape the entry defaults use.
     */
    fun saveValue(value: Any) {
        val pref = getPref().edit()
        // The key is built exactly as the getters build it, so a read after this save finds the
        // value.
        getKey().run {
            val key = AppUtilities2.base64Encode(this)
            // The put type follows the runtime type of value, not the entry. Saving 5 (an Int)
            // into COMMERCIAL_ENUMS_LAST_FETCH_TIME makes later getLong calls throw, so pass 5L.
            when (value) {
                is String -> pref.putString(key ,value)
                is Boolean -> pref.putBoolean(key, value)
                is Int -> pref.putInt(key, value)
                is Long -> pref.putLong(key, value)
                is Float -> pref.putFloat(key, value)
                else -> pref.putString(key, Gson().toJson(value))
            }
        }
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // read right after saveValue already sees the new value.
        pref.apply()
    }

}
