/*
 * Gson fills this highlight record using the SerializedName keys, and @Keep keeps the class when
 * code is shrunk.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class Highlights(@SerializedName("category") val category: String,
                      @SerializedName("redirectionUrl") val redirectionUrl: String?,
                      @SerializedName("title") val title: String) : Serializable {

    /**
     * A null redirectionUrl appears as 'null' inside quotes, because string templates render null
     * as that text.
     */
    override fun toString(): String {
        return "Highlights(category='$category', redirectionUrl='$redirectionUrl', title='$title')"
    }
}
