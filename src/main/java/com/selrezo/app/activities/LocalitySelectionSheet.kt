/*
 * Bottom sheet that lets the user pick one of up to three localities from
 * PropertySearchData.localityMap, then shows the choice as a selected label plus a row of chips
 * for the rest. The host passes the label, chip container, activity, listener and search data
 * through the secondary constructor, and onViewCreated reads them. Tapping a row stores its index
 * in value and highlights it. Done or any dismissal writes that locality into
 * selectedLocalityInMap, tells the listener and rebuilds the chips. rebuildChips also recomputes
 * searchParams from the map, and chip or label taps re-select, or expand and collapse the chip
 * row, while notifying the listener.
 */
package com.selrezo.app.activities

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import kotlin.math.min

class LocalitySelectionSheet() : BottomSheetDialogFragment() {
    interface LocalitySelectionListener {
        fun onLocalitySelected(locality: LocalityObjForSearch)
        fun onExpandChanged(isExpanded: Boolean)
    }

    lateinit var propertySearchData: PropertySearchData
    private lateinit var doneButton: TextView
    private lateinit var llItem1: LinearLayout
    private lateinit var llItem2: LinearLayout
    private lateinit var llItem3: LinearLayout
    private lateinit var tvLocality1: TextView
    private lateinit var tvLocality2: TextView
    private lateinit var tvLocality3: TextView
    private lateinit var ivLocality1: ImageView
    private lateinit var ivLocality2: ImageView
    private lateinit var ivLocality3: ImageView
    /**
     * The host's views, listener and data are set only here. A sheet built through the no-argument
     * constructor, as Android does when it recreates a fragment, leaves them uninitialised, and
     * onViewCreated then skips all setup because propertySearchData is not initialised.
     */
    constructor(
        tvSelectedLocality: TextView,
        llChipContainer: LinearLayout,
        activity: Activity,
        onClickListener: LocalitySelectionListener,
        propertySearchData: PropertySearchData
    ) : this() {
        this.tvSelectedLocality = tvSelectedLocality
        this.llChipContainer = llChipContainer
        this.listener = onClickListener
        this.activity = activity
        this.propertySearchData = propertySearchData
    }

    private val localityList = mutableListOf<LocalityObjForSearch>()
    private lateinit var tvSelectedLocality: TextView
    private lateinit var llChipContainer: LinearLayout
    private lateinit var listener: LocalitySelectionListener
    private lateinit var activity: Activity

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // The theme is set on the inflater's context before inflating, so the sheet's views pick
        // up ConfirmBottomSheet.
        inflater.context.setTheme(R.style.ConfirmBottomSheet)
        return inflater.inflate(
            R.layout.bottom_sheet_filter_locality, container, false
        )
    }

    /**
     * Closing the sheet any way, including a swipe or back press, commits the highlighted row, so
     * the choice is kept without pressing Done.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        applySelectedLocality()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        doneButton = view.findViewById(R.id.tv_done)
        llItem1 = view.findViewById(R.id.item_1)
        llItem2 = view.findViewById(R.id.item_2)
        llItem3 = view.findViewById(R.id.item_3)
        tvLocality1 = view.findViewById(R.id.tv_loc_1)
        tvLocality2 = view.findViewById(R.id.tv_loc_2)
        tvLocality3 = view.findViewById(R.id.tv_loc_3)

        ivLocality1 = view.findViewById(R.id.iv_arrow_1)
        ivLocality2 = view.findViewById(R.id.iv_arrow_2)
        ivLocality3 = view.findViewById(R.id.iv_arrow_3)
        if (this::propertySearchData.isInitialized) {
            // With no locality chosen yet, the map's values fill localityList in map iteration
            // order, each locality's map flag is cleared, and Done is wired to onDoneClicked.
            if (propertySearchData.selectedLocalityInMap == null) {
                for (locality in propertySearchData.localityMap.values) {
                    localityList.add(locality)
                    locality.setShowMap(false)
                }
                // Only a count of exactly two hides row 3; setLocalityTexts fills only as many
                // rows as there are entries.
                if (localityList.size == 2) {
                    llItem3.visibility = View.GONE
                }
                setLocalityTexts(localityList)
                doneButton.setOnClickListener {
                    onDoneClicked(it)
                }
                setItemClickListeners()
            } else {
                // selectedLocality not null
                if (localityList.isEmpty()) {
                    // localityList is filled only while it is empty, so running this branch again
                    // on the same instance does not add the localities twice.
                    for (locality in propertySearchData.localityMap.values) {
                        localityList.add(locality)
                        locality.setShowMap(false)
                    }
                    if (localityList.size == 2) {
                        llItem3.visibility = View.GONE
                    }
                    setLocalityTexts(localityList)
                    setItemClickListeners()
                    doneButton.setOnClickListener {
                        onDoneClickedAfterInit(it)
                    }
                }

                // With a saved selection, the label is shown and the chips are rebuilt at once, so
                // the current choice and the other localities appear before any tap.
                tvSelectedLocality.visibility = View.VISIBLE
                rebuildChips(
                    activity,
                    llChipContainer,
                    tvSelectedLocality,
                    listener,
                    propertySearchData
                )
            }
        }
    }

    /**
     * Index 0 fills row 1, index 1 fills row 2 and index 2 fills row 3; later indices get no row.
     * An empty list leaves all rows unchanged.
     */
    private fun setLocalityTexts(list: List<LocalityObjForSearch>) {
        for (i in 0 until list.size) {
            when (i) {
                0 -> {
                    tvLocality1.text = list[i].text
                }
                1 -> {
                    tvLocality2.text = list[i].text
                }
                2 -> {
                    tvLocality3.text = list[i].text
                }
            }
        }
    }

    private fun setItemClickListeners() {
        llItem1.setOnClickListener { selectFirstItem(it) }
        llItem2.setOnClickListener { selectSecondItem(it) }
        llItem3.setOnClickListener { selectThirdLocality(it) }
    }

    /**
     * Each select method stores its row index in value, which applySelectedLocality uses as the
     * index into localityList, and highlights only its own row.
     */
    private fun selectFirstItem(it: View) {
        value = 0
        setItemHighlight(tvLocality1, ivLocality1, true)
        setItemHighlight(tvLocality2, ivLocality2, false)
        setItemHighlight(tvLocality3, ivLocality3, false)
    }

    private fun selectSecondItem(it: View) {
        value = 1
        setItemHighlight(tvLocality1, ivLocality1, false)
        setItemHighlight(tvLocality2, ivLocality2, true)
        setItemHighlight(tvLocality3, ivLocality3, false)
    }

    private fun selectThirdLocality(it: View) {
        value = 2
        setItemHighlight(tvLocality1, ivLocality1, false)
        setItemHighlight(tvLocality2, ivLocality2, false)
        setItemHighlight(tvLocality3, ivLocality3, true)
    }

    private fun onDoneClicked(it: View) {
        applySelectedLocality()
        dismiss()
    }

    /**
     * Same steps as onDoneClicked; it is attached when the sheet opens with a locality already
     * selected.
     */
    private fun onDoneClickedAfterInit(it: View) {
        applySelectedLocality()
        dismiss()
    }

    /**
     * mark true gives red text and a red arrow; false restores grey text and the plain arrow.
     */
    private fun setItemHighlight(tv: TextView, iv: ImageView, mark: Boolean) {
        if (mark) {
            tv.setTextColor(ContextCompat.getColor(AppController.getInstance(), R.color.red))
            iv.setImageDrawable(resources.getDrawable(R.drawable.baseline_arrow_right_24_red))
        } else {
            tv.setTextColor(ContextCompat.getColor(AppController.getInstance(), R.color.grey_110))
            iv.setImageDrawable(resources.getDrawable(R.drawable.baseline_arrow_right_24))
        }
    }

    private fun expandChips(llChipContainer: LinearLayout, tvSelectedLocality: TextView) {
        llChipContainer.visibility = View.VISIBLE
        listener.onExpandChanged(true)
    }

    /**
     * Does nothing unless the list has entries and value is a valid index; for example, with three
     * localities only 0, 1 and 2 pass. On success it stores the locality as selected, notifies the
     * listener and rebuilds the chips.
     */
    private fun applySelectedLocality() {
        if (localityList.size > 0 && value in 0..localityList.size-1) {
            propertySearchData.selectedLocalityInMap = localityList[value]
            listener.onLocalitySelected(localityList[value])
            rebuildChips(
                activity,
                llChipContainer,
                tvSelectedLocality,
                listener,
                propertySearchData
            )
        }
    }

    private fun rebuildChips(
        context: Activity,
        llChipContainer: LinearLayout,
        tvSelectedLocality: TextView,
        onClickListener: LocalitySelectionListener,
        propertySearchData: PropertySearchData
    ) {
        llChipContainer.removeAllViews() // Remove all existing chips first

        // Each locality is compared with the selection using equals. The match becomes the label
        // and gets setShowMap(true); every other locality becomes a chip and gets
        // setShowMap(false).
        propertySearchData.localityMap.values.forEach { locality ->
            if (locality == propertySearchData.selectedLocalityInMap) {
                // Text longer than 20 characters is cut to 20 with "..." appended. A 25-character
                // name shows its first 20 characters plus "...", 23 in all, while a 20-character
                // name is shown whole.
                if (locality.text.length > 20) {
                    tvSelectedLocality.text = locality.text.substring(0, min(20, locality.text.length)) + "..."
                } else tvSelectedLocality.text = locality.text
                tvSelectedLocality.setOnClickListener { onSelectedChipClicked(llChipContainer, tvSelectedLocality, it) }
                locality.setShowMap(true)
            } else {
                // else create chip
                val chip: TextView = LayoutInflater.from(context).inflate(R.layout.nb_list_item_option_chip_new, llChipContainer, false) as TextView
                if (locality.text.length > 20) {
                    chip.text = locality.text.substring(0, min(20, locality.text.length)) + "..."
                } else chip.text = locality.text
                chip.setOnClickListener {
                    onChipClicked(
                        context,
                        locality,
                        llChipContainer,
                        tvSelectedLocality,
                        onClickListener,
                        propertySearchData,
                        it
                    )
                }
                llChipContainer.addView(chip)
                locality.setShowMap(false)
            }
        }

        // searchParams is rebuilt from the whole map on every rebuild, after every showMap flag
        // has been updated.
        var searchparams = AppUtilities2.prepareSearchParams(propertySearchData.localityMap)
        propertySearchData.searchParams = searchparams

        tvSelectedLocality.visibility = View.VISIBLE
        // Each rebuild ends collapsed, so the chip row hides again after a pick.
        collapseChips(llChipContainer, tvSelectedLocality)
    }

    /**
     * Toggles the chip row based on its current visibility; any exception is logged instead of
     * thrown.
     */
    private fun onSelectedChipClicked(llChipContainer: LinearLayout, tvSelectedLocality: TextView, it: View?) {
        try {
            if (llChipContainer.visibility == View.VISIBLE) {
                collapseChips(llChipContainer, tvSelectedLocality)
            } else {
                expandChips(llChipContainer, tvSelectedLocality)
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    private fun onChipClicked(
        context: Activity,
        locality: LocalityObjForSearch,
        llChipContainer: LinearLayout,
        tvSelectedLocality: TextView,
        onClickListener: LocalitySelectionListener,
        propertySearchData: PropertySearchData,
        view: View
    ) {
        try {
            selectLocality(
                context,
                locality,
                llChipContainer,
                tvSelectedLocality,
                onClickListener,
                propertySearchData
            )
            // The listener is notified after the rebuild, so it sees the new selectedLocalityInMap
            // and searchParams.
            onClickListener.onLocalitySelected(locality)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }

    }

    private fun selectLocality(
        context: Activity,
        locality: LocalityObjForSearch,
        llChipContainer: LinearLayout,
        tvSelectedLocality: TextView,
        onClickListener: LocalitySelectionListener,
        propertySearchData: PropertySearchData
    ) {
        // The selection is stored before the rebuild because rebuildChips picks the label by
        // comparing against selectedLocalityInMap.
        propertySearchData.selectedLocalityInMap = locality

        collapseChips(llChipContainer, tvSelectedLocality)
        rebuildChips(
            context,
            llChipContainer,
            tvSelectedLocality,
            onClickListener,
            propertySearchData
        ) // Rebuild the chips with the remaining locality
    }

    /**
     * Hides the chip row and reports collapsed to the listener. It runs on every rebuild, so
     * onExpandChanged(false) is sent even when the row was already hidden.
     */
    private fun collapseChips(llChipContainer: LinearLayout, tvSelectedLocality: TextView) {
        llChipContainer.visibility = View.GONE
        listener.onExpandChanged(false)

    }
}
