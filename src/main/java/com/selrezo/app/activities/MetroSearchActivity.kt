/*
 * Lets the user pick metro stations for the selected city. On start it loads the city's lines,
 * then searches stations as the user types, waiting 300 ms after the last change. Results show in
 * a RecyclerView under "LINES" and "STATIONS" headers. The working selection lives in
 * selectedStations, seeded from MetroHelper.metroStations, and every change rebuilds the ChipGroup
 * from it. Tapping a line or an add-line chip opens SearchAlongMetroActivity with request code 333
 * and hands it a copy of the selection through MetroHelper.selectedStations; confirming writes the
 * selection back to MetroHelper.
 */
package com.selrezo.app.activities

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.adapters.MetroStationAdapter
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.metro.ColorText
import com.selrezo.app.models.metro.Metro
import com.selrezo.app.models.metro.line.LinesDetail
import com.selrezo.app.models.metro.line.MetroLineResponse
import com.selrezo.app.models.metro.station.Header
import com.selrezo.app.models.metro.station.MetroStation
import com.selrezo.app.models.metro.station.MetroStationResponse
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.MetroHelper
import com.selrezo.app.utilities.ApiUrls
import org.json.JSONObject
import java.util.Locale

/**
 * Acts as the single click listener for the chips, the "more" view and the station close buttons,
 * telling them apart by view type and tag, and as the adapter's listener for line and station
 * rows.
 */
class MetroSearchActivity : BaseNudgeActivity(), View.OnClickListener, MetroStationAdapter.MetroClickListener {

    /**
     * Set to true when a "more" view is appended and back to false when it is tapped; on a removal
     * it decides whether the chips are rebuilt collapsed (true) or fully expanded (false).
     */
    private var showingMore = false
    private var stationsGroup: Group? = null
    /**
     * After loadLines this holds a "LINES" header at index 0 followed by the line details;
     * filterLines reads it to rebuild the line part of the list for each query.
     */
    private var metros: MutableList<Metro> = mutableListOf()

    private var pbLoader: ProgressBar? = null
    private lateinit var actStation: AutoCompleteTextViewWithRecentSearch
    private lateinit var rvMetroLine: RecyclerView
    private lateinit var chipGroupMetroStation: ChipGroup
    private var metroAdapter: MetroStationAdapter? = null
    /**
     * Keyed by line group code; getValue throws NoSuchElementException for a code the map lacks,
     * so every line code shown here must be present.
     */
    private lateinit var mLineColorTextMap: Map<String, ColorText>
    lateinit var pbStationsLine: ProgressBar
    /**
     * The working selection; onStationClick keeps placeIds unique, and nothing reaches MetroHelper
     * until the confirm button is pressed.
     */
    private val selectedStations: ArrayList<MetroStation> = ArrayList()
    /**
     * Last trimmed text the watcher acted on; used both to skip unchanged text and to cancel
     * delayed searches that are no longer current.
     */
    private var lastQuery = ""
    lateinit var tv_confirm_selection: TextView

    companion object

    /**
     * Compact form used when several stations are selected: a station on one line (or with null
     * lines) gets a plain closable Chip, while a multi-line station gets the inflated view with
     * one colour stripe per line.
     */
    private fun addStationChip(station: MetroStation) {
        if (station.lines == null || station.lines.size == 1) {
            val chip = createStationChip(station)
            chipGroupMetroStation.addView(chip)
        } else {
            val chip = inflateStationView(station, this)
            chipGroupMetroStation.addView(chip)
        }
    }

    /**
     * Detailed form used by refreshChips only when exactly one station is selected. It adds the
     * station, then one add-line chip per line it serves (its groupCode when lines is null), then
     * its own Clear All chip. With two lines that makes station view + 2 line chips + Clear All.
     */
    private fun addStationChips(station: MetroStation) {
        if (station.lines == null || station.lines.size == 1) {
            val chip = createStationChip(station)
            chipGroupMetroStation.addView(chip)
            chipGroupMetroStation.addView(createLineChip(station.groupCode))
        } else if ((station.lines.size == 2)) {

            val chip = inflateStationView(station, this)
            chipGroupMetroStation.addView(chip)

            // For this station the two line chips get the explicit line names "3" and "4" instead
            // of the default empty name.
            if (station.name.contains("Yamuna Bank")) {
                // fix 1 for YamunaBAnk
                chipGroupMetroStation.addView(createLineChip(station.lines[0], "3"))

                //fix 2 for YamunaBAnk
                chipGroupMetroStation.addView(createLineChip(station.lines[1], "4"))

            } else {
                chipGroupMetroStation.addView(createLineChip(station.lines[0]))
                chipGroupMetroStation.addView(createLineChip(station.lines[1]))
            }


        } else if ((station.lines.size == 3)) {
            val chip = inflateStationView(station, this)
            chipGroupMetroStation.addView(chip)
            chipGroupMetroStation.addView(createLineChip(station.lines[0]))
            chipGroupMetroStation.addView(createLineChip(station.lines[1]))
            chipGroupMetroStation.addView(createLineChip(station.lines[2]))
        }
        chipGroupMetroStation.addView(createClearChip())
    }

    /**
     * The view shows how many selected stations were left out; tapping it reaches the
     * RelativeLayout branch of onClick.
     */
    private fun addMoreChip(totalMore: Int) {
        val moreView = createMoreView(totalMore, this)
        chipGroupMetroStation.addView(moreView)
        showingMore = true
    }

    /**
     * Rebuilds in the collapsed form, so a new selection beyond the chip limit is counted in the
     * "more" view rather than shown.
     */
    private fun addSelectedStation(station: MetroStation, position: Int) {
        selectedStations.add(station)
        refreshChips()
    }

    /**
     * The "clear" tag is what onClick matches to empty both the selection and the chip group.
     */
    fun createClearChip(): Chip {
        val clearChip = Chip(this).apply {
            text = Html.fromHtml("<u>Clear All</u>")
            chipBackgroundColor = ColorStateList.valueOf(Color.WHITE)
            isCloseIconVisible = false
            isCheckable = false
            tag = "clear"
            setTextColor(getColor(R.color.nb_brand_color))
        }
        clearChip.setOnClickListener(this)
        return clearChip
    }

    /**
     * The close icon reports the chip itself to onClick, which uses the chip's tag as the placeId
     * to drop from the selection.
     */
    private fun createStationChip(station: MetroStation): Chip {
        return MetroHelper.styleStationChip(
            Chip(this),
            station,
            MetroHelper.ChipType.NORMAL_CHIP
        ).apply {
            setOnCloseIconClickListener(this@MetroSearchActivity)
        }
    }

    /**
     * Creates a clickable chip for the given line group code.
     */
    fun createLineChip(groupCode: String, lineName: String = ""): Chip {
        // onClick treats a chip whose tag contains "addMore" as a line chip and takes the text
        // after the first "-" as the group code, which must also be a key of mLineColorTextMap.
        return MetroHelper.createAddLineChip(this, groupCode, lineName).apply {
            setOnClickListener(this@MetroSearchActivity)
        }
    }

    /**
     * Builds the multi-line station view. The root is tagged with placeId so the close button's
     * click can find which station to drop. With two lines the third stripe is hidden; with three
     * all show. Color.parseColor throws IllegalArgumentException on a malformed hex value.
     */
    fun inflateStationView(station: MetroStation, context: Context): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_metro_station, null)

        station.lines?.let { lines ->

            val viewColor1 = view.findViewById<FrameLayout>(R.id.viewColor1)
            val viewColor2 = view.findViewById<FrameLayout>(R.id.viewColor2)
            val viewColor3 = view.findViewById<FrameLayout>(R.id.viewColor3)

            val stationNameTv = view.findViewById<TextView>(R.id.tvStationName)
            val imgBtnClose = view.findViewById<ImageView>(R.id.imgBtnClose)
            // The activity handles this click in its AppCompatImageView branch, walking two
            // parents up to the tagged station root.
            imgBtnClose.setOnClickListener(this)
            stationNameTv.text = station.name

            if (lines.size == 2) {
                viewColor3.visibility = View.GONE
                viewColor1.visibility = View.VISIBLE
                viewColor2.visibility = View.VISIBLE
                viewColor1.setBackgroundColor(Color.parseColor(mLineColorTextMap.getValue(lines[0]).hexColor))
                viewColor2.setBackgroundColor(Color.parseColor(mLineColorTextMap.getValue(lines[1]).hexColor))
            } else if (lines.size == 3) {
                viewColor3.visibility = View.VISIBLE
                viewColor1.visibility = View.VISIBLE
                viewColor2.visibility = View.VISIBLE
                viewColor1.setBackgroundColor(Color.parseColor(mLineColorTextMap.getValue(lines[0]).hexColor))
                viewColor2.setBackgroundColor(Color.parseColor(mLineColorTextMap.getValue(lines[1]).hexColor))
                viewColor3.setBackgroundColor(Color.parseColor(mLineColorTextMap.getValue(lines[2]).hexColor))
            }
        }
        view.tag = station.placeId
        return view
    }

    /**
     * onClick expects this view to be a RelativeLayout tagged "plus_more" and expands all chips
     * when it is tapped.
     */
    fun createMoreView(totalMore: Int, context: Context): View {
        val view: View = MetroHelper.createMoreChipView(context, totalMore)
        view.setOnClickListener(this)
        return view
    }

    /**
     * The custom toolbar icon goes through onBackPressed so the back result is set the same way as
     * for the system back button.
     */
    private fun setupToolbar() {
        supportActionBar?.hide()
        val toolbarIcon = findViewById<ImageView>(R.id.toolbar_icon)
        toolbarIcon.setOnClickListener { onBackPressed() }
    }

    private fun updateHint() {
        if (selectedStations.isEmpty()) {
            actStation.setHint(R.string.search_metro_station)
        } else {
            actStation.setHint(R.string.add_more_metro_stations)
        }
    }

    /**
     * Copies the shared list's entries into this activity's own list, so removals here leave
     * MetroHelper.metroStations unchanged until confirm.
     */
    private fun loadSelectedStations() {
        selectedStations.clear()
        selectedStations.addAll(MetroHelper.metroStations)
    }

    // 300ms debounce using lifecycleScope
    private fun attachSearchWatcher() {
        actStation.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming means that adding a trailing space gives the same query as before and
                // returns early without a new search.
                val query = s.toString().trim()
                if (query == lastQuery) return

                lastQuery = query
                // Each change starts its own coroutine. After the delay it runs only if no newer
                // text arrived: typing "a" then "ab" within 300 ms leaves the "a" job to see
                // lastQuery "ab" and stop.
                lifecycleScope.launch {
                    delay(300)
                    if (query != lastQuery) return@launch
                    // Both calls get the untrimmed text. filterLines replaces the adapter items at
                    // once with matching lines; the station response arrives later and is inserted
                    // above them, so stations end up first.
                    searchStations(s.toString())
                    filterLines(s.toString())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Spinner for station searches only; the line load uses pbLoader instead.
     */
    private fun showLoader(visible: Boolean) {
        if (visible) pbStationsLine.visibility = (View.VISIBLE) else pbStationsLine.visibility =
            View.GONE
    }

    private fun setContentVisible(visible: Boolean) {
        stationsGroup?.visibility = (if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Matches the query case-insensitively as a substring of each line's color text, so an empty
     * query keeps every line. Since only lines are collected, the header always lands at index 0
     * whenever anything matched.
     */
    private fun filterLines(query: String) {
        val items = ArrayList<Metro>()
        metros.forEach { metro ->
            if (metro is LinesDetail) {
                if (metro.color.lowercase(Locale.ROOT)
                        .contains(query.lowercase(Locale.getDefault()))
                ) {
                    items.add(metro)
                }
            }
        }
        val lineIndex = items.indexOfFirst { it is LinesDetail }
        if (lineIndex != -1) {
            items.add(lineIndex, Header("LINES"))
        }
        metroAdapter?.setItems(items)
    }

    /**
     * For a search it inserts the results, under a "STATIONS" header when there are any, at the
     * top of the adapter's current list, and mutates the passed list in the process. Otherwise it
     * creates the adapter. If the adapter does not exist yet, search results are dropped.
     */
    private fun showResults(items: MutableList<Metro>, isSearch: Boolean) {
        if (isSearch) {
            metroAdapter?.getItems()?.addAll(0, items.apply {
                if (isNotEmpty()) {
                    add(0, Header("STATIONS"))
                }
            })
            metroAdapter?.notifyDataSetChanged()
        } else {
            metroAdapter = MetroStationAdapter(this, items)
            rvMetroLine.adapter = metroAdapter
            metroAdapter?.setListener(this@MetroSearchActivity)
            rvMetroLine.setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(this)
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
            rvMetroLine.layoutManager = layoutManager
        }
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_metro_search
    }

    /**
     * Dispatches on view type and tag. Clear All empties the views and the selection without a
     * rebuild; an add-line chip opens the along-line screen; any other chip is a station chip
     * whose tag is its placeId.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            if (v is Chip) {
                if (v.tag == "clear") {
                    chipGroupMetroStation.removeAllViews()
                    selectedStations.clear()
                    updateHint()
                } else if (v.tag.toString().contains("addMore")) {
                    val line = v.tag.toString().split("-")[1]
                    // A copy is handed over so the other screen starts from the current, still
                    // unconfirmed, selection.
                    MetroHelper.selectedStations = ArrayList(selectedStations)
                    val intent = Intent(this, SearchAlongMetroActivity::class.java)
                    intent.putExtra("line", line)
                    intent.putExtra("color", mLineColorTextMap.getValue(line).text)
                    startActivityForResult(intent, 333)
                    MetroHelper.logAnalyticsEvent(
                        GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                        GoogleAnalyticsEventAction.EA_ADD_ALONG_METRO
                    )
                } else {
                    if (v.tag != null) {
                        selectedStations.removeIf { it.placeId == v.tag.toString() }
                    }
                    chipGroupMetroStation.removeView(v)
                    // Keeps whichever form was on screen: collapsed while a "more" view was
                    // showing, otherwise fully expanded.
                    if (showingMore)
                        refreshChips()
                    else
                        refreshChips(true)
                }
            } else if (v is RelativeLayout) {
                if (v.tag == "plus_more") {
                    showingMore = false
                    refreshChips(true)
                }
            }
            // Kept as a separate check after the chip and layout branches; the close button's
            // grandparent is expected to be the station view carrying the placeId tag.
            if (v is AppCompatImageView) {
                val stationNameView = v.parent.parent as RelativeLayout
                if (stationNameView.tag != null) {
                    selectedStations.removeIf { it.placeId == stationNameView.tag.toString() }
                }
                if (showingMore)
                    refreshChips()
                else
                    refreshChips(true)
            }
        }
    }

    /**
     * The order matters: the views and mLineColorTextMap must be set before refreshChips, because
     * chip building reads them and reading a lateinit property before assignment throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tv_confirm_selection = findViewById(R.id.tv_confirm_selection)
        chipGroupMetroStation = findViewById<ChipGroup>(R.id.cgStation)
        pbStationsLine = findViewById(R.id.pb_stations_line)
        rvMetroLine = findViewById<RecyclerView>(R.id.rvMetroLine)
        actStation = findViewById(R.id.actStation)
        pbLoader = findViewById<ProgressBar>(R.id.pb_metro_loader)
        stationsGroup = findViewById<Group>(R.id.group_stations_lines)

        // Initialize mLineColorTextMap
        mLineColorTextMap = MetroHelper.getLineColorMap()

        attachSearchWatcher()

        loadLines()

        setupToolbar()

        loadSelectedStations()

        // Shows any selection carried over from MetroHelper in collapsed form.
        if(MetroHelper.metroStations.size > 0) {
            refreshChips(false)
        }

        // A non-empty selection replaces the shared list and finishes with RESULT_OK; an empty one
        // only shows a toast and the screen stays open.
        tv_confirm_selection.setOnClickListener {
            if(selectedStations.isNotEmpty()) {
                MetroHelper.clearMetroStations()
                MetroHelper.addMetroStations(selectedStations)
            }

            if(selectedStations.isNotEmpty()) {
                setResult(RESULT_OK, Intent())
                finish()
            } else {
                AppUtilities2.getInstance().showToast("Please select stations ", AppController.getInstance())
            }
        }
    }

    /**
     * Rebuilds all chips from selectedStations. One station uses the detailed form and returns.
     * Otherwise, if getMaxChipCount() returned 3 and 5 stations were selected, collapsed mode
     * shows 3 chips, a "more" view counting 2 and Clear All; showMore shows all 5. With no
     * stations only the hint changes.
     */
    private fun refreshChips(showMore: Boolean = false) {
        updateHint()
        val items = selectedStations
        chipGroupMetroStation.removeAllViews()
        if (items.size == 1) {
            addStationChips(items[0])
            return
        }
        for (index in items.indices) {
            if (showMore) addStationChip(items[index])
            else {
                if (index >= MetroHelper.getMaxChipCount()) {
                    addMoreChip(items.size - MetroHelper.getMaxChipCount())
                    break
                } else {
                    addStationChip(items[index])
                }
            }
        }
        if (items.isNotEmpty()) {
            chipGroupMetroStation.addView(createClearChip())
        }
    }

    /**
     * A response that Gson cannot parse becomes null and is ignored, leaving the list empty. On
     * success the header is put in front of the lines and the adapter is created.
     */
    fun loadLines() {
        pbLoader?.visibility = View.VISIBLE
        object : ApiRequestHandler() {
            override fun onStringResponse(response: String) {
                try {
                    pbLoader?.visibility = (View.GONE)
                    val result = runCatching {
                        Gson().fromJson<MetroLineResponse>(
                            response,
                            object : TypeToken<MetroLineResponse>() {}.type
                        )
                    }.getOrNull()
                    result?.let {
                        setContentVisible(it.linesDetails.isEmpty())
                        metros.addAll(it.linesDetails)
                        metros.apply { add(0, Header("LINES")) }
                        showResults(metros, false)
                    }
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            }

            override fun onJsonResponse(response: JSONObject) {
                // No-op
            }

            /**
             * A city override is used only when it is enabled and non-empty; otherwise the saved
             * city name is lowercased with the root locale and appended.
             */
            override fun getUrl(): String {
                return if (MetroHelper.overrideCityEnabled && MetroHelper.selectedCityName.isNotEmpty()) {
                    ApiUrls.metroLinesUrl + MetroHelper.selectedCityName
                } else {
                    ApiUrls.metroLinesUrl + AppPreferences.getSelectedCity().name.lowercase(
                        Locale.ROOT
                    )
                }
            }

            /**
             * Only the lines loader is hidden and the content group shown, so the screen is not
             * left blocked by the spinner.
             */
            override fun onError(error: VolleyError) {
                CrashLogger.logException(error)
                pbLoader?.visibility = (View.GONE)
                setContentVisible(true)
            }
        }.postFormForString(0)
    }

    /**
     * Brings the hint back in line with the selection when returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        updateHint()
    }

    /**
     * Empty text returns before any request, so clearing the field never calls the autocomplete
     * endpoint.
     */
    fun searchStations(hint: String) {
        if (hint.isEmpty()) {
            return
        }
        showLoader(true)
        object : ApiRequestHandler() {
            override fun onStringResponse(response: String) {
                try {
                    showLoader(false)
                    val result = runCatching {
                        Gson().fromJson<MetroStationResponse>(
                            response,
                            object : TypeToken<MetroStationResponse>() {}.type
                        )
                    }.getOrNull()
                    result?.let {
                        // Drops station entries from metros so the line list filterLines works
                        // from holds no stations.
                        metros.removeAll { m -> m is MetroStation }
                        showResults(it.metroStations.toMutableList(), true)
                    }
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            }

            override fun onJsonResponse(response: JSONObject) {
                // No-op
            }

            override fun getUrl(): String {
                return if (MetroHelper.overrideCityEnabled && MetroHelper.selectedCityName.isNotEmpty()) {
                    // The text is percent-encoded with Uri.encode before being appended as the
                    // hint parameter.
                    ApiUrls.metroAutocompleteUrl + MetroHelper.selectedCityName + "&hint=" + Uri.encode(hint)
                } else {
                    ApiUrls.metroAutocompleteUrl + AppPreferences.getSelectedCity().name.lowercase(
                        Locale.ROOT
                    ) + "&hint=" + Uri.encode(hint)
                }
            }

            override fun onError(error: VolleyError) {
                CrashLogger.logException(error)
                showLoader(false)
            }
        }.postFormForString(0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Clearing the text makes the watcher run filterLines("") after the delay, which shows all
     * lines again; searchStations returns at once for the empty text.
     */
    override fun onLineClick(linesDetail: LinesDetail) {
        actStation.setText("")
        val intent = Intent(this, SearchAlongMetroActivity::class.java)
        intent.putExtra("line", linesDetail.groupCode)
        intent.putExtra("color", linesDetail.color)
        MetroHelper.selectedStations = ArrayList(selectedStations)
        startActivityForResult(intent, 333)
        MetroHelper.logAnalyticsEvent(
            GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
            GoogleAnalyticsEventAction.EA_METRO_LINE_CLICK
        )
    }

    /**
     * The station is marked selected even when it is a duplicate; placeId equality decides whether
     * it is added or only a toast is shown.
     */
    override fun onStationClick(station: MetroStation, position: Int) {
        actStation.setText("")
        val foundStation = selectedStations.find { it.placeId == station.placeId }
        AppUtilities2.getInstance().hideKeyboard(this)
        station.selected = true
        if (foundStation == null)
            addSelectedStation(station, position)
        else
            AppUtilities2.getInstance().showToast("Station Already Selected", this);

        MetroHelper.logAnalyticsEvent(
            GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
            GoogleAnalyticsEventAction.EA_METRO_STATION_CLICK
        )
    }

    /**
     * When the along-line screen returns OK for request 333 with an "isConfirm" extra, this screen
     * closes too, without setting its own result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 333) {
            data?.extras?.let {
                if (it.containsKey("isConfirm")) {
                    finish()
                }
            }
        }
    }

    /**
     * Returns the shared MetroHelper list, not selectedStations, so unconfirmed edits made here
     * are not passed back.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val intent = Intent()
        intent.putParcelableArrayListExtra("metroStation", MetroHelper.metroStations)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * The simple class name serves as the tag.
     */
    override fun getLogTag() = MetroSearchActivity::class.java.simpleName
}
