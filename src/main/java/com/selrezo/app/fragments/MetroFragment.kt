/*
 * Provides a fragment that inflates the metro layout, reads three boolean flags from its arguments
 * and marks property items the user has noted. Callers run readMetroArguments to fill the public
 * flags, and markNotedProperties to tag list entries against a profile response.
 */
package com.selrezo.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrezo.app.R
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.UserProfileLiteResponse

open class MetroFragment() : LiveActivityFragment() {
    @JvmField
    var isFromMetroHighlight = false
    @JvmField
    var isFromMetroLastSearch = false
    @JvmField
    var isFromMetroLastSearchHighlight = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_metro, container, false)
    }

    fun readMetroArguments() {
        // Each flag is false when there are no arguments or the key is absent.
        isFromMetroHighlight = arguments?.getBoolean("fromMetroHighlight", false)?:false
        isFromMetroLastSearch = arguments?.getBoolean("fromMetroLastSearch", false)?:false
        isFromMetroLastSearchHighlight = arguments?.getBoolean("fromMetroLastSearchHighlight", false)?:false
    }

    /**
     * Changes the given list in place and returns that same list, or returns null when no profile
     * is given. Entries that are not PropertyItem, or whose ID is not in the profile notes, are
     * left as they are. The flag is only ever set, never cleared.
     */
    fun markNotedProperties(propertyList: List<Any?>, userProfileLiteResponse: UserProfileLiteResponse?): List<Any?>? {
        if (userProfileLiteResponse == null) return null
        val size = propertyList.size
        for (i in 0 until size) {
            val model = propertyList[i]
            if (model is PropertyItem && userProfileLiteResponse.responseBody?.notes != null && userProfileLiteResponse.responseBody.notes.contains(model.propertyID)) {
                model.setHasNotes(true)
            }
        }
        return propertyList
    }
}
