package com.selrezo.app.addnotes

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.databinding.NotesViewItemBinding
import app.databinding.PropertyDetailsBinding
import app.databinding.ViewNotesItemBinding
import app.listing.handlers.NoteActionListener
import app.listing.handlers.ViewEvent
import app.net.safecall.LayoutProvider
import app.notes.NoteEditorSheet
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.Finger.shown
import com.selrezo.app.R
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.addnotes.data.model.EntityInfo
import com.selrezo.app.addnotes.data.model.Note
import com.selrezo.app.features.listingPage.models.NoteData
import com.selrezo.app.fragments.OwnerNoteFragment
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.viewnotes.ViewNotesActivity
import listing.viewholders.NoteViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Jobs 8 (plots) and 28 (notes), from a plot listing link: the plot's card is listed; three tasks typed in the note sheet its note action opens (the second added by the field's keyboard action, the third by tapping the sheet's "Add task" header) are saved, and the notes screen that the page's notes button opens shows them in one note; the plot's card, on the same page, reads View Notes, and a second task typed in the sheet its note action opens joins that note. */
@RunWith(RobolectricTestRunner::class)
class PlotCardNoteTest {
    private fun bindings(list: RecyclerView) = (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) }

    /** Whether the backend holds [task] in a note of the signed-in user: the sheet sends its save as it closes and nothing on screen tells when it lands, while a screen opened before that reads the notes without it, once. */
    private fun saved(task: String) = (URL(ApiUrls.baseUrl + "api/v1/notes/fetch?fetchType=USER_ID").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        setRequestProperty("Cookie", AppSignIn.cookie())
        doOutput = true
        outputStream.close()
        inputStream.reader().readText().contains("\"$task\"")
    }

    @Test
    fun aTaskTypedOnAPlotCardIsShownInNotes() {
        AppSignIn.signIn("9000000002")
        val link = ApiUrls.baseUrl + "property/plot/bangalore/whitefield?nbplace=loc_whitefield&lat_lng=12.9650,77.7550"
        val page = Robolectric.buildActivity(NewListingActivity::class.java, AppSignIn.openLink(link, NewListingActivity::class.java)).setup().visible().get()
        fun card() = bindings(page.findViewById(R.id.listing_recycler)).filterIsInstance<PropertyDetailsBinding>().firstOrNull()
        idleUntil { card() != null }
        Finger.tap(card()!!.headerContainer)   // the card's note action

        fun sheet() = page.supportFragmentManager.fragments.filterIsInstance<NoteEditorSheet>().firstOrNull()
        idleUntil { sheet()?.view != null }
        assertNotNull("the note sheet is open", sheet()?.view)
        val tasks = sheet()!!.binding.photoList
        idleUntil { bindings(tasks).isNotEmpty() }
        fun field(i: Int) = (bindings(tasks)[i] as NotesViewItemBinding).taskName
        val task = field(0)
        Finger.tap(task)
        task.setText("Check the approach road")
        // the key the field offers a keyboard (its editor info): an action, or Enter (a new line) when it asks for none; it adds a second task
        val info = EditorInfo().also { task.onCreateInputConnection(it) }
        task.onEditorAction(if (info.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0) EditorInfo.IME_NULL else info.imeOptions and EditorInfo.IME_MASK_ACTION)
        idleUntil { bindings(tasks).size > 1 }
        assertEquals("tasks after the field's keyboard action", 2, bindings(tasks).size)
        field(1).let { Finger.tap(it); it.setText("Ask about the boundary wall") }
        // the sheet's header, by its words, adds a third (the sheet dragged up first: it reaches below the screen)
        Finger.drag(sheet()!!.requireView())
        val header = shown(sheet()!!.requireView(), "Add task")
        assertNotNull(Finger.texts(sheet()!!.requireView()).toString(), header)
        Finger.tap(header!!)
        idleUntil { bindings(tasks).size > 2 }
        assertEquals("tasks after tapping the header", 3, bindings(tasks).size)
        field(2).let { Finger.tap(it); it.setText("Find the survey stone") }
        Finger.tap(sheet()!!.binding.submitButton)
        idleUntil { sheet() == null }
        idleUntil { saved("Find the survey stone") }   // the save has landed before the notes screen and the card's sheet read it

        Finger.tap(page.findViewById<View>(R.id.includedRow).findViewById(R.id.notesButton))
        val next = shadowOf(page).nextStartedActivity
        assertEquals(ViewNotesActivity::class.java.name, next.component!!.className)
        val notes = Robolectric.buildActivity(ViewNotesActivity::class.java, next).setup().visible().get()
        idleUntil { shown(notes.window.decorView, "Check the approach road") != null }
        assertNotNull(shown(notes.window.decorView, "Check the approach road"))
        val saved = notes.binding.list.findContainingItemView(shown(notes.binding.list, "Check the approach road")!!)!!
        listOf("Ask about the boundary wall", "Find the survey stone").forEach { assertNotNull(Finger.texts(saved).toString(), shown(saved, it)) }   // one note holds all three tasks
        // the plot's card, on the same page, shows that it has a note
        idleUntil { card()?.let { shown(it.root, "View Notes") } != null }
        assertNotNull(Finger.texts(card()!!.root).toString(), shown(card()!!.root, "View Notes"))
        // its note action opens the saved note; a second task typed there joins the same note
        Finger.tap(card()!!.headerContainer)
        idleUntil { sheet()?.view != null && bindings(sheet()!!.binding.photoList).size > 1 }
        val blank = (bindings(sheet()!!.binding.photoList).last() as NotesViewItemBinding).taskName
        Finger.drag(sheet()!!.requireView())   // its fourth row lies below the screen
        Finger.tap(blank)
        blank.setText("Ask about the water supply")
        Finger.tap(sheet()!!.binding.submitButton)
        idleUntil { sheet() == null }
        idleUntil { saved("Ask about the water supply") }
        Finger.tap(page.findViewById<View>(R.id.includedRow).findViewById(R.id.notesButton))
        val list = Robolectric.buildActivity(ViewNotesActivity::class.java, shadowOf(page).nextStartedActivity).setup().visible().get().binding.list
        idleUntil { shown(list, "Ask about the water supply") != null }
        val note = list.findContainingItemView(shown(list, "Ask about the water supply")!!)!!
        assertNotNull(Finger.texts(note).toString(), shown(note, "Check the approach road"))
    }

    /** Job 28 from a property's page (opened from its link): its note card opens the note sheet; saved with its task left empty it keeps no note; a task saved there is the flat's note, which the page, opened again, reads as its note: its sheet shows that task, and a second task typed there joins that one note, as the notes screen lists it. */
    @Test
    fun theDetailsPageNoteCardOpensTheFlatsNote() {
        AppSignIn.signIn("9000000002")
        fun open() = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/p_rent_1/detail-page", PropertyInDetailActivity::class.java)).setup().visible().get()
        var page = open()
        fun card() = page.findViewById<TextView>(R.id.note_text)
        fun fetched() = page.findViewById<ImageView>(R.id.photoView).drawable != null   // the page's own fetch of the flat handled: that reply alone sets this image, and it sets the page's cards again (a sheet opened from the old note card goes with it)
        fun sheet() = page.supportFragmentManager.fragments.filterIsInstance<OwnerNoteFragment>().firstOrNull()?.childFragmentManager?.fragments?.filterIsInstance<NoteEditorSheet>()?.firstOrNull()
        fun tasks() = bindings(sheet()!!.binding.photoList).map { (it as NotesViewItemBinding).taskName }
        fun save(task: String) {
            Finger.tap(card())
            idleUntil { sheet()?.view != null && tasks().isNotEmpty() }
            assertNotNull("the note sheet is open", sheet()?.view)
            tasks().last().let { Finger.tap(it); it.setText(task) }
            Finger.tap(sheet()!!.binding.submitButton)
            idleUntil { sheet() == null }
            if (task.isNotEmpty()) idleUntil { saved(task) }   // landed before the page is opened again (an empty task is not kept: nothing to wait for)
        }
        idleUntil { fetched() }
        save("")   // its task left empty: the flat, opened again, still has no note
        page = open()
        idleUntil { fetched() && ViewModelProvider(page).get(PropertyInDetailViewModel::class.java).getDetails().value != null }
        assertEquals("Add a note", card().text.toString())
        save("Check the geyser")
        page = open()
        idleUntil { fetched() && card().text.toString() == "View your note" }
        assertEquals("View your note", card().text.toString())
        Finger.tap(card())
        idleUntil { sheet()?.view != null && tasks().size > 1 }
        assertEquals(listOf("Check the geyser", ""), tasks().map { it.text.toString() })
        tasks().last().let { Finger.tap(it); it.setText("Ask about parking") }
        Finger.tap(sheet()!!.binding.submitButton)
        idleUntil { sheet() == null }
        idleUntil { saved("Ask about parking") }
        val list = Robolectric.buildActivity(ViewNotesActivity::class.java).setup().visible().get().binding.list
        idleUntil { shown(list, "Ask about parking") != null }
        val note = list.findContainingItemView(shown(list, "Ask about parking")!!)!!
        assertNotNull(Finger.texts(note).toString(), shown(note, "Check the geyser"))   // one note of the flat holds both tasks
    }

    /** Job 28, the notes screen's rows: a row that showed a flat-for-rent's note, reused for a plot's note (no maintenance), hides the rent's line again. */
    @Test
    fun aNoteRowReusedForAPlotHidesTheRentLine() {
        AppSignIn.signIn("9000000002")
        val notes = Robolectric.buildActivity(ViewNotesActivity::class.java).setup().visible().get()
        val row = DataBindingUtil.inflate<ViewDataBinding>(notes.layoutInflater, R.layout.item_add_notes, notes.binding.list, false) as ViewNotesItemBinding
        val holder = NoteViewHolder(row, object : NoteActionListener<ViewEvent> {
            override fun onUiActionWithState(position: Int, uiAction: ViewEvent, viewData: LayoutProvider, uiStateData: Bundle?) {}
        })
        fun note(type: String, price: String) = NoteData(Note(null, "", 0L, "n_$type", 0, 0L, null, emptyList(), "", "e_$type", "property", EntityInfo("e_$type", price, "A $type", "", true, type)))
        holder.bind(note("RENT", "25000"))
        assertEquals(View.VISIBLE, row.groupContent.visibility)
        holder.bind(note("Plot", "4500000"))
        assertEquals(View.GONE, row.groupContent.visibility)
    }
}
