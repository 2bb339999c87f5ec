/*
 * Shows a mixed RecyclerView list of Metro items (stations, section headers and line details),
 * each with its own view type, layout and holder. getItemViewType classifies an item,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder back and
 * sends it to the matching bind method. Every colour and badge label comes from one map loaded
 * from MetroHelper at construction and looked up by code with getValue, so an unknown code throws.
 * Row clicks go to an optional listener set through setListener, and setItems swaps the whole list
 * and redraws every row.
 */
package com.selrezo.app.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.selrezo.app.R
import com.selrezo.app.models.metro.ColorText
import com.selrezo.app.models.metro.Metro
import com.selrezo.app.models.metro.line.LinesDetail
import com.selrezo.app.models.metro.station.Header
import com.selrezo.app.models.metro.station.MetroStation
import com.selrezo.app.utilities.MetroHelper

import java.util.ArrayList

class MetroStationAdapter(
    private val context: Context,
    mList: MutableList<Metro>
) : RecyclerView.Adapter<MetroStationAdapter.MetroViewHolder>() {

    /**
     * Starts as the list given to the constructor. setItems replaces the reference, and getItems
     * hands back this same list rather than a copy.
     */
    private var metros = mList
    /**
     * The three view-type ids must stay distinct, because onCreateViewHolder and getItemViewType
     * both compare against them.
     */
    private val stationViewType = 1
    private val lineViewType = 2
    private val headerViewType = 3
    /**
     * Maps a line or group code to its hex colour and badge text. getValue throws
     * NoSuchElementException for a missing code, and Color.parseColor throws
     * IllegalArgumentException for an unparseable hex string.
     */
    private var lineColors: Map<String, ColorText> = MetroHelper.getLineColorMap()
    /**
     * Stays null until setListener is called, and clicks made while it is null are ignored.
     */
    private var listener: MetroClickListener? = null

    override fun getItemCount(): Int {
        return metros.size
    }

    /**
     * Stations and headers are checked first. Every other Metro falls through to the line type, so
     * any unknown subtype is also treated as a line row.
     */
    override fun getItemViewType(position: Int): Int {
        val metro = metros[position]

        return if (metro is MetroStation) {
            stationViewType
        } else if (metro is Header) {
            headerViewType
        } else {
            lineViewType
        }
    }

    /**
     * Keeps the given list itself. notifyDataSetChanged rebinds all rows, since no per-item diff
     * is computed.
     */
    fun setItems(filterlist: ArrayList<Metro>) {
        metros = filterlist
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's live list, so changes to it show only after the adapter is notified.
     */
    fun getItems(): MutableList<Metro> {
        return metros
    }

    /**
     * The casts hold because getItemViewType and onCreateViewHolder pair each type with its
     * holder. A line-typed item that is not a LinesDetail gets a LineViewHolder but no binding.
     */
    override fun onBindViewHolder(holder: MetroViewHolder, position: Int) {
        val metro: Metro = metros[position]

        if (metro is MetroStation) {
            bindStation(holder as StationViewHolder, metro, position)
        } else if (metro is Header) {
            bindHeader(holder as HeaderViewHolder, metro)
        } else if (metro is LinesDetail) {
            bindLine(holder as LineViewHolder, metro)
        }
    }

    /**
     * Any view type other than station or header inflates the line layout, matching the
     * fall-through in getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MetroViewHolder {
        if (viewType == stationViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_layout_metro_station, parent, false)
            return StationViewHolder(view)
        } else if (viewType == headerViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_layout_metro_header, parent, false)
            return HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_layout_metro_line, parent, false)
            return LineViewHolder(view)
        }
    }

    private fun bindHeader(headerViewHolder: HeaderViewHolder, metroStation: Header) {
        headerViewHolder.titleView.text = metroStation.title
    }

    /**
     * Fills a line row with its colour label, its two end names and a rectangle tinted with the
     * colour of the line's group code.
     */
    private fun bindLine(metroLineViewHolder: LineViewHolder, metroLine: LinesDetail) {
        metroLineViewHolder.colorText.text = metroLine.color
        // A fresh rectangle drawable is assigned before tinting, so the tint lands on this
        // resource and not on whatever background a recycled view carried.
        metroLineViewHolder.lineLayout.background =
            ContextCompat.getDrawable(context, R.drawable.metro_rect)
        metroLineViewHolder.lineLayout.background.setTint(
            Color.parseColor(
                lineColors.getValue(metroLine.groupCode).hexColor
            )
        )
        metroLineViewHolder.sourceText.text = metroLine.source
        metroLineViewHolder.destinationText.text = metroLine.destination
        // The listener is read when the click happens, not at bind time, so a listener set after
        // binding still receives the click.
        metroLineViewHolder.itemView.setOnClickListener {
            listener?.onLineClick(metroLine)
        }
    }

    /**
     * Tints the station's circle marker with its group colour and sets its name. It then hands the
     * badge and frame layout to bindStationLines and wires the click to report the station and its
     * position.
     */
    private fun bindStation(
        metroStationViewHolder: StationViewHolder,
        metroStation: MetroStation,
        position: Int
    ) {
        // The circle drawable is reassigned on each bind before tinting, the same way the line
        // rectangle is in bindLine.
        metroStationViewHolder.markerView.background =
            ContextCompat.getDrawable(context, R.drawable.metro_circle)
        metroStationViewHolder.markerView.background.setTint(
            Color.parseColor(
                lineColors.getValue(metroStation.groupCode).hexColor
            )
        )
        metroStationViewHolder.nameText.text = metroStation.name
        // Only the first badge gets a new rounded drawable here. lineText2 and lineText3 keep the
        // backgrounds from their layout, and bindStationLines tints those in place.
        metroStationViewHolder.lineText1.background =
            ContextCompat.getDrawable(context, R.drawable.metro_rect_rounded)

        bindStationLines(
            metroStation.lines?.size,
            metroStationViewHolder,
            metroStation.lines,
            metroStation.groupCode
        )

        metroStationViewHolder.lineText1.text

        // The click passes the position captured when this row was bound.
        metroStationViewHolder.itemView.setOnClickListener {
            listener?.onStationClick(metroStation, position)
        }
    }

    /**
     * Sets badge and frame visibility from how many lines the station serves. One line shows a
     * single badge next to the visible marker. Two or three lines show that many badges and
     * coloured frames, with the marker hidden. Any other count hides the badges. When lines is
     * null, the group code drives a single badge. Example: lines ["A","B"] takes case 2, so badges
     * 1 and 2 and frames 1 and 2 are tinted with the colours of A and B, frame 3 and badge 3 are
     * gone, and the marker is invisible.
     */
    private fun bindStationLines(
        size: Int?,
        metroStationViewHolder: StationViewHolder,
        lines: List<String>?,
        groupCode: String?
    ) {
        if (lines != null) {
            // Inside this branch lines is non-null, so size equals lines.size. The branches index
            // lines[0] to lines[2] only up to the count they match.
            when (size) {
                1 -> {
                    metroStationViewHolder.lineText1.visibility = View.VISIBLE
                    metroStationViewHolder.lineText1.background.setTint(
                        Color.parseColor(
                            lineColors.getValue(lines[0]).hexColor
                        )
                    )
                    metroStationViewHolder.lineText1.text = lineColors.getValue(lines[0]).text
                    metroStationViewHolder.lineText2.visibility = View.GONE
                    metroStationViewHolder.lineText3.visibility = View.GONE
                    // INVISIBLE hides the frames but, unlike GONE, keeps their space in the row
                    // layout.
                    metroStationViewHolder.linesContainer.visibility = View.INVISIBLE
                    metroStationViewHolder.markerView.visibility = View.VISIBLE
                    metroStationViewHolder.linesLabel.visibility = View.GONE
                }
                // Each of the two codes is looked up twice, once for its badge and once for its
                // frame, and the frame order follows the order of lines.
                2 -> {
                    metroStationViewHolder.lineText1.visibility = View.VISIBLE
                    metroStationViewHolder.lineText2.visibility = View.VISIBLE
                    metroStationViewHolder.linesLabel.visibility = View.VISIBLE

                    metroStationViewHolder.lineText1.background.setTint(
                        Color.parseColor(
                            lineColors.getValue(lines[0]).hexColor
                        )
                    )
                    metroStationViewHolder.lineText1.text = lineColors.getValue(lines[0]).text

                    metroStationViewHolder.lineText2.background.setTint(
                        Color.parseColor(
                            lineColors.getValue(lines[1]).hexColor
                        )
                    )
                    metroStationViewHolder.lineText2.text = lineColors.getValue(lines[1]).text

                    metroStationViewHolder.linesContainer.visibility = View.VISIBLE

                    metroStationViewHolder.lineFrame1.visibility = View.VISIBLE
                    metroStationViewHolder.lineFrame2.visibility = View.VISIBLE
                    // Frame 3 is hidden explicitly, because a recycled holder may still show it
                    // from an earlier three-line row.
                    metroStationViewHolder.lineFrame3.visibility = View.GONE

                    metroStationViewHolder.lineFrame1.setBackgroundColor(
                        Color.parseColor(
                            lineColors.getValue(lines[0]).hexColor
                        )
                    )
                    metroStationViewHolder.lineFrame2.setBackgroundColor(
                        Color.parseColor(
                            lineColors.getValue(lines[1]).hexColor
                        )
                    )

                    // The per-line frames are shown in place of the single marker, which stays
                    // invisible but keeps its space.
                    metroStationViewHolder.markerView.visibility = View.INVISIBLE

                    // Badge 3 is hidden so a holder reused from a three-line station does not keep
                    // its third badge.
                    metroStationViewHolder.lineText3.visibility = View.GONE
                }
                // Three lines show every badge and every frame, each tinted in list order, and
                // linesLabel is made visible.
                3 -> {
                    metroStationViewHolder.lineText1.visibility = View.VISIBLE
                    metroStationViewHolder.lineText2.visibility = View.VISIBLE
                    metroStationViewHolder.lineText3.visibility = View.VISIBLE
                    metroStationViewHolder.linesLabel.visibility = View.VISIBLE
                    metroStationViewHolder.lineText1.background.setTint(
                        Color.parseColor(
                            lineColors.getValue(lines[0]).hexColor
                        )
                    )
                    metroStationViewHolder.lineText1.text = lineColors.getValue(lines[0]).text

                    metroStationViewHolder.lineText2.background.setTint(
                        Color.parseColor(
                            lineColors.getValue(lines[1]).hexColor
                        )
                    )
                    metroStationViewHolder.lineText2.text = lineColors.getValue(lines[1]).text

                    metroStationViewHolder.lineText3.background.setTint(
                        Color.parseColor(
                            lineColors.getValue(lines[2]).hexColor
                        )
                    )
                    metroStationViewHolder.lineText3.text = lineColors.getValue(lines[2]).text

                    metroStationViewHolder.linesContainer.visibility = View.VISIBLE

                    metroStationViewHolder.lineFrame1.visibility = View.VISIBLE
                    metroStationViewHolder.lineFrame2.visibility = View.VISIBLE
                    metroStationViewHolder.lineFrame3.visibility = View.VISIBLE

                    metroStationViewHolder.lineFrame1.setBackgroundColor(
                        Color.parseColor(
                            lineColors.getValue(lines[0]).hexColor
                        )
                    )
                    metroStationViewHolder.lineFrame2.setBackgroundColor(
                        Color.parseColor(
                            lineColors.getValue(lines[1]).hexColor
                        )
                    )
                    metroStationViewHolder.lineFrame3.setBackgroundColor(
                        Color.parseColor(
                            lineColors.getValue(lines[2]).hexColor
                        )
                    )

                    metroStationViewHolder.markerView.visibility = View.INVISIBLE
                }
                else -> {
                    metroStationViewHolder.lineText1.visibility = View.GONE
                    metroStationViewHolder.lineText2.visibility = View.GONE
                    metroStationViewHolder.lineText3.visibility = View.GONE
                    metroStationViewHolder.linesContainer.visibility = View.INVISIBLE
                    metroStationViewHolder.markerView.visibility = View.VISIBLE
                    metroStationViewHolder.linesLabel.visibility = View.GONE
                }
            }
        } else {
            // Without a lines list, the station's own group code gives one badge, laid out the
            // same as the single-line case.
            if (groupCode != null) {
                metroStationViewHolder.lineText1.visibility = View.VISIBLE
                metroStationViewHolder.lineText1.background.setTint(
                    Color.parseColor(
                        lineColors.getValue(groupCode).hexColor
                    )
                )
                metroStationViewHolder.lineText1.text = lineColors.getValue(groupCode).text
                metroStationViewHolder.lineText2.visibility = View.GONE
                metroStationViewHolder.lineText3.visibility = View.GONE
                metroStationViewHolder.linesContainer.visibility = View.INVISIBLE
                metroStationViewHolder.markerView.visibility = View.VISIBLE
                metroStationViewHolder.linesLabel.visibility = View.GONE
            } else {
                // With neither lines nor a group code, only the badges are hidden, and the
                // container, marker and label are not set in this branch.
                metroStationViewHolder.lineText1.visibility = View.GONE
                metroStationViewHolder.lineText2.visibility = View.GONE
                metroStationViewHolder.lineText3.visibility = View.GONE
            }
        }
    }

    /**
     * The host implements this to receive station taps with their bound position and line-row taps
     * with the tapped LinesDetail.
     */
    interface MetroClickListener {
        fun onStationClick(station: MetroStation, position: Int)
        fun onLineClick(linesDetail: LinesDetail)
    }

    /**
     * A shared base type lets onCreateViewHolder return any of the three holders through one
     * adapter type parameter.
     */
    open class MetroViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * All view lookups run once, when the holder is created, so binding only reads these fields.
     */
    class StationViewHolder(view: View) : MetroViewHolder(view) {
        val markerView: FrameLayout = view.findViewById(R.id.marker_frame)
        val lineFrame1: FrameLayout = view.findViewById(R.id.line1_frame)
        val lineFrame2: FrameLayout = view.findViewById(R.id.line2_frame)
        val lineFrame3: FrameLayout = view.findViewById(R.id.line3_frame)
        val linesContainer: LinearLayout = view.findViewById(R.id.lines)
        val nameText: TextView = view.findViewById(R.id.name)
        val lineText1: TextView = view.findViewById(R.id.line1_color)
        val lineText2: TextView = view.findViewById(R.id.line2_color)
        val lineText3: TextView = view.findViewById(R.id.line3_color)
        val linesLabel: TextView = view.findViewById(R.id.lines_label)
    }

    class LineViewHolder(view: View) : MetroViewHolder(view) {
        /**
         * The line layout reuses the marker_frame id, but there it must be a RelativeLayout rather
         * than the station layout's FrameLayout.
         */
        val lineLayout: RelativeLayout = view.findViewById(R.id.marker_frame)
        val colorText: TextView = view.findViewById(R.id.line_color)
        val sourceText: TextView = view.findViewById(R.id.line_end_1)
        val destinationText: TextView = view.findViewById(R.id.line_end_2)
    }

    class HeaderViewHolder(view: View) : MetroViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title_view)
    }

    /**
     * Passing null detaches the current listener, after which later clicks do nothing.
     */
    fun setListener(listener: MetroClickListener?) {
        this.listener = listener
    }
}
