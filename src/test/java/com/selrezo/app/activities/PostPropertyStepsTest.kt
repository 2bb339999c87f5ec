package com.selrezo.app.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.fragments.LocalityDetailsFragment
import com.selrezo.app.fragments.PostPropertyAmenitiesFragment
import com.selrezo.app.fragments.PropertyDetailsFragment2
import com.selrezo.app.utilities.AppUtilities2
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Job 14 (post a property): a step with a required field left empty says so and stays; on step 1 the commercial rent is picked by its word. */
@RunWith(RobolectricTestRunner::class)
class PostPropertyStepsTest {
    @After
    fun realSpinnerSelectionOff() { System.clearProperty("robolectric.useRealSpinnerSelection") }

    private lateinit var steps: NBPostPropertyDetailActivity

    /** Signs the owner in and saves step 1, which creates the listing and opens the steps. */
    private fun openSteps() {
        steps = Robolectric.buildActivity(NBPostPropertyDetailActivity::class.java, saveStep1()).setup().get()
    }

    /** Signs the owner in, lets [pick] choose on step 1, fills it and saves it; the screen it starts. */
    private fun saveStep1(pick: (NBPostPropertyDetailStep1) -> Unit = {}): Intent {
        // the double-tap guard's last tap time is static: another test's taps must not count here
        ReflectionHelpers.setStaticField(AppUtilities2::class.java, "lastClickTime", 0L)
        AppSignIn.signIn("9000000014")
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val step1 = Robolectric.buildActivity(NBPostPropertyDetailStep1::class.java).setup().get()
        pick(step1)
        step1.findViewById<EditText>(R.id.nameInput).setText("Kiran")
        step1.findViewById<EditText>(R.id.emailInput).setText("kiran@example.com")
        step1.findViewById<EditText>(R.id.phoneInput).setText("9000000014")
        val city = step1.findViewById<Spinner>(R.id.city_spinner)
        city.setSelection((0 until city.count).first { city.getItemAtPosition(it) == "Bangalore" })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        step1.findViewById<View>(R.id.saveButton).performClick()
        AppSignIn.idleUntil { shadowOf(step1).peekNextStartedActivity() != null }
        return shadowOf(step1).nextStartedActivity
    }

    private inline fun <reified T : Fragment> step(): T = steps.pagerAdapter.run { getItem((0 until count - 1).first { getItem(it) is T }) as T }

    private fun <V : View> Fragment.v(id: Int): V = requireView().findViewById(id)

    /** Taps a step's button for a check that answers at once. */
    private fun tap(button: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun fillDetails(size: String) = step<PropertyDetailsFragment2>().run {
        v<Spinner>(R.id.buildingTypeSpinner).setSelection(2)
        v<Spinner>(R.id.typeSpinner).setSelection(3)
        v<EditText>(R.id.pinned_7f0a116f).setText(size)          // built-up area
        v<Spinner>(R.id.pinned_7f0a1152).setSelection(3)         // property age
        v<Spinner>(R.id.pinned_7f0a07a5).setSelection(3)         // floor
        v<Spinner>(R.id.pinned_7f0a07a7).setSelection(5)         // total floors
    }

    private fun fillAmenities(gym: Boolean) = step<PostPropertyAmenitiesFragment>().run {
        v<View>(R.id.iv_plus_bathroom).performClick()
        v<Spinner>(R.id.spinner_who_has_keys).setSelection(1)
        v<View>(R.id.rb_nonveg_pref_yes).performClick()
        v<View>(R.id.rb_gated_yes).performClick()
        if (gym) v<View>(R.id.rb_gym_yes).performClick()
    }

    @Test
    fun commercialRentIsPickedByItsWord() {
        val next = saveStep1 { step1 ->
            Finger.tap(Finger.shown(step1.window.decorView, "Commercial")!!)
            val choices = step1.findViewById<View>(R.id.commercial_rg)
            listOf("Sale", "Rent").forEach { Finger.tap(Finger.shown(choices, it)!!) }
        }
        assertEquals(NBCommercialPYPDetailActivity::class.java.name, next.component?.className)
        assertEquals(0, next.getIntExtra("main_property_type", -1))   // 0: commercial rent
    }

    @Test
    fun aStepWithAnEmptyRequiredFieldSaysSoAndStays() {
        openSteps()
        fillDetails("")
        tap(step<PropertyDetailsFragment2>().v(R.id.submitButton))
        assertEquals(0, steps.viewPager.currentItem)
        assertEquals(R.drawable.query_dailog_selectpre_previous, shadowOf(step<PropertyDetailsFragment2>().v<View>(R.id.pinned_7f0a1170).background).createdFromResId)

        steps.skipNextPage = true
        steps.viewPager.currentItem = 1
        step<LocalityDetailsFragment>().v<EditText>(R.id.streetName).setText("4th Cross")
        tap(step<LocalityDetailsFragment>().v(R.id.saveButton))
        assertEquals(1, steps.viewPager.currentItem)
        assertEquals("Please select locality within the city!", ShadowToast.getTextOfLatestToast())

        steps.skipNextPage = true
        steps.viewPager.currentItem = 3
        fillAmenities(gym = false)
        tap(step<PostPropertyAmenitiesFragment>().v(R.id.button_save_amenity))
        assertEquals(3, steps.viewPager.currentItem)
        assertEquals("Please select Gym preference", ShadowToast.getTextOfLatestToast())
    }

    /** Find 96: amenities ticked but not yet saved are still ticked when the app comes back from the background. */
    @Test
    fun anAmenityTickedButNotSavedStaysTickedWhenTheAppComesBack() {
        val screen = Robolectric.buildActivity(NBPostPropertyDetailActivity::class.java, saveStep1()).setup()
        steps = screen.get()
        steps.skipNextPage = true
        steps.viewPager.currentItem = 3
        shadowOf(Looper.getMainLooper()).idle()
        step<PostPropertyAmenitiesFragment>().v<CheckBox>(R.id.check_club).performClick()
        screen.pause().stop().restart().resume()   // the app goes to the background and comes back
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(step<PostPropertyAmenitiesFragment>().v<CheckBox>(R.id.check_club).isChecked)
    }

    @Test
    fun anAmenitySavedAsNoStaysUncheckedWhenThePageReturns() {
        // every save writes each amenity's flag, so a servant room left unticked is saved as false
        AppController.getInstance().savedAmenitiesJson = "{\"CLUB\":true,\"SERVANT\":false}"
        try {
            openSteps()
            steps.skipNextPage = true
            steps.viewPager.currentItem = 3
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(step<PostPropertyAmenitiesFragment>().v<CheckBox>(R.id.check_club).isChecked)
            assertFalse(step<PostPropertyAmenitiesFragment>().v<CheckBox>(R.id.check_servant_room).isChecked)
        } finally {
            AppController.getInstance().savedAmenitiesJson = ""
        }
    }
}
