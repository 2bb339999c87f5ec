package com.selrezo.app.activities

import android.app.Activity
import android.os.Looper
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.adapters.MetroStationAdapter
import com.selrezo.app.adapters.MetroStationAdapter2
import com.selrezo.app.models.metro.line.LinesDetail
import com.selrezo.app.utilities.MetroHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 9 (metro search): the city's lines come from the server, a line lists its stations, and a confirmed pick is the search's station. */
@RunWith(RobolectricTestRunner::class)
class MetroSearchTest {
    @Test
    fun stationPickedAlongALineBecomesTheSearchStation() {
        val search = Robolectric.buildActivity(MetroSearchActivity::class.java).setup().get()
        val lines = search.findViewById<RecyclerView>(R.id.rvMetroLine)
        AppSignIn.idleUntil { lines.adapter != null }
        val items = (lines.adapter as MetroStationAdapter).getItems()
        assertEquals(listOf("Purple Line", "Green Line"), items.filterIsInstance<LinesDetail>().map { it.line })
        lines.findViewHolderForAdapterPosition(items.indexOfFirst { it is LinesDetail && it.groupCode == "LN13" })!!.itemView.performClick()

        val open = shadowOf(search).nextStartedActivityForResult
        val along = Robolectric.buildActivity(SearchAlongMetroActivity::class.java, open.intent).setup().get()
        val stations = along.findViewById<RecyclerView>(R.id.rv_metro_line)
        AppSignIn.idleUntil { stations.adapter != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("MG Road", "Trinity", "Indiranagar"), (stations.adapter as MetroStationAdapter2).getStations().map { it.name })
        stations.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.checkbox).performClick()
        along.findViewById<android.view.View>(R.id.tv_confirm_selection).performClick()

        assertEquals(listOf("ms_trinity"), MetroHelper.metroStations.map { it.placeId })
        assertTrue(along.isFinishing)
        shadowOf(search).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(along).resultIntent)
        assertTrue(search.isFinishing)
    }
}
