/*
 * Binds one get-alerts item through BindingListAdapter in a RecyclerView that is measured and laid
 * out by hand, then takes the card's binding from the view holder at position 0. One test checks
 * that the subtitle and title follow a newly set alert only after pending bindings run. The other
 * taps the button and the card and compares what the adapter's listener heard. Each call to
 * shownCard builds a new list and adapter, but every listener event goes into the same heard list.
 */
package app.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.BindingListAdapter
import app.enums.ListingCardEvent
import app.listing.adapter.PropertyListItemDiffCallback
import app.listing.handlers.NoteActionListener
import app.net.safecall.LayoutProvider
import android.os.Bundle
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.GetAlertsItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The "get alerts" card of the listings (AlertItemBinding), shown through the app's binding list adapter as the list pages use it. */
@RunWith(RobolectricTestRunner::class)
class AlertItemBindingTest {
    /**
     * Each event the listener receives, as (position, event, item), in arrival order.
     */
    private val heard = mutableListOf<Triple<Int, ListingCardEvent, LayoutProvider>>()
    /**
     * The only item submitted; the click test expects this same item back in every event.
     */
    private val first = alert("Koramangala,HSR Layout,Indiranagar")

    /**
     * Only the localities string varies; the other constructor arguments are the same for every
     * alert.
     */
    private fun alert(localities: String) = GetAlertsItem("Get alerts", 1, 1, null, null, "alerts", "a1", null, null, localities)

    private fun shownCard(): AlertItemBinding2 {
        // Without a layout manager the RecyclerView lays out no children, so no view holder would
        // exist at position 0.
        val list = RecyclerView(RuntimeEnvironment.getApplication()).apply { layoutManager = LinearLayoutManager(context) }
        val adapter = BindingListAdapter<PropertyListItemSealed, ListingCardEvent>(PropertyListItemDiffCallback(), object : NoteActionListener<ListingCardEvent> {
            override fun onUiActionWithState(position: Int, uiAction: ListingCardEvent, viewData: LayoutProvider, uiStateData: Bundle?) {
                heard += Triple(position, uiAction, viewData)
            }
        })
        list.adapter = adapter
        adapter.submitList(listOf(first))
        FrameLayout(list.context).addView(list)
        // An exact 1080x1920 measure and layout makes the list create and bind the holder for
        // position 0 now, without a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The !! fails the test if position 0 has no holder or its item view carries no data
        // binding.
        return DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(0)!!.itemView)!!
    }

    /** A new alert set on the card is pending until the bindings run, then the card shows it. */
    @Test
    fun changedAlertIsShownAfterRebind() {
        val card = shownCard() as AlertItemBinding
        // Three comma-separated localities show as the first one plus the count of the others:
        // "Koramangala" and 2 give "Koramangala+2".
        assertEquals("Koramangala+2", card.subtitleText.text.toString())
        // With several localities the title is hidden; 227 shows it visible once the alert has a
        // single locality.
        assertEquals(View.GONE, card.titleText.visibility)
        card.setAlertItem(alert("Whitefield"))
        // setAlertItem only schedules the change, so the subtitle still reads the old value until
        // executePendingBindings runs.
        assertTrue(card.hasPendingBindings())
        assertEquals("Koramangala+2", card.subtitleText.text.toString())
        card.executePendingBindings()
        assertFalse(card.hasPendingBindings())
        assertEquals("Whitefield", card.subtitleText.text.toString())
        assertEquals(View.VISIBLE, card.titleText.visibility)
    }

    /** The card's button and the card itself hand the alert, with its place in the list, to the screen's handler. */
    @Test
    fun clicksReachTheScreensHandler() {
        val card = shownCard()
        card.actionButton.performClick()
        card.cardView.performClick()
        // Both taps give the same triple, position 0 with GetAlerts and the submitted item, button
        // first, then card; the cast only types the expected list.
        assertEquals(listOf(Triple(0, ListingCardEvent.GetAlerts, first as LayoutProvider), Triple(0, ListingCardEvent.GetAlerts, first)), heard)
    }
}
