package com.selrezo.app.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.fragments.AdditionalInfoFragment2
import com.selrezo.app.fragments.LocalityDetailsFragment
import com.selrezo.app.fragments.PostPropertyAmenitiesFragment
import com.selrezo.app.fragments.PostPropertyDetailsFragment
import com.selrezo.app.fragments.PropertyDetailsFragment2
import com.selrezo.app.fragments.PropertyImagesFragment
import com.selrezo.app.fragments.PropertyVideosFragment
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch
import com.selrezo.app.utilities.SearchableSpinner
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Job 14 (post a property), from the list-your-property link: a new owner starts posting, picks the resale tab, fills the steps by typing and tapping, and the backend holds the sale flat with its ownership and amenities; the owner's listings then date it today (job 15), and the account that posting made reads its phone unverified (no OTP was checked). */
@RunWith(RobolectricTestRunner::class)
class PostPropertyTest {
    @Test
    fun newOwnerPostsAFlatForSaleWithItsOwnership() {
        val id = PostWalk.post(sale = true, phone = "9000000141").second
        val served = JSONObject(URL(ApiUrls.propertyV3AltUrl + id).readText()).getJSONObject("data")
        assertEquals(listOf("BUY", "LEASEHOLD", "30", "MARBLE_GRANITE", "HSR Layout", "true"),
            listOf("productType", "ownershipType", "leaseYears", "flooring", "locality", "ea__gym").map { served.get(it).toString() })
        // job 15: in the owner's listings (the mylisting link) the new flat reads the day it was posted
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", ApiUrls.baseUrl + "mylisting")).setup().get()
        val list = AppSignIn.opened(splash, MyListingsActivity::class.java).findViewById<RecyclerView>(R.id.android_list)
        AppSignIn.idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Posted on " + java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.ENGLISH).format(java.util.Date()),
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.address_text).text.toString())
        // the account that posting made has had no OTP checked: its profile shows the phone unverified
        val profile = Robolectric.buildActivity(NBMyProfileActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/myprofile", NBMyProfileActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { profile.findViewById<View>(R.id.textview_email_verification_button).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, profile.findViewById<View>(R.id.textview_phone_verification).visibility)
    }
}

/** The posting walk from the list-your-property link to the post confirmation, shared with the clone test (job 16). */
object PostWalk {
    private fun idle(ms: Long = 700) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The list that a spinner's popup, a searchable spinner's sheet or a suggestion field's popup shows (null when none is shown). */
    private fun popupList(owner: View): ListView? = (if (owner is SearchableSpinner) ReflectionHelpers.getField<DialogFragment>(owner, "dialog").dialog?.findViewById(R.id.sheet_listView)
        else ReflectionHelpers.getField<Any>(owner, "mPopup")?.let { p -> p.javaClass.getMethod("getListView").invoke(p) as ListView? })?.takeIf { it.isShown }

    /** Taps the list's item labelled [label] (scrolled into the list, as a finger would). */
    private fun tapItem(list: ListView, label: String? = null) {
        val at = if (label == null) 0 else (0 until list.count).first { list.getItemAtPosition(it).toString() == label }
        list.setSelection(at)
        idle(100)
        Finger.tap(list.getChildAt(at - list.firstVisiblePosition))
        idle(300)
    }

    /** Taps the spinner, then the item labelled [label] in the list it opens. */
    fun choose(spinner: Spinner, label: String) {
        Finger.tap(spinner)
        idle(300)
        tapItem(popupList(spinner)!!, label)
        assertEquals(label, spinner.selectedItem.toString())
    }

    private lateinit var steps: NBPostPropertyDetailActivity
    private inline fun <reified T : Fragment> step(): T = steps.pagerAdapter.run { getItem((0 until count).first { getItem(it) is T }) as T }
    private fun <V : View> Fragment.v(id: Int): V = requireView().findViewById(id)

    /** Taps the step's button and waits until the pager leaves the page. */
    private fun save(button: View) {
        val page = steps.viewPager.currentItem
        idle()
        Finger.tap(button)
        AppSignIn.idleUntil { steps.viewPager.currentItem != page }
        assertEquals("page $page did not go on (${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()})", page + 1, steps.viewPager.currentItem)
        repeat(60) { idle(16); steps.viewPager.computeScroll() } // drawn frames: the pager ends its slide to the page, as a device's frames do
    }

    /** On Lease shows the lease row with its label and hint; saved empty, the step stays and marks the row, then the owner types the years in it. */
    private fun leaseYears(details: PropertyDetailsFragment2) = details.run {
        val row = v<View>(R.id.leaseYearsLayout)
        val label = v<TextView>(R.id.leaseYearsLabel)
        val years = v<EditText>(R.id.leaseYearInput)
        idle()
        assertEquals(listOf("Lease year*", "enter in years"), listOf(label.text, years.hint).map { "$it" })
        assertTrue("the label reads on the window", label.isShown && label.width > 0 && label.height > 0)
        Finger.tap(v(R.id.submitButton))
        idle()
        assertEquals(0, steps.viewPager.currentItem)
        assertEquals(R.drawable.query_dailog_selectpre_previous, shadowOf(row.background).createdFromResId)
        assertEquals(row, years.parent)   // the marked row is the field's own
        Finger.tap(years)
        years.setText("30")
    }

    /** Posts a 2 BHK in HSR Layout as a new owner [phone]; answers the post confirmation and the new listing's id. */
    fun post(sale: Boolean, phone: String): Pair<NbPostPropertyConfirmationActivity, String> {
        // the double-tap guard's last tap time is static: another test's taps must not count here
        ReflectionHelpers.setStaticField(AppUtilities2::class.java, "lastClickTime", 0L)
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", ApiUrls.baseUrl + "list-your-property-for-rent-sale")).setup().get()
        val landing = AppSignIn.opened(splash, NewPostYourPropertyActivity::class.java)
        Finger.tap(landing.findViewById(R.id.btnStartPosting))
        val step1 = AppSignIn.opened(landing, NBPostPropertyDetailStep1::class.java)
        Finger.tap(step1.findViewById(if (sale) R.id.container_resale_property else R.id.containerRentProperty))
        step1.findViewById<EditText>(R.id.nameInput).setText("Meera Iyer")
        step1.findViewById<EditText>(R.id.emailInput).setText("meera$phone@example.com")
        step1.findViewById<EditText>(R.id.phoneInput).setText(phone)
        choose(step1.findViewById(R.id.city_spinner), "Bangalore")
        idle()
        Finger.tap(step1.findViewById(R.id.saveButton))
        steps = AppSignIn.opened(step1, NBPostPropertyDetailActivity::class.java)
        val id = AppController.getInstance().propertyId

        step<PropertyDetailsFragment2>().run {
            choose(v(R.id.buildingTypeSpinner), "Independent House/Villa")
            choose(v(R.id.typeSpinner), "2 BHK")
            v<EditText>(R.id.pinned_7f0a116f).setText("1100")          // built-up area
            choose(v(R.id.pinned_7f0a1152), "1-3 years")                // property age
            choose(v(R.id.pinned_7f0a07a5), "2")                        // floor
            choose(v(R.id.pinned_7f0a07a7), "4")                        // total floors
            if (sale) choose(v(R.id.facingSpinner), "East")
            if (sale) choose(v(R.id.ownershipSpinner), "On Lease")
            if (sale) choose(v(R.id.flooringSpinner), "Marble/Granite")
            if (sale) leaseYears(this)
            save(v(R.id.submitButton))
        }
        step<LocalityDetailsFragment>().run {
            val input = v<AutoCompleteTextViewWithRecentSearch>(R.id.localityInput)
            input.requestFocus()
            input.setText("hsr")
            AppSignIn.idleUntil { input.adapter.count > 0 }
            // Robolectric leaves the window GONE, so the field does not open its list of suggestions itself as a device's does
            if (!input.isPopupShowing) input.showDropDown()
            tapItem(popupList(input)!!)
            AppSignIn.idleUntil { AppController.getInstance().propertyFormData["latitude"] != null }
            v<EditText>(R.id.streetName).setText("4th Cross")
            save(v(R.id.saveButton))
        }
        step<PostPropertyDetailsFragment>().run {
            if (sale) {
                v<EditText>(R.id.et_price).setText("9500000")
                v<EditText>(R.id.et_maintenance).setText("3000")
            } else {
                v<EditText>(R.id.et_rent).setText("25000")
                v<EditText>(R.id.et_deposit).setText("100000")
                repeat(60) { idle(16); requireView().computeScroll() } // drawn frames: the form ends its scroll to the typed field
                Finger.tap(v(R.id.leaseFamily))
            }
            v<EditText>(R.id.et_SelectDate).setText("01/02/2027")
            choose(v(R.id.furnishing_spinner), "Semi Furnished")
            choose(v(R.id.sp_parking), "None")
            save(v(R.id.btn_next))
        }
        step<PostPropertyAmenitiesFragment>().run {
            Finger.tap(v(R.id.iv_plus_bathroom))
            choose(v(R.id.spinner_who_has_keys), "I will show")
            Finger.tap(v(R.id.rb_nonveg_pref_yes))
            Finger.tap(v(R.id.rb_gated_yes))
            Finger.tap(v(R.id.rb_gym_yes))
            save(v(R.id.button_save_amenity))
        }
        save(step<PropertyImagesFragment>().v(R.id.next_button))
        save(step<PropertyVideosFragment>().v(R.id.pvf_done_btn))
        if (sale) step<AdditionalInfoFragment2>().run {
            choose(v(R.id.khataSp), "Yes, A-Khata")
            choose(v(R.id.saleDeedSp), "Yes")
            choose(v(R.id.occupationCertificateSp), "Yes")
            choose(v(R.id.propertyTaxSp), "Yes")
            save(v(R.id.btn_next))
        }
        idle()
        Finger.tap(steps.pagerAdapter.getItem(steps.viewPager.currentItem).v(R.id.button_save_schedule))
        return AppSignIn.opened(steps, NbPostPropertyConfirmationActivity::class.java) to id
    }
}
