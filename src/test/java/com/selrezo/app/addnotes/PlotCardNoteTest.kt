package com.selrezo.app.addnotes

import android.content.Intent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.databinding.NotesViewItemBinding
import app.databinding.PropertyDetailsBinding
import app.notes.NoteEditorSheet
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.activities.ResidentialPlotListingActivity
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.viewnotes.ViewNotesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Job 28 (notes): a task typed in the note sheet of a plot card is saved; the card then offers "View Notes" and the notes screen lists it. The listing page's card opens the same sheet, and its header opens the notes screen. */
@RunWith(RobolectricTestRunner::class)
class PlotCardNoteTest {
    private fun rows(list: RecyclerView): List<ViewDataBinding> {
        list.measure(1080, 5000); list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding(list.getChildAt(it)) }
    }

    /** Types the task in the note sheet that the activity shows, and saves it. */
    private fun typeInTheSheet(activity: FragmentActivity, text: String) {
        fun sheet() = activity.supportFragmentManager.fragments.filterIsInstance<NoteEditorSheet>().firstOrNull()
        AppSignIn.idleUntil { sheet()?.view != null && rows(sheet()!!.binding.photoList).isNotEmpty() }
        val task = (rows(sheet()!!.binding.photoList)[0] as NotesViewItemBinding).taskName
        task.requestFocus()
        task.setText(text)
        sheet()!!.binding.submitButton.performClick()
    }

    /** The task texts that the notes screen started by the intent lists for the property. */
    private fun listedTasks(next: Intent, propertyId: String): List<String?> {
        val notes = Robolectric.buildActivity(ViewNotesActivity::class.java, next).setup().get()
        fun listed() = notes.viewModel.notes.value.orEmpty().mapNotNull { it.note }.filter { it.entityId == propertyId || it.entityInfo?.id == propertyId }
        AppSignIn.idleUntil { listed().isNotEmpty() }
        return listed().flatMap { it.tasksMap.orEmpty().values.flatten() }.map { it.content }
    }

    @Test
    fun aTaskTypedOnAPlotCardIsSavedAndListed() {
        AppSignIn.signIn("9000000002")
        val search = PropertySearchData().apply { productType = PropertyItem.ProductType.PLOT; placeId = "loc_whitefield" }
        val intent = Intent(RuntimeEnvironment.getApplication(), ResidentialPlotListingActivity::class.java).putExtra("property_search_data", search)
        val activity = Robolectric.buildActivity(ResidentialPlotListingActivity::class.java, intent).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(R.id.list_result)
        fun card() = rows(list).filterIsInstance<PropertyDetailsBinding>().firstOrNull()
        AppSignIn.idleUntil { card() != null }
        card()!!.containerLayout.performClick()
        typeInTheSheet(activity, "Check the approach road")
        AppSignIn.idleUntil { card()?.priceText?.text == "View Notes" }
        assertEquals("View Notes", card()!!.priceText.text)
        activity.findViewById<View>(R.id.back).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ViewNotesActivity::class.java.name, next.component!!.className)
        assertTrue(listedTasks(next, "p_plot_1").any { it == "Check the approach road" })
    }

    @Test
    fun aTaskTypedOnAListingPageCardIsSavedAndListed() {
        AppSignIn.signIn("9000000002")
        val search = PropertySearchData().apply { productType = PropertyItem.ProductType.RENT; placeId = "loc_koramangala" }
        val intent = Intent(RuntimeEnvironment.getApplication(), NewListingActivity::class.java).putExtra("property_search_data", search)
        val page = Robolectric.buildActivity(NewListingActivity::class.java, intent).setup().visible().get()
        val list = page.findViewById<RecyclerView>(R.id.listing_recycler)
        fun card() = rows(list).filterIsInstance<PropertyDetailsBinding>().firstOrNull()
        AppSignIn.idleUntil { card() != null }
        card()!!.headerContainer.performClick()
        typeInTheSheet(page, "Ask about the parking")
        AppSignIn.idleUntil { URL(ApiUrls.baseUrl + "__stub/state").readText().contains("Ask about the parking") }
        page.findViewById<View>(R.id.includedRow).findViewById<View>(R.id.notesButton).performClick()   // the header's, not a card's
        val next = shadowOf(page).nextStartedActivity
        assertTrue(listedTasks(next, "p_rent_1").any { it == "Ask about the parking" })
    }
}
