/*
 * Shows the user's notes as a list driven by ViewNotesViewModel and reacts to its LiveData
 * streams. onCreate attaches the adapter, registers the observers and then calls loadNotes. When
 * the view model selects a note, a NoteEditorSheet opens, and its save callback writes the result
 * back through replaceNote and fetchNoteById. When the view model emits property data,
 * PropertyInDetailActivity starts. The view model is also passed to the adapter alongside
 * NoteItemCallback.
 */
package com.selrezo.app.viewnotes

import app.binding.BindingListAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import app.listing.adapter.NoteItemCallback
import com.selrezo.app.R
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.addnotes.data.model.EntityInfo
import com.selrezo.app.addnotes.data.model.Note
import com.selrezo.app.features.listingPage.models.NoteData
import com.selrezo.app.utilities.AppUtilities
import app.databinding.ListingPageBinding
import app.listing.handlers.ViewEvent
import app.notes.NoteEditorSheet
import app.notes.NoteListener

class ViewNotesActivity : ViewNotesBaseActivity() {

    val binding by lazy { ListingPageBinding.inflate(layoutInflater) }
    val viewModel by viewModels<ViewNotesViewModel>()
    private val adapter by lazy {
        BindingListAdapter<NoteData, ViewEvent>(
            NoteItemCallback(), viewModel
        )
    }

    override fun getContentView(): View = binding.root

    override fun getScreenName(): String = ViewNotesActivity::class.java.simpleName

    override fun getLayoutResId() = R.layout.listing_page

    companion object

    fun showNoteEditor(note: Note) {
         // The entity id, title and image URL must be non-null, or the !! throws. A missing
         // property type falls back to an empty string before it is parsed.
         val noteSheet = NoteEditorSheet.newInstanceWithNote(note.entityInfo?.id!!,
                                                note.entityInfo?.title!!,
                                                note.entityInfo?.imageUrl!!,
                                                true,
                                                AppUtilities.parseProductType(note.entityInfo?.propertyType?:""),
                                                "",
                                                note
                                                )

        noteSheet.setSaveListener(object : NoteListener {
            override fun onNoteSaved(note: Note?) {
                // A null save result puts the currently selected note back through replaceNote. A
                // note with an id replaces its entry and is then fetched again by that id. A
                // returned note without an id is ignored.
                if (note == null) {
                    viewModel.replaceNote(viewModel.selectedNote!!)
                } else if (note.noteId != null) {
                    viewModel.replaceNote(note)
                    viewModel.fetchNoteById(note.noteId!!)
                }
            }
        })
        // The tag check keeps a second sheet from opening while one with this tag is already
        // attached, for example if the selected-note LiveData emits again.
        if (supportFragmentManager.findFragmentByTag("ViewNotesActivity") == null) {
            noteSheet.show(supportFragmentManager , "ViewNotesActivity")
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.list.adapter = adapter
        viewModel.notes.observe(this) { notes: List<NoteData>? ->
            binding.header.root.visibility = View.GONE
            // A null or empty list shows the filter bar and a non-empty list hides it. The header
            // stays hidden in both cases.
            if (notes.isNullOrEmpty()) {
                binding.filterBar.root.visibility = View.VISIBLE
            } else {
                binding.filterBar.root.visibility = View.GONE
            }
            adapter.submitList(notes)
        }

        // Redraws only the item at the position the view model reports. A null position makes the
        // !! throw.
        viewModel.selectedPosition.observe(this) { position -> adapter.notifyItemChanged(position!!) }
        viewModel.loadNotes()

        binding.footer.icon.setOnClickListener {
            onBackPressed()
        }

        viewModel.selectedNoteLive.observe(this){

            showNoteEditor(it!!)
        }

        viewModel.errorMessage.observe(this){
            Toast.makeText(this,it,Toast.LENGTH_SHORT).show()
        }

        // Each emission opens the detail screen, passing the entity's id and property type as
        // extras.
        viewModel.propertyData.observe(this) { propertyData: EntityInfo? ->
            val intent = Intent(this, PropertyInDetailActivity::class.java)
            intent.putExtra("propertyId", propertyData!!.id)
            intent.putExtra("baseType", propertyData.propertyType)
            startActivity(intent)
        }


    }

}
