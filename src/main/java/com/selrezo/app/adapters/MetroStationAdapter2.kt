/*
 * Shows one metro line's stations as a vertical list of rows, each with a checkbox, a piece of the
 * line's track in that line's colour, and markers for other lines that share the station.
 * onCreateViewHolder inflates a row, and StationViewHolder looks up its views once.
 * onBindViewHolder then sets every visibility and colour from the row's position and the station's
 * lines. Selection state lives on the MetroStation objects and in MetroHelper: each bind reloads
 * it from MetroHelper, and a checkbox click goes through onStationToggled, which checks
 * MetroHelper's station limit before telling the StationSelectionListener.
 */
package com.selrezo.app.adapters

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import com.selrezo.app.models.metro.ColorText
import com.selrezo.app.models.metro.station.MetroStation
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.MetroHelper

/**
 * line must be a key of lineColors, because every bind calls getValue with it and a missing key
 * throws NoSuchElementException; context is used only to show the limit toast.
 */
class MetroStationAdapter2(private val context: Activity, private val stations: List<MetroStation>, private val line: String
) : RecyclerView.Adapter<MetroStationAdapter2.StationViewHolder>() {

    /**
     * Colour table read once when the adapter is built; it is looked up both by line and by each
     * entry of MetroStation.lines, so all of them must be keys.
     */
    private val lineColors: Map<String, ColorText> = MetroHelper.getLineColorMap()

    /**
     * onStationToggled calls onStationSelected only when the limit allows it, and calls
     * onStationDeselected on every uncheck.
     */
    interface StationSelectionListener {
        fun onStationSelected(metroStation: MetroStation)
        fun onStationDeselected(metroStation: MetroStation)
    }

    /**
     * Null until setClickListener is called; while it is null, toggles still update the station
     * flag and the tint, but no callback runs.
     */
    private var clickListener: StationSelectionListener? = null

    override fun getItemCount(): Int {
        return stations.size
    }

    /**
     * Returns the same list passed to the constructor, so the caller sees the selected flags that
     * binds and toggles set on its stations.
     */
    fun getStations(): List<MetroStation> {
        return stations
    }

    override fun onBindViewHolder(holder: StationViewHolder, position: Int) {
        val station = stations[position]
        val stationNameTextView = holder.itemView.findViewById<TextView>(R.id.station_name)
        stationNameTextView.text = station.name

        // Set checkbox initial state
        station.selected = MetroHelper.getStationSelected(station)
        // station.selected was just reloaded from MetroHelper, so a recycled row shows the stored
        // selection rather than its previous station's; both tints are set because the row may
        // have held either state.
        holder.getCheckBox()?.isChecked = station.selected
        if (station.selected) {
            holder.getCheckBox()?.buttonTintList =
                ColorStateList.valueOf(Color.parseColor("#008A7C"))
        } else {
            holder.getCheckBox()?.buttonTintList =
                ColorStateList.valueOf(Color.parseColor("#D3D3D3"))
        }

        // Handle checkbox interaction
        holder.getCheckBox()?.setOnClickListener { onStationToggled(holder, station) }

        // Set icons and lines based on station position
        if (position == 0) {
            // First row: no track above, and the middle icon marks the start. With a one-station
            // list this branch wins, so that single row keeps a bottom line and gets no end icon.
            holder.getTopLine()?.visibility = View.INVISIBLE
            holder.getBottomLine()?.visibility = View.VISIBLE
            holder.getStartIcon()?.visibility = View.INVISIBLE
            holder.getMiddleIcon()?.visibility = View.VISIBLE
            holder.getEndIcon()?.visibility = View.INVISIBLE
            holder.getMiddleIcon()?.setColorFilter(Color.parseColor(lineColors.getValue(line).hexColor))
        } else if (position == stations.size - 1) {
            // Last row, at position stations.size - 1, for example position 4 of 5: the track ends
            // here, so the line below is hidden and the end icon is shown.
            holder.getBottomLine()?.visibility = View.INVISIBLE
            holder.getTopLine()?.visibility = View.VISIBLE
            holder.getStartIcon()?.visibility = View.INVISIBLE
            holder.getEndIcon()?.visibility = View.VISIBLE
            holder.getMiddleIcon()?.visibility = View.INVISIBLE
            holder.getEndIcon()?.setColorFilter(Color.parseColor(lineColors.getValue(line).hexColor))
        } else {
            // Rows in between draw track on both sides and use the start icon; each branch sets
            // all five views because a recycled row keeps its old visibilities.
            holder.getTopLine()?.visibility = View.VISIBLE
            holder.getBottomLine()?.visibility = View.VISIBLE
            holder.getStartIcon()?.visibility = View.VISIBLE
            holder.getEndIcon()?.visibility = View.INVISIBLE
            holder.getMiddleIcon()?.visibility = View.INVISIBLE
            holder.getStartIcon()?.setColorFilter(Color.parseColor(lineColors.getValue(line).hexColor))
        }
        // Both track pieces always take the shown line's colour, even when one of them is
        // invisible.
        holder.getTopLine()?.setBackgroundColor(Color.parseColor(lineColors.getValue(line).hexColor))
        holder.getBottomLine()?.setBackgroundColor(Color.parseColor(lineColors.getValue(line).hexColor))

        // Handle multiple line cases
        holder.getStationName()?.visibility = View.VISIBLE
        // Markers depend on how many lines the station has: three, two, or anything else (null,
        // one or more than three). The label was made visible just above because the last branch
        // may have hidden it on this recycled row.
        if (station.lines != null && station.lines!!.size == 3) {
            holder.getFirstLineTop()?.visibility = View.VISIBLE
            holder.getFirstLineBottom()?.visibility = View.VISIBLE
            holder.getMiddleLine()?.visibility = View.INVISIBLE
            holder.getLineContainer()?.visibility = View.VISIBLE
            holder.getSecondDot()?.visibility = View.INVISIBLE
            holder.getThirdDotBottom()?.visibility = View.INVISIBLE
            holder.getFirstDot()?.visibility = View.VISIBLE
            holder.getThirdDotTop()?.visibility = View.VISIBLE
            holder.getFourthDot()?.visibility = View.VISIBLE

            // The two side pieces show the other two lines. Example: lines [A, B, C] with line B
            // takes the second branch, giving A on top and C below. The final else also catches a
            // line not in the list, which then shows lines[0] and lines[1].
            if (line == station.lines!![0]) {
                holder.getFirstLineTop()
                    ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![1]).hexColor))
                holder.getFirstLineBottom()
                    ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![2]).hexColor))
            } else if (line == station.lines!![1]) {
                holder.getFirstLineTop()
                    ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![0]).hexColor))
                holder.getFirstLineBottom()
                    ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![2]).hexColor))
            } else {
                holder.getFirstLineTop()
                    ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![0]).hexColor))
                holder.getFirstLineBottom()
                    ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![1]).hexColor))
            }

            // The dots always follow list order, whichever line is being shown.
            holder.getFirstDot()
                ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![0]).hexColor))
            holder.getThirdDotTop()
                ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![1]).hexColor))
            holder.getFourthDot()
                ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![2]).hexColor))
        } else if (station.lines != null && station.lines!!.size == 2) {
            holder.getLineContainer()?.visibility = View.VISIBLE
            holder.getMiddleLine()?.visibility = View.VISIBLE
            holder.getFirstLineTop()?.visibility = View.INVISIBLE
            holder.getFirstLineBottom()?.visibility = View.INVISIBLE
            holder.getFirstDot()?.visibility = View.INVISIBLE
            holder.getThirdDotTop()?.visibility = View.INVISIBLE
            holder.getFourthDot()?.visibility = View.INVISIBLE
            holder.getSecondDot()?.visibility = View.VISIBLE
            holder.getThirdDotBottom()?.visibility = View.VISIBLE

            // The middle piece shows the other line; any line other than lines[0], including one
            // not in the list, gets lines[0]'s colour.
            if (line == station.lines!![0]) {
                holder.getMiddleLine()
                    ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![1]).hexColor))
            } else {
                holder.getMiddleLine()
                    ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![0]).hexColor))
            }

            // Dots again in list order: the second dot for lines[0], the lower third dot for
            // lines[1].
            holder.getSecondDot()
                ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![0]).hexColor))
            holder.getThirdDotBottom()
                ?.setBackgroundColor(Color.parseColor(lineColors.getValue(station.lines!![1]).hexColor))
        } else {
            // No interchange label or markers for stations outside the two- and three-line cases.
            holder.getStationName()?.visibility = View.GONE
            holder.getLineContainer()?.visibility = View.GONE
            holder.getFirstLineTop()?.visibility = View.INVISIBLE
            holder.getFirstLineBottom()?.visibility = View.INVISIBLE
            holder.getMiddleLine()?.visibility = View.INVISIBLE
            holder.getLineContainer()?.visibility = View.GONE
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.metro_with_stations, parent, false)
        return StationViewHolder(view)
    }

    /**
     * The checkbox has already flipped when its click listener runs, so isChecked is the state the
     * user asked for. The limit compares MetroHelper.selectedStations, which this adapter never
     * changes itself, with getMaxStations(). Example: with a limit of 5 and 5 stored, checking a
     * sixth is undone, a toast is shown, and the listener is not called.
     */
    private fun onStationToggled(holder: StationViewHolder, station: MetroStation) {
        // Unlike the ?. calls elsewhere, !! requires the row layout to contain R.id.checkbox.
        val isChecked = holder.getCheckBox()!!.isChecked

        if (isChecked) {
            // Check if max stations are selected
            if (MetroHelper.selectedStations.size >= MetroHelper.getMaxStations()) {
                holder.getCheckBox()?.isChecked = false
                AppUtilities2.getInstance().showToast(
                    "Max station limit of ${MetroHelper.getMaxStations()} reached", context
                )
            } else {
                clickListener?.onStationSelected(station)
                station.selected = true  // Mark the station as selected
                holder.getCheckBox()?.buttonTintList =
                    ColorStateList.valueOf(Color.parseColor("#008A7C"))
            }
        } else {
            // Unchecking always goes through and is reported before the station flag is cleared.
            clickListener?.onStationDeselected(station)
            holder.getCheckBox()?.buttonTintList =
                ColorStateList.valueOf(Color.parseColor("#D3D3D3"))
            station.selected = false  // Mark the station as deselected
        }
    }

    /**
     * Passing null detaches the listener.
     */
    fun setClickListener(listener: StationSelectionListener?) {
        this.clickListener = listener
    }

    /**
     * Looks up each view once per inflated row, so binds don't search the view tree again. Every
     * field is nullable, so an id missing from the layout gives null, and the ?. calls in
     * onBindViewHolder skip that view.
     */
    inner class StationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val checkBox: CheckBox?
        private val startIcon: ImageView?
        private val middleIcon: ImageView?
        private val endIcon: ImageView?
        private val lineContainer: LinearLayout?
        private val stationName: TextView?

        // Dots and lines
        private val firstDot: View?
        private val secondDot: View?
        private val thirdDot: View?
        private val thirdDotBottom: View?
        private val fourthDot: View?
        private val topLine: View?
        private val bottomLine: View?
        private val middleLine: View?
        private val firstLineTop: View?
        private val firstLineBottom: View?
        private val secondLineTop: View?

        init {
            checkBox = view.findViewById<CheckBox>(R.id.checkbox)
            startIcon = view.findViewById<ImageView>(R.id.start_icon)
            middleIcon = view.findViewById<ImageView>(R.id.middle_icon)
            endIcon = view.findViewById<ImageView>(R.id.end_icon)
            lineContainer = view.findViewById<LinearLayout>(R.id.line_container)
            stationName = view.findViewById<TextView>(R.id.station_label)

            firstDot = view.findViewById<View>(R.id.first_dot)
            secondDot = view.findViewById<View>(R.id.second_dot)
            // Stored as thirdDot but exposed through getThirdDotTop.
            thirdDot = view.findViewById<View>(R.id.third_dot_top)
            thirdDotBottom = view.findViewById<View>(R.id.third_dot_bottom)
            fourthDot = view.findViewById<View>(R.id.fourth_dot)
            topLine = view.findViewById<View>(R.id.top_line)
            bottomLine = view.findViewById<View>(R.id.bottom_line)
            middleLine = view.findViewById<View>(R.id.middle_line)
            firstLineTop = view.findViewById<View>(R.id.first_line_top)
            firstLineBottom = view.findViewById<View>(R.id.first_line_bottom)
            secondLineTop = view.findViewById<View>(R.id.second_line_top)
        }

        fun getCheckBox(): CheckBox? {
            return this.checkBox
        }

        fun getStartIcon(): ImageView? {
            return this.startIcon
        }

        fun getMiddleIcon(): ImageView? {
            return this.middleIcon
        }

        fun getEndIcon(): ImageView? {
            return this.endIcon
        }

        fun getLineContainer(): LinearLayout? {
            return this.lineContainer
        }

        fun getStationName(): TextView? {
            return this.stationName
        }

        fun getFirstDot(): View? {
            return this.firstDot
        }

        fun getSecondDot(): View? {
            return this.secondDot
        }

        fun getThirdDotTop(): View? {
            return this.thirdDot
        }

        fun getThirdDotBottom(): View? {
            return this.thirdDotBottom
        }

        fun getFourthDot(): View? {
            return this.fourthDot
        }

        fun getTopLine(): View? {
            return this.topLine
        }

        fun getBottomLine(): View? {
            return this.bottomLine
        }

        fun getMiddleLine(): View? {
            return this.middleLine
        }

        fun getFirstLineTop(): View? {
            return this.firstLineTop
        }

        fun getFirstLineBottom(): View? {
            return this.firstLineBottom
        }
    }
}
