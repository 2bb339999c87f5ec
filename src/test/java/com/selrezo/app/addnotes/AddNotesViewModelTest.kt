package com.selrezo.app.addnotes

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.di.NetworkModule
import com.selrezo.app.StubSession
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.viewnotes.ViewNotesActivity
import kotlinx.coroutines.runBlocking
import notes.NotesRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 28 (notes): a task saved in a property's note comes back when the note sheet is opened on that property again, and the notes screen lists it. */
@RunWith(RobolectricTestRunner::class)
class AddNotesViewModelTest {
    private fun sheet(repository: NotesRepository, hasNotes: Boolean) = AddNotesViewModel(repository,
        SavedStateHandle(mapOf("propertyId" to "p_rent_1", "propertyType" to "rent", "hasNotes" to hasNotes))).apply { loadNote() }

    private fun idle() { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun savedTaskComesBackWithTheNote() {
        StubSession.signIn("9000000002")
        AppPreferences.setUserId("u_tenant1")
        val repository = NotesRepository(NetworkModule.provideCoreApi(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient())))
        sheet(repository, false).apply { addTask("Check power backup") }.saveNote()
        for (i in 1..100) if (runBlocking { repository.fetchNotesByUser() }.responseBody?.notes.isNullOrEmpty()) idle()
        val reopened = sheet(repository, true)
        for (i in 1..100) if (reopened.noteLive.value == null) idle()
        assertEquals("Check power backup", reopened.noteLive.value!!.tasksMap!!["u_tenant1"]!![0].content)
        val list = Robolectric.buildActivity(ViewNotesActivity::class.java).setup().get().binding.list
        for (i in 1..100) if (list.adapter!!.itemCount == 0) idle()
        assertTrue(list.adapter!!.itemCount > 0)
    }
}
