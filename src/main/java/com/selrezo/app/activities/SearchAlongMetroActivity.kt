/*
 * Lets the user pick stations on the metro line named by the "line" extra and keeps the picks in
 * the shared list MetroHelper.selectedStations. onCreate takes a snapshot of that list, then
 * fetchMetroLine loads the line's stations and setupAdapter builds the list and rebuilds chips for
 * stations already picked in the same group. Selecting or deselecting in the adapter, or tapping a
 * chip's close icon or cross, adds or removes both the chip and the shared entry and swaps the
 * bottom sheet with the select-stations card. Confirm copies the picks into
 * MetroHelper.metroStations, while back restores the snapshot.
 */
package com.selrezo.app.activities

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.view.iterator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.android.volley.VolleyError
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrezo.app.R
import com.selrezo.app.adapters.MetroStationAdapter2
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.metro.ColorText
import com.selrezo.app.models.metro.FetchMetroLineResponse
import com.selrezo.app.models.metro.station.MetroStation
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.MetroHelper
import com.selrezo.app.utilities.ApiUrls
import org.json.JSONObject

/**
 * The activity is the click listener for every chip close icon and custom-view cross, so all chip
 * removals arrive through onClick.
 */
class SearchAlongMetroActivity : BaseActivity(), View.OnClickListener {

    private var adapter: MetroStationAdapter2? = null
    /**
     * Assigned only once a fetched response parses, so the reset handler depends on the fetch
     * having succeeded first.
     */
    private lateinit var stationList: ArrayList<MetroStation>
    /**
     * Snapshot of the shared selection taken when the screen opens; onBackPressed writes it back
     * to discard this visit's changes.
     */
    private lateinit var selectedStations: HashSet<MetroStation>
    /**
     * Keyed by line code; getValue throws for a missing key, so lineName and every line code on a
     * station must be present.
     */
    private lateinit var mLineColorTextMap: Map<String, ColorText>

    lateinit var rvMetroLine: RecyclerView
    lateinit var cv_select_stations: CardView
    lateinit var tv_line_name: TextView
    lateinit var tv_confirm_selection: TextView
    lateinit var ib_back: ImageView
    lateinit var ll_reset: LinearLayout
    lateinit var ll_bottom_sheet: LinearLayout
    lateinit var chipGroupMetroStation: ChipGroup
    lateinit var svChip: ScrollView

    /**
     * Used as the URL placeholder value, the colour-map key and, in onStationViewClicked, as the
     * groupCode to match.
     */
    private var lineName = ""
    /**
     * Read from the "color" extra and shown as the label text, while the label tint comes from
     * lineName.
     */
    private var lineColor = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_along_metro)
        rvMetroLine = findViewById(R.id.rv_metro_line)
        cv_select_stations = findViewById(R.id.cv_select_stations)
        tv_line_name = findViewById(R.id.tv_line_name)
        tv_confirm_selection = findViewById(R.id.tv_confirm_selection)
        ib_back = findViewById(R.id.ib_back)
        ll_reset = findViewById(R.id.ll_reset)
        ll_bottom_sheet = findViewById(R.id.ll_bottom_sheet)
        chipGroupMetroStation = findViewById(R.id.chip_group_metro_station)
        svChip = findViewById(R.id.sv_chip)
        // Must be loaded before the label tint is set below.
        mLineColorTextMap = MetroHelper.getLineColorMap()
        // Extras must be read before the tint lookup and the fetch, which both use lineName; with
        // no "line" extra, lineName stays empty and the lookup throws.
        readIntentExtras()
        // Copies the shared selection so that later edits to the shared list leave this snapshot
        // unchanged.
        selectedStations = HashSet()
        selectedStations.clear()
        selectedStations.addAll(MetroHelper.selectedStations)
        rvMetroLine.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        rvMetroLine.layoutManager = layoutManager
        setupClickListeners()
        cv_select_stations.visibility = View.VISIBLE
        tv_line_name.text = lineColor
        tv_line_name.backgroundTintList = ColorStateList.valueOf(Color.parseColor(mLineColorTextMap.getValue(lineName).hexColor))
        // Asynchronous; the list and any restored chips appear only when the response arrives.
        fetchMetroLine()
    }

    private fun setupClickListeners() {
        tv_confirm_selection.setOnClickListener {
            AppUtilities2.getInstance().sendGoogleAnalyticsEvent(
                GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                GoogleAnalyticsEventAction.EA_METRO_STATION_CONFIRM,
                HashMap<String, Any>(),
                MetroHelper.buildAnalyticsParams()
            )
            // Copies the whole shared selection, including picks from other lines, not only this
            // line's stations.
            MetroHelper.metroStations = ArrayList(MetroHelper.selectedStations)
            val resultIntent = Intent().apply {
                // Back also returns RESULT_OK, so this extra is what tells the caller the
                // selection was confirmed.
                putExtra("isConfirm", true)
            }
            setResult(RESULT_OK, resultIntent)
            finish()
        }
        ib_back.setOnClickListener { onBackPressed() }
        ll_reset.setOnClickListener {
            ll_bottom_sheet.visibility = View.GONE
            cv_select_stations.visibility = View.VISIBLE
            // These are the same station objects the adapter holds, so clearing the flags here
            // shows up after notifyDataSetChanged.
            stationList.forEach { it.selected = false }
            // Drops only picks from this line's group, taken from the first station, so picks on
            // other lines survive.
            MetroHelper.selectedStations.removeIf { it.groupCode == stationList[0].groupCode }
            rvMetroLine.adapter?.notifyDataSetChanged()
            chipGroupMetroStation.removeAllViews()
        }
    }

    private fun createChip(station: MetroStation): Chip {
        val chip = MetroHelper.styleStationChip(Chip(this), station, MetroHelper.ChipType.NORMAL_CHIP)
        // Routed through onClick to the Chip branch of onStationViewClicked, which reads the
        // chip's tag as the place id.
        chip.setOnCloseIconClickListener(this)
        return chip
    }

    private fun readIntentExtras() {
        if (intent.hasExtra("line")) {
            // The !! throws if the extra exists but holds null.
            lineName = intent.getStringExtra("line")!!
        }

        if (intent.hasExtra("color")) {
            lineColor = intent.getStringExtra("color")!!
        }
    }

    private fun fetchMetroLine() {
        val progressDialog = ProgressDialog(this)
        // Not cancelable, so it is dismissed on both the response path and the error path.
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.show()

        object : ApiRequestHandler() {
            override fun getUrl(): String {
                // Substitutes the line code for the "@line" placeholder in the URL.
                return ApiUrls.metroLineUrl.replace("@line", lineName)
            }

            override fun onJsonResponse(response: JSONObject) {
            }

            override fun onStringResponse(response: String) {
                try {
                    // Dismissed before parsing so that a parse or adapter failure still closes the
                    // dialog.
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }

                    // A response that cannot be parsed is ignored
                    val fetchMetroLineResponse = runCatching {
                        Gson().fromJson<FetchMetroLineResponse>(
                            response,
                            object : TypeToken<FetchMetroLineResponse?>() {}.type
                        )
                    }.getOrNull()

                    // On a failed parse nothing is shown: no list, no chips, and stationList stays
                    // unassigned.
                    if (fetchMetroLineResponse != null) {
                        stationList = ArrayList()
                        stationList.addAll(fetchMetroLineResponse.metroStations)
                        setupAdapter(stationList)
                    }
                } catch (e: Exception) {
                    // Failures inside setupAdapter, such as a missing colour key or an empty
                    // station list, end up here and are only logged.
                    CrashLogger.logException(e)
                }
            }

            override fun onError(error: VolleyError) {
                CrashLogger.logException(error)
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }
        }.postFormForString(0)
    }

    private fun setupAdapter(list: List<MetroStation>) {
        // The list is copied, but it holds the same station objects as stationList, so selected
        // flags are shared.
        adapter = MetroStationAdapter2(this, ArrayList(list), lineName)
        adapter!!.setClickListener(object : MetroStationAdapter2.StationSelectionListener {
            override fun onStationSelected(station: MetroStation) {
                // Adds the station only if it is not already selected, which keeps duplicates out
                // of the shared list.
                if (!MetroHelper.getStationSelected(station)) {
                    MetroHelper.selectedStations.add(station)
                }
                // Stations on two or more lines get the custom view with colour bars; null or
                // single-line stations get a Chip. An empty lines list gets no view, because
                // addChipForStation skips it.
                if (station.lines != null) {
                    if (station.lines.size >= 2) {
                        val view = createStationView(station, this@SearchAlongMetroActivity)
                        chipGroupMetroStation.addView(view)
                    } else {
                        addChipForStation(station)
                    }
                } else {
                    addChipForStation(station)
                }
                station.selected = true
                // The first added view replaces the select-stations card with the bottom sheet.
                if (ll_bottom_sheet.visibility != View.VISIBLE && chipGroupMetroStation.childCount != 0) {
                    ll_bottom_sheet.visibility = View.VISIBLE
                    cv_select_stations.visibility = View.GONE
                }
                scrollToBottomDelayed()
            }

            override fun onStationDeselected(station: MetroStation) {
                // Removes every chip or custom view tagged with this place id.
                removeViewsByPlaceId(station.placeId)
                station.selected = false
                MetroHelper.selectedStations
                    .removeIf { stationSet -> stationSet.placeId == station.placeId }
                // Removes by place id a second time, through the helper, in addition to the
                // removeIf above.
                MetroHelper.removeStationByPlaceId(station.placeId)
                if (chipGroupMetroStation.childCount == 0) {
                    ll_bottom_sheet.visibility = View.GONE
                    cv_select_stations.visibility = View.VISIBLE
                }
                scrollToBottomDelayed()
            }
        })
        rvMetroLine.adapter = adapter
        rvMetroLine.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        rvMetroLine.layoutManager = layoutManager
        // list[0] throws on an empty station list; picks from other groups stay selected but get
        // no chip here.
        val mSelectedStationsNew = MetroHelper.selectedStations.filter { it.groupCode == list[0].groupCode }

        for (station in mSelectedStationsNew) {
            if (station.lines != null) {
                if (station.lines.size >= 2) {
                    val view = createStationView(station, this@SearchAlongMetroActivity)
                    chipGroupMetroStation.addView(view)
                } else {
                    addChipForStation(station)
                }
            } else {
                addChipForStation(station)
            }
            // Set inside the loop, so with no restored picks the card stays visible.
            ll_bottom_sheet.visibility = View.VISIBLE
            cv_select_stations.visibility = View.GONE
        }

        // Scrolls the station list toward the first confirmed station; see scrollToSelectedStation
        // for its preconditions.
        scrollToSelectedStation()
        scrollToBottomDelayed()
    }


    private fun addChipForStation(station: MetroStation) {
        // Guard so only null or single-line stations become chips; for example lines ["A"] gives a
        // chip and ["A","B"] gives nothing here.
        if (station.lines == null || station.lines.size == 1) {
            val chip = createChip(station)
            chipGroupMetroStation.addView(chip)
        }
    }



    /**
     * Bars are coloured only for exactly two or three lines; with four or more, all three bars
     * keep their layout defaults.
     */
    fun createStationView(station: MetroStation, context: Context): View {
        val inflater = LayoutInflater.from(context)
        val stationView = inflater.inflate(R.layout.custom_chip_layout, null)
        val lines = station.lines
        if (lines != null) {
            val flLine1 = stationView.findViewById<FrameLayout>(R.id.flLine1)
            val flLine2 = stationView.findViewById<FrameLayout>(R.id.flLine2)
            val flLine3 = stationView.findViewById<FrameLayout>(R.id.flLine3)
            val stationNameText = stationView.findViewById<TextView>(R.id.stationName)
            val ivCustomCross = stationView.findViewById<ImageView>(R.id.ivCustomCross)
            // The cross reaches onStationViewClicked, which handles it only if it is an
            // AppCompatImageView.
            ivCustomCross.setOnClickListener(this)
            stationNameText.text = station.name
            if (lines.size == 2) {
                flLine3.visibility = View.GONE
                flLine1.visibility = View.VISIBLE
                flLine2.visibility = View.VISIBLE
                flLine1.setBackgroundColor(Color.parseColor(mLineColorTextMap.getValue(lines[0]).hexColor))
                flLine2.setBackgroundColor(Color.parseColor(mLineColorTextMap.getValue(lines[1]).hexColor))
            } else if (lines.size == 3) {
                flLine3.visibility = View.VISIBLE
                flLine1.visibility = View.VISIBLE
                flLine2.visibility = View.VISIBLE
                flLine1.setBackgroundColor(Color.parseColor(mLineColorTextMap.getValue(lines[0]).hexColor))
                flLine2.setBackgroundColor(Color.parseColor(mLineColorTextMap.getValue(lines[1]).hexColor))
                flLine3.setBackgroundColor(Color.parseColor(mLineColorTextMap.getValue(lines[2]).hexColor))
            }
        }
        // The place id tag is how removeViewsByPlaceId and the cross handler find this view again.
        stationView.tag = station.placeId
        return stationView
    }


    /**
     * A Chip is removed by its own tag; a cross is removed by the tag on its grandparent view.
     * Both clear the adapter flag and refresh the list.
     */
    private fun onStationViewClicked(v: View) {
        if (v is Chip) {
            val chip = v
            val placeId = chip.tag

            MetroHelper.selectedStations.removeIf { station -> station.placeId == placeId }

            adapter?.getStations()?.firstOrNull { it.placeId == placeId }?.let {
                // Looks the found station up again by index; the ?: 0 fallback is only reached
                // when getStations yields null.
                adapter?.getStations()?.get(adapter?.getStations()?.indexOf(it) ?: 0)?.selected = false
                adapter?.notifyDataSetChanged()
            }
            adapter?.notifyDataSetChanged()
            chipGroupMetroStation.removeView(chip)
        }
        if (v is AppCompatImageView) {
            // The cross icon sits two levels inside the station view
            val layout = v.parent.parent as RelativeLayout
            layout.tag?.let {
                MetroHelper.removeStationByPlaceId(it.toString())
            }
            MetroHelper.selectedStations.removeIf { station -> station.placeId == layout.tag }
            adapter?.getStations()?.firstOrNull { it.placeId == layout.tag }?.let {
                adapter?.getStations()?.get(adapter?.getStations()?.indexOf(it) ?: 0)?.selected = false
                adapter?.notifyDataSetChanged()
            }
            adapter?.notifyDataSetChanged()
            chipGroupMetroStation.removeView(layout)
        }

        // Hides the sheet once no shared pick has a groupCode equal to lineName.
        val selectedStationSet = MetroHelper.selectedStations.filter {
            it.groupCode == lineName
        }


        if (selectedStationSet.isEmpty()) {
            ll_bottom_sheet.visibility = View.GONE
            cv_select_stations.visibility = View.VISIBLE
        }

    }

    private fun removeViewsByPlaceId(placeId: String) {
        for (view in chipGroupMetroStation) {
            // Compares the tag against the place id string, as set in createStationView.
            if (view.tag.equals(placeId)) {
                chipGroupMetroStation.removeView(view)
            }
        }
    }


    override fun getScreenName(): String {
        return "SearchAlongMetroActivity"
    }

    override fun onBackPressed() {
        // Restore the selection as it was when the screen was opened
        MetroHelper.selectedStations = ArrayList(selectedStations)
        // Returns without "isConfirm", so the caller sees a cancel, not a confirm.
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * Example with 30 stations: index 12 scrolls to 16, leaving four rows below the station; index
     * 29 is the last and scrolls to 29; index 27 is past size - 5 (25) and does not scroll; index
     * 9 or less does not scroll.
     */
    private fun scrollToSelectedStation() {
        val index = adapter?.getStations()?.indexOfFirst {
            // Throws if MetroHelper.metroStations is empty, and the !! fails if the adapter
            // is null. A station not found gives -1, which does not scroll.
            it.placeId == MetroHelper.metroStations[0].placeId
        }!!

        // Only scroll when the station is further down than the first items
        if (index > 9) {
            // Runs 200 ms after the adapter is attached, reading the adapter's list again at that
            // time.
            rvMetroLine.postDelayed({
                if (index == adapter?.getStations()!!.lastIndex) {
                    rvMetroLine.layoutManager?.scrollToPosition(index)
                } else if (index <= adapter?.getStations()!!.size - 5) {
                    rvMetroLine.layoutManager?.scrollToPosition(index + 4)
                }
            }, 200)
        }
    }

    companion object

    /**
     * Delayed so the chip area scrolls to the bottom after the chip just added is laid out.
     */
    fun scrollToBottomDelayed() {
        svChip.postDelayed({ svChip.fullScroll(View.FOCUS_DOWN) }, 200)
    }

    override fun onClick(v: View?) {
        // Only non-null views are passed on; chips and crosses are told apart by type in
        // onStationViewClicked.
        if (v != null) {
            onStationViewClicked(v)
        }
    }
}
