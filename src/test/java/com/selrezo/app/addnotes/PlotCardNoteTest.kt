package com.selrezo.app.addnotes

import android.content.Intent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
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
        fun sheet() = activity.supportFragmentManager.fragments.filterIsInstance<NoteEditorSheet>().firstOrNull()
        AppSignIn.idleUntil { sheet()?.view != null && rows(sheet()!!.binding.photoList).isNotEmpty() }
        val task = (rows(sheet()!!.binding.photoList)[0] as NotesViewItemBinding).taskName
        task.requestFocus()
        task.setText("Check the approach road")
        sheet()!!.binding.submitButton.performClick()
        AppSignIn.idleUntil { card()?.priceText?.text == "View Notes" }
        assertEquals("View Notes", card()!!.priceText.text)
        activity.findViewById<View>(R.id.back).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ViewNotesActivity::class.java.name, next.component!!.className)
        val notes = Robolectric.buildActivity(ViewNotesActivity::class.java, next).setup().get()
        fun listed() = notes.viewModel.notes.value.orEmpty().mapNotNull { it.note }.filter { it.entityId == "p_plot_1" || it.entityInfo?.id == "p_plot_1" }
        AppSignIn.idleUntil { listed().isNotEmpty() }
        assertTrue(listed().flatMap { it.tasksMap.orEmpty().values.flatten() }.any { it.content == "Check the approach road" })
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
        fun sheet() = page.supportFragmentManager.fragments.filterIsInstance<NoteEditorSheet>().firstOrNull()
        AppSignIn.idleUntil { sheet()?.view != null && rows(sheet()!!.binding.photoList).isNotEmpty() }
        val task = (rows(sheet()!!.binding.photoList)[0] as NotesViewItemBinding).taskName
        task.requestFocus()
        task.setText("Ask about the parking")
        sheet()!!.binding.submitButton.performClick()
        AppSignIn.idleUntil { URL(ApiUrls.baseUrl + "__stub/state").readText().contains("Ask about the parking") }
        page.findViewById<View>(R.id.notesButton).performClick()
        val next = shadowOf(page).nextStartedActivity
        val notes = Robolectric.buildActivity(ViewNotesActivity::class.java, next).setup().get()
        fun listed() = notes.viewModel.notes.value.orEmpty().mapNotNull { it.note }.filter { it.entityId == "p_rent_1" || it.entityInfo?.id == "p_rent_1" }
        AppSignIn.idleUntil { listed().isNotEmpty() }
        assertTrue(listed().flatMap { it.tasksMap.orEmpty().values.flatten() }.any { it.content == "Ask about the parking" })
    }
}
