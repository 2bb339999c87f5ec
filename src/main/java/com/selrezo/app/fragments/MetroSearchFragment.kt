/*
 * Reads three boolean flags from the fragment's arguments and turns them into an "_nbfr" query
 * parameter on a given URL; the fragment itself only inflates a fixed layout.
 */
package com.selrezo.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selrezo.app.R
import com.selrezo.app.utilities.AppUtilities2

open class MetroSearchFragment : Fragment() {

    @JvmField
    var fromMetroHighlight = false

    @JvmField
    var fromMetroLastSearch = false

    @JvmField
    var fromMetroLastSearchHighlight = false

    /**
     * A missing arguments bundle or key yields false because of the comparison with true. Call
     * this before buildMetroUrl, which only reads the fields.
     */
    fun readArguments() {
        fromMetroHighlight = arguments?.getBoolean("fromMetroHighlight") == true
        fromMetroLastSearch = arguments?.getBoolean("fromMetroLastSearch") == true
        fromMetroLastSearchHighlight =
            arguments?.getBoolean("fromMetroLastSearchHighlight") == true
    }

    /**
     * Flags are checked in priority order: fromMetroLastSearchHighlight, then fromMetroHighlight,
     * then fromMetroLastSearch. With none set it returns null rather than the input URL.
     */
    fun buildMetroUrl(postFavUrl: String): String? {
        return if (fromMetroLastSearchHighlight) {
            AppUtilities2.getInstance().addQueryParameter(postFavUrl, "_nbfr", "ContinueMetroSearch_highlight")
        } else if (fromMetroHighlight) {
            AppUtilities2.getInstance().addQueryParameter(postFavUrl, "_nbfr", "metro_highlight_map")
        } else if (fromMetroLastSearch) {
            AppUtilities2.getInstance().addQueryParameter(postFavUrl, "_nbfr", "ContinueMetroSearch_map")
        } else {
            null
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_metro_search, container, false)
    }
}
