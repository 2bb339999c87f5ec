package com.selrezo.app.fragments

import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CalendarView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.NewPackersMoversActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.util.ReflectionHelpers

/** Packers and movers: the steps of NewPackersMoversActivity. */
@RunWith(RobolectricTestRunner::class)
class MovingDateStepTest {
    /** The moving date step, left for the priced quote and come back to by the quote's back arrow, still opens on today and asks the quote for today, as it did the first time. */
    @Test
    fun theDateStepOpensOnTodayAgainWhenComeBackToFromTheQuote() {
        val screen = Robolectric.buildActivity(NewPackersMoversActivity::class.java).setup().visible().get()
        screen.requestParamsMap["houseType"] = "BHK2"   // as the house type step before it writes
        val step = MovingDateFragment()
        screen.supportFragmentManager.beginTransaction()   // as the screen shows a step
            .replace(R.id.packers_container, step, MovingDateFragment.TAG).addToBackStack(MovingDateFragment.TAG).commit()
        idleUntil { step.isResumed }
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

        Finger.tap(screen.bookButton)   // "Get Moving Cost": the priced quote
        assertEquals(today, screen.requestParamsMap["movementDate"])
        idleUntil { screen.supportFragmentManager.findFragmentByTag(PackersMoversPriceFragment.TAG)?.isResumed == true }
        val quote = screen.supportFragmentManager.findFragmentByTag(PackersMoversPriceFragment.TAG)!!
        Finger.tap(quote.requireView().findViewById(R.id.back_button))
        idleUntil { step.isResumed }

        val shown = step.requireView().findViewById<CalendarView>(R.id.calendar_view).date
        assertEquals(today, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(shown)))
        Finger.tap(screen.bookButton)
        assertEquals(today, screen.requestParamsMap["movementDate"])
    }

    /** The quote edited (flow 3): the date step shows the date the quote was asked for, not today. */
    @Test
    fun theDateStepShowsTheQuotesDateWhenTheQuoteIsEdited() {
        val screen = Robolectric.buildActivity(NewPackersMoversActivity::class.java).setup().visible().get()
        val day = Calendar.getInstance()   // the next day after today that the step allows: a weekday from the 6th to the 24th
        do day.add(Calendar.DAY_OF_MONTH, 1) while (day.get(Calendar.DAY_OF_MONTH) !in 6..24
            || day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
        screen.requestParamsMap["houseType"] = "BHK2"   // as the quote was asked for, then edited from the quote (flow 3)
        screen.requestParamsMap["movementDate"] = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.time)
        screen.flowType = 3
        val step = MovingDateFragment()
        screen.supportFragmentManager.beginTransaction()
            .replace(R.id.packers_container, step, MovingDateFragment.TAG).addToBackStack(MovingDateFragment.TAG).commit()
        idleUntil { step.isResumed }

        val shown = step.requireView().findViewById<TextView>(R.id.selected_date_text).text.toString()
        assertEquals(SimpleDateFormat("dd MMMM yyyy").format(day.time), shown)
    }

    /** Find 95: the inter-city form's picked place is still being looked up when the screen closes; the look-up ends without crashing the app. */
    @Test
    fun aPlaceLookUpEndingAfterTheScreenClosedDoesNotCrash() {
        val looked = ArrayList<Runnable>()
        ShadowPausedAsyncTask.overrideExecutor(Executor { looked.add(it) })   // the look-up waits here until the test runs it
        val controller = Robolectric.buildActivity(NewPackersMoversActivity::class.java).setup().visible()
        val screen = controller.get()
        Finger.tap(screen.inspectionCheckBox)   // "Moving to another city": the inter-city form
        Finger.tap(screen.bookButton)
        idleUntil { screen.supportFragmentManager.findFragmentByTag(PackersMoversFormFragment.TAG)?.isResumed == true }
        val form = screen.supportFragmentManager.findFragmentByTag(PackersMoversFormFragment.TAG)!!
        val source = form.requireView().findViewById<AutoCompleteTextView>(R.id.source_text_field_container_packers_new_flow_form_layout)
        source.requestFocus()
        source.setText("hsr")
        idleUntil { (source.adapter?.count ?: 0) > 0 }
        // Robolectric leaves the window GONE, so the field does not open its list of suggestions itself as a device's does
        if (!source.isPopupShowing) source.showDropDown()
        shadowOf(Looper.getMainLooper()).idle()
        val suggestions = ReflectionHelpers.getField<Any>(source, "mPopup").let { it.javaClass.getMethod("getListView").invoke(it) as ListView }
        Finger.tap(suggestions.getChildAt(0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))   // the list takes the tap once its pressed state has shown
        assertEquals(1, looked.size)

        Thread { looked.forEach { it.run() } }.apply { start(); join() }   // the look-up runs on its thread while the screen is open
        controller.pause().stop().destroy()   // the screen is closed before its answer is handled
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, form.activity)   // the form has left its screen
    }

    /** The inter-city form: the inspection's date and time show just while the inspection box is ticked, which is when they are sent. */
    @Test
    fun theInspectionDateShowsJustWhenTheInspectionIsTicked() {
        val screen = Robolectric.buildActivity(NewPackersMoversActivity::class.java).setup().visible().get()
        Finger.tap(screen.inspectionCheckBox)   // "Moving to another city": the inter-city form
        Finger.tap(screen.bookButton)
        idleUntil { screen.supportFragmentManager.findFragmentByTag(PackersMoversFormFragment.TAG)?.isResumed == true }
        val form = screen.supportFragmentManager.findFragmentByTag(PackersMoversFormFragment.TAG) as PackersMoversFormFragment
        val inspection = form.requireView().findViewById<CheckBox>(R.id.house_inspection_check_packers_new_flow_form)
        val dateAndTime = form.requireView().findViewById<View>(R.id.inspection_date_container_packers_new_flow_form_layout)
        val params = HashMap<String, String>()

        assertTrue(inspection.isChecked)   // the form opens ticked, as the screen's box was
        form.fillRequestParams(params)
        assertTrue(params["houseInspectionDate"]!!.isNotEmpty())
        assertEquals(View.VISIBLE, dateAndTime.visibility)
        Finger.tap(inspection)
        form.fillRequestParams(params)
        assertEquals("", params["houseInspectionDate"])
        assertEquals(View.GONE, dateAndTime.visibility)
        Finger.tap(inspection)
        assertEquals(View.VISIBLE, dateAndTime.visibility)
    }
}
