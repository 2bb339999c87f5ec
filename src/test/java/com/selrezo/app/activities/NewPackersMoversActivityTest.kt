package com.selrezo.app.activities

import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.adapters.PlaceAutocompleteAdapter
import com.selrezo.app.fragments.MovingDateFragment
import com.selrezo.app.fragments.PackersHouseTypeFragment
import com.selrezo.app.fragments.PackersMoversFragment
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 24 (packers & movers, step by step): places, house type and date are priced by the backend, the quote is booked and thanked. */
@RunWith(RobolectricTestRunner::class)
class NewPackersMoversActivityTest {
    private fun open(): NewPackersMoversActivity {
        AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName("Bangalore"))
        val screen = Robolectric.buildActivity(NewPackersMoversActivity::class.java).setup().get()
        screen.bookButton.performClick() // "Get Quote": the places step
        AppSignIn.idleUntil { screen.supportFragmentManager.findFragmentByTag(PackersMoversFragment.TAG)?.view != null }
        return screen
    }

    private fun step(screen: NewPackersMoversActivity, tag: String): View {
        AppSignIn.idleUntil { screen.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return screen.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** Picks the first suggestion for the typed text, as a tap in the drop-down does; the place is then geocoded. */
    private fun pick(input: AutoCompleteTextView, typed: String, place: String, latitude: Double) {
        val suggestions = input.adapter as PlaceAutocompleteAdapter
        suggestions.filter.filter(typed)
        AppSignIn.idleUntil { suggestions.count > 0 }
        input.setText(place)
        AppController.getInstance().latitude = 0.0
        input.onItemClickListener.onItemClick(ListView(input.context).apply { adapter = suggestions }, null, 0, 0)
        AppSignIn.idleUntil { AppController.getInstance().latitude == latitude }
    }

    @Test
    fun moveIsPricedBookedAndThanked() {
        AppSignIn.signIn("9000000002")
        val screen = open()
        val places = step(screen, PackersMoversFragment.TAG)
        pick(places.findViewById(R.id.source_location_input), "kora", "Koramangala, Bangalore", 12.9352)
        pick(places.findViewById(R.id.destination_location_input), "hsr", "HSR Layout, Bangalore", 12.9116)
        places.findViewById<EditText>(R.id.pickup_floor_input).setText("2")
        places.findViewById<EditText>(R.id.delivery_floor_input).setText("1")
        places.findViewById<CheckBox>(R.id.delivery_lift_checkbox).isChecked = true
        screen.bookButton.performClick()

        step(screen, PackersHouseTypeFragment.TAG).findViewById<View>(R.id.rb_bhk2).performClick()
        screen.bookButton.performClick()

        // the last day that can be picked in the month shown
        val days = step(screen, MovingDateFragment.TAG).findViewById<ViewGroup>(R.id.calendar_container).let { container ->
            AppSignIn.idleUntil { container.childCount > 0 }
            generateSequence(listOf<View>(container)) { level -> level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }.ifEmpty { null } }.flatten()
        }
        val day = days.last { it.tag is Date && it.isEnabled }
        day.performClick()
        screen.bookButton.performClick() // "Get Moving Cost"

        AppSignIn.idleUntil { screen.quoteCardLayout.visibility == View.VISIBLE }
        // 2 BHK at 9000, plus two floors without a lift at 250 each; 10% of it in advance
        assertEquals("Pay " + AppUtilities2.formatRupeesRounded(950.0) + " Advance", screen.headerText.text.toString())
        screen.quoteCardLayout.performClick()
        AppSignIn.idleUntil { screen.isFinishing }

        val sent = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("packers_movers").let { it.getJSONObject(it.length() - 1) }
        assertEquals("BHK2", sent.getString("houseType"))
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.tag as Date), sent.getString("movementDate"))
        assertEquals("Koramangala, Bangalore", sent.getString("fromPlace"))
        assertEquals("9500.0", sent.getString("total"))
        assertEquals("9000000002", sent.getString("userPhone"))
        val thanks = shadowOf(screen).nextStartedActivity
        assertEquals(PackersMoversThankYouActivity::class.java.name, thanks.component!!.className)
        val thankYou = Robolectric.buildActivity(PackersMoversThankYouActivity::class.java, thanks).setup().get()
        assertEquals("Order ID : " + sent.getString("identifierToken"), thankYou.findViewById<TextView>(R.id.orderIdText).text.toString())
    }

    @Test
    fun placesStepNamesTheFieldToFill() {
        val screen = open()
        val places = step(screen, PackersMoversFragment.TAG)
        val source = places.findViewById<AutoCompleteTextView>(R.id.source_location_input)
        screen.bookButton.performClick()
        assertEquals("Source location cannot be empty", source.error.toString())
        source.setText("Koramangala") // typed, never picked from the suggestions
        screen.bookButton.performClick()
        assertEquals("Invalid location", source.error.toString())
        pick(source, "kora", "Koramangala, Bangalore", 12.9352)
        screen.bookButton.performClick()
        assertEquals("Enter valid floor for pickup location", places.findViewById<EditText>(R.id.pickup_floor_input).error.toString())
        assertNull(screen.supportFragmentManager.findFragmentByTag(PackersHouseTypeFragment.TAG))
    }
}
