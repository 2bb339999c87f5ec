package com.selrezo.app.activities

import android.Manifest
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.CalendarView
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 13 (schedule a visit): on a rental opened from its link the user taps Schedule, picks tomorrow and an offered slot; the success screen shows that slot, the backend holds the visit and its lead, and the appointments (a visits link) list it under its date at its time, with the owner's name and the status (awaiting the owner). */
@RunWith(RobolectricTestRunner::class)
class ScheduleVisitTest {
    @Test
    fun schedulesAnOfferedSlotFromTheDetails() {
        val screen = detailsScheduler("9000000131", "p_rent_2")
        val slots = tomorrowsTimes(screen)
        val slot = slots.getChildAt(0).findViewById<RadioButton>(R.id.rbTimeSlot)
        Finger.tap(slot)
        Finger.tap(screen.findViewById(R.id.btnScheduleVisit))
        var done: Intent? = null
        AppSignIn.idleUntil { shadowOf(screen).nextStartedActivity?.takeIf { it.component?.className == ScheduleSuccessActivity::class.java.name }?.also { done = it } != null }
        assertEquals(ScheduleSuccessActivity::class.java.name, done?.component?.className)

        val shown = Robolectric.buildActivity(ScheduleSuccessActivity::class.java, done).setup().visible().get().findViewById<TextView>(R.id.tvDate).text.toString()
        assertTrue("$shown, slot ${slot.text}", shown.endsWith(" at " + slot.text))

        val state = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText())
        val visits = state.getJSONArray("visits")
        val visit = (0 until visits.length()).map { visits.getJSONObject(it) }.single { it.optString("propertyId") == "p_rent_2" && it.optString("phone") == "9000000131" }
        // the lead's status is its own call, sent with the booking
        assertEquals(visit.getString("visitTime"), state.getJSONArray("common/lead/instantbook").getJSONObject(0).getString("visit_time"))

        // the tenant's appointments (a visits link) show the visit under its date, at its time
        val appointments = Robolectric.buildActivity(MyAppointmentsActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/property/visits/tenant", MyAppointmentsActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { (appointments.findViewById<RecyclerView>(R.id.nb__appointment_list)?.childCount ?: 0) > 0 }
        val at = Date(visit.getString("visitTime").toLong())
        val time = SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(at)
        assertEquals(SimpleDateFormat("EEEE, dd MMM yyyy", Locale.ENGLISH).format(at), appointments.findViewById<TextView>(R.id.nb__date_text).text.toString())
        val list = appointments.findViewById<RecyclerView>(R.id.nb__appointment_list)
        assertTrue("the row at $time is shown", Finger.scrollUntil(list) { Finger.shown(list, time) != null })
        val row = list.findContainingItemView(Finger.shown(list, time)!!)!!
        // with the owner's name and the visit's status
        assertEquals("Owner: Asha Rao", row.findViewById<TextView>(R.id.appointment_name_text).text.toString())
        assertEquals("Status: Awaiting the owner's confirmation", row.findViewById<TextView>(R.id.status_text).text.toString())
        // and its two buttons say what they do
        assertEquals(listOf("Call owner", "Directions"), listOf(R.id.primary_button, R.id.secondary_button).map { row.findViewById<TextView>(it).text.toString() })
    }

    /** The owner saves Everyday 11 AM to 3 PM; the details page's "Schedule a visit" then offers a tenant tomorrow only the hours within it (not the seed's 09:00 AM and the like), the afternoon's reached by its word, and the visit booked there lies within the slot. */
    @Test
    fun theDetailsSchedulerOffersAndBooksTheOwnersSlot() {
        ownerSavesEverydaySlot("p_rent_1", 11, 15)
        val screen = detailsScheduler("9000000157", "p_rent_1")
        val slots = tomorrowsTimes(screen)
        assertEquals(listOf("11:00 AM"), Finger.texts(slots))
        Finger.tap(Finger.shown(screen.window.decorView, "Afternoon")!!)
        assertEquals(listOf("12:00 PM", "01:00 PM", "02:00 PM"), Finger.texts(slots))
        Finger.tap(Finger.shown(slots, "02:00 PM")!!)
        assertEquals("02:00 PM", booked(screen, "p_rent_1", "9000000157"))
    }

    /** The owner saves Everyday 8 to 11 PM on p_rent_3; a tenant books today's 10:00 PM from the details page's "Schedule a visit"; a second tenant's "Schedule a visit", past its suggestion page by "Choose another time", then shows the times list with today's 10:00 PM disabled, and the time the second books (tomorrow's 09:00 PM) is recorded. */
    @Test
    fun aSecondTenantSeesTheTakenTimeDisabledAndBooksAnother() {
        ownerSavesEverydaySlot("p_rent_3", 20, 23)
        val first = detailsScheduler("9000000162", "p_rent_3")
        Finger.tap(Finger.shown(first.window.decorView, "Evening")!!)
        Finger.tap(Finger.shown(first.findViewById(R.id.rvSlots), "10:00 PM")!!)
        booked(first, "p_rent_3", "9000000162")

        val second = detailsScheduler("9000000163", "p_rent_3")
        Finger.tap(Finger.shown(second.window.decorView, "Evening")!!)
        assertEquals(false, Finger.shown(second.findViewById(R.id.rvSlots), "10:00 PM")?.isEnabled)
        Finger.tap(Finger.shown(tomorrowsTimes(second), "09:00 PM")!!)
        assertEquals("09:00 PM", booked(second, "p_rent_3", "9000000163"))
    }

    /** The owner saves Everyday 8 to 11 PM on p_flat_1; a tenant's "Schedule a visit" opens the suggestion page on today's earliest time, 08:00 PM, with its two buttons, and its "Schedule visit" books it; a second tenant's suggestion is then the next time still free, 09:00 PM (not the first's), and books it. */
    @Test
    fun theSuggestedVisitIsTheEarliestFreeTimeAndBooks() {
        ownerSavesEverydaySlot("p_flat_1", 20, 23)
        for ((phone, time) in listOf("9000000166" to "08:00 PM", "9000000167" to "09:00 PM")) {
            val screen = scheduleAVisit(phone, "p_flat_1")
            val page = screen.window.decorView
            assertTrue("$time suggested: ${Finger.texts(page)}", listOf(time, "Schedule visit", "Choose another time").all { Finger.shownInWindow(page, it) != null })
            assertEquals(time, booked(screen, "p_flat_1", phone))
        }
    }

    /** A tenant books tomorrow's first free time on p_rent_3 from its details page; the owner, in My Appointments (its link), taps "Reject" on that tenant's row; the tenant's details page, opened again, shows no booked box (its date, time and day) once its fetch of the tenant's state there has come. */
    @Test
    fun aVisitTheOwnerRejectedIsNoLongerShownAsBooked() {
        val screen = detailsScheduler("9000000171", "p_rent_3")
        val slots = tomorrowsTimes(screen)
        Finger.tap((0 until slots.childCount).map { slots.getChildAt(it).findViewById<RadioButton>(R.id.rbTimeSlot) }.first { it.isEnabled })
        booked(screen, "p_rent_3", "9000000171")

        AppSignIn.signIn("9000000001")
        val owner = Robolectric.buildActivity(MyAppointmentsActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/property/visits/owner", MyAppointmentsActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { (owner.findViewById<RecyclerView>(R.id.rvAppointments)?.childCount ?: 0) > 0 }
        val list = owner.findViewById<RecyclerView>(R.id.rvAppointments)
        fun row() = Finger.shown(list, "Owner: User 9000000171")?.let { list.findContainingItemView(it) }
        assertTrue("the tenant's row is shown", Finger.scrollUntil(list) { row() != null })
        Finger.tap(Finger.shown(row()!!, "Reject")!!)
        AppSignIn.idleUntil { row()?.let { Finger.shown(it, "Rejected") } != null }
        assertNotNull(row()?.let { Finger.shown(it, "Rejected") })

        AppSignIn.signIn("9000000171")
        var fetched = false   // the page's fetch of the tenant's state on the listing (contact, visit) delivered
        AppController.getInstance().requestQueue.addRequestEventListener { r, e -> fetched = fetched || e == RequestQueue.RequestEvent.REQUEST_FINISHED && r.url.startsWith(ApiUrls.contactedUserUrl + "p_rent_3") }
        val page = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/p_rent_3/detail-page")).setup().visible().get()
        AppSignIn.idleUntil { fetched }
        assertTrue(fetched)
        assertEquals(listOf("", "", ""), listOf(R.id.date, R.id.time, R.id.day).map { page.findViewById<TextView>(it).text.toString() })
    }

    /** A tenant holds one visit on Kiran Shah's flat on a day weeks ahead and seven the day after; Kiran's My Appointments (its link), its list scrolled so the later day's divider is the top row, heads the list with that later day, not the day above it. */
    @Test
    fun theOwnersListIsHeadedByTheDayOfTheTopDivider() {
        AppSignIn.signIn("9000000181")
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 40) }
        fun book(hour: Int) = URL(ApiUrls.baseUrl + "api/v1/slot/p_rent_4/book?visit_date=" + SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.time) + "&visit_time=$hour:00")
            .openConnection().apply { setRequestProperty("Cookie", AppSignIn.cookie()) }.getInputStream().close()
        book(10)
        day.add(Calendar.DAY_OF_MONTH, 1)
        (9..15).forEach { book(it) }
        val later = SimpleDateFormat("EEEE, dd MMM yyyy", Locale.ENGLISH).format(day.time)

        AppSignIn.signIn("9000000006")
        val owner = Robolectric.buildActivity(MyAppointmentsActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/property/visits/owner", MyAppointmentsActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { (owner.findViewById<RecyclerView>(R.id.rvAppointments)?.childCount ?: 0) > 0 }
        val list = owner.findViewById<RecyclerView>(R.id.rvAppointments)
        assertTrue("the later day's divider is shown", Finger.scrollUntil(list) { Finger.shown(list, later) != null })
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(list.getChildAdapterPosition(list.findContainingItemView(Finger.shown(list, later)!!)!!), 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(later, owner.findViewById<TextView>(R.id.H_Fragments_ActionBar_ScreenTitle).text.toString())
    }

    /** A tenant holds a visit on Kiran Shah's flat; Kiran's My Appointments (its link) lists it, the device is then signed in to the tenant's account, and Kiran taps "Reject" on the row and leaves the list at once: the refusal that the backend answers lands after the list has gone and is let be. */
    @Test
    fun aRejectAnsweredAfterTheListIsLeftIsLetBe() {
        AppSignIn.signIn("9000000182")
        val day = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 50) }.time)
        URL(ApiUrls.baseUrl + "api/v1/slot/p_rent_4/book?visit_date=$day&visit_time=11:00").openConnection().apply { setRequestProperty("Cookie", AppSignIn.cookie()) }.getInputStream().close()

        AppSignIn.signIn("9000000006")
        val screen = Robolectric.buildActivity(MyAppointmentsActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/property/visits/owner", MyAppointmentsActivity::class.java)).setup().visible()
        AppSignIn.idleUntil { (screen.get().findViewById<RecyclerView>(R.id.rvAppointments)?.childCount ?: 0) > 0 }
        val list = screen.get().findViewById<RecyclerView>(R.id.rvAppointments)
        fun row() = Finger.shown(list, "Owner: User 9000000182")?.let { list.findContainingItemView(it) }
        assertTrue("the tenant's row is shown", Finger.scrollUntil(list) { row() != null })
        AppSignIn.signIn("9000000182")   // the backend now refuses the reject: not the owner
        Finger.tap(Finger.shown(row()!!, "Reject")!!)   // with no idling after it: the answer must not land before the list is left
        screen.pause().stop().destroy()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }   // its answer lands
        assertTrue(screen.get().isDestroyed)
    }

    /** The times list of [screen] once "Tomorrow", tapped by its words, has brought that day's times. */
    private fun tomorrowsTimes(screen: ScheduleVisitActivity): RecyclerView {
        val slots = screen.findViewById<RecyclerView>(R.id.rvSlots)
        val today = slots.adapter
        Finger.tap(Finger.shown(screen.window.decorView, "Tomorrow")!!)
        AppSignIn.idleUntil { slots.adapter !== today && slots.childCount > 0 }
        return slots
    }

    /** "Schedule visit" tapped on [screen]'s page on top: once booked, the time of day of the visit that the stand-in records for [phone] on [listing]. */
    private fun booked(screen: ScheduleVisitActivity, listing: String, phone: String): String {
        Finger.tap(Finger.shown(screen.supportFragmentManager.fragments.last { it.isVisible }.requireView(), "Schedule visit")!!)   // the times list lies over the suggestion page, which stays shown
        AppSignIn.opened(screen, ScheduleSuccessActivity::class.java)
        val visits = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("visits")
        val visit = (0 until visits.length()).map { visits.getJSONObject(it) }.single { it.optString("propertyId") == listing && it.optString("phone") == phone }
        return SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(Date(visit.getString("visitTime").toLong()))
    }

    /** The user [phone] opens [listing]'s details page and its "Schedule a visit"; the scheduler on its times list ("Choose another time" on the suggestion page, as times are left today), once its day's times have come. */
    private fun detailsScheduler(phone: String, listing: String): ScheduleVisitActivity {
        val screen = scheduleAVisit(phone, listing)
        Finger.tap(Finger.shown(screen.window.decorView, "Choose another time")!!)
        val slots = screen.findViewById<RecyclerView?>(R.id.rvSlots)
        assertNotNull("the times list: ${Finger.texts(screen.window.decorView)}", slots)
        // today's slots have come: listed, or the list hidden when none is open (the "not available" line shows before any reply, so it proves none came)
        AppSignIn.idleUntil { slots!!.adapter!!.itemCount > 0 || slots.visibility == View.GONE }
        return screen
    }

    /** The user [phone] opens [listing]'s details page and its "Schedule a visit"; the scheduler as it opens. */
    private fun scheduleAVisit(phone: String, listing: String): ScheduleVisitActivity {
        AppSignIn.signIn(phone)
        val details = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/$listing/detail-page", PropertyInDetailActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { details.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        Finger.tap(Finger.shown(details.window.decorView, "Schedule a visit")!!)
        return AppSignIn.opened(details, ScheduleVisitActivity::class.java)
    }

    /** The owner (Asha Rao) sets an Everyday slot from [from] to [to] o'clock by touch from [listing]'s page (its slot entry, the time pickers) and saves it; the page is returned. */
    private fun ownerSavesEverydaySlot(listing: String, from: Int, to: Int): PropertyInDetailActivity {
        AppSignIn.signIn("9000000001")
        val page = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/$listing/detail-page")).setup().visible().get()
        AppSignIn.idleUntil { page.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        Finger.tap(Finger.shown(page.window.decorView, "Update Slot")!!)
        val owner = AppSignIn.opened(page, SchedulerSummaryOwnerActivity::class.java)
        val slot = owner.window.decorView
        Finger.tap(Finger.shown(slot, "Everyday")!!)
        for ((field, hour) in listOf("Start Time" to from, "End Time" to to)) {
            Finger.tap(Finger.shown(slot, field)!!)
            (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(hour, 0); Finger.tap(getButton(DialogInterface.BUTTON_POSITIVE)) }   // the dial turned to the hour, then OK
        }
        Finger.tap(Finger.shown(slot, "Save Slot")!!)
        AppSignIn.idleUntil { owner.isFinishing }   // saved, the screen closes
        return page
    }

    /** The owner sets a visit slot from the listing's page (its slot entry; Everyday, 2 to 4 PM on the time pickers), which the slot screen shows when opened again; a tenant's scheduler (a listing card's contact, then its visit button) then offers only times within it. */
    @Test
    fun theOwnersSlotIsWhatATenantIsOffered() {
        val page = ownerSavesEverydaySlot("p_rent_2", 14, 16)
        Finger.tap(Finger.shown(page.window.decorView, "Update Slot")!!)
        val again = AppSignIn.opened(page, SchedulerSummaryOwnerActivity::class.java).window.decorView
        AppSignIn.idleUntil { Finger.shown(again, "04:00 PM") != null }
        assertTrue(Finger.shown(again, "02:00 PM") != null && Finger.shown(again, "04:00 PM") != null)

        assertEquals(listOf("02:00 PM", "03:00 PM"), offered(scheduler(contactSent("9000000133"))))
    }

    /** The user [phone] contacts the owner of the HSR listings' first card; the contact-sent page, once it has the home it fetched (its buttons act from then on). */
    private fun contactSent(phone: String): ContactOwnerSuccessActivity {
        AppSignIn.signIn(phone)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)   // as the contact test: the phone state the contact reads
        val list = Robolectric.buildActivity(NewListingActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/property/rent/bangalore/hsr-layout?nbplace=loc_hsr&lat_lng=12.9116,77.6389", NewListingActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { (list.findViewById<RecyclerView>(R.id.listing_recycler)?.childCount ?: 0) > 0 }
        Finger.tap(Finger.shown(list.findViewById<RecyclerView>(R.id.listing_recycler).getChildAt(0), "Contact Owner")!!)
        val sent = AppSignIn.opened(list, ContactOwnerSuccessActivity::class.java)
        AppSignIn.idleUntil { sent.findViewById<TextView>(R.id.property_title).text.isNotEmpty() }
        return sent
    }

    /** The tenant scheduler that the contact-sent page's "Schedule visit" opens. */
    private fun scheduler(sent: ContactOwnerSuccessActivity): SchedulerTenantActivity {
        Finger.tap(Finger.shown(sent.window.decorView, "Schedule visit")!!)
        return AppSignIn.opened(sent, SchedulerTenantActivity::class.java)
    }

    /** The times on the scheduler's screen, once its day's times have come. */
    private fun offered(s: SchedulerTenantActivity): List<String> {
        val grids = listOf(R.id.morning_grid, R.id.afternoon_grid, R.id.evening_grid).map { s.findViewById<View>(it) }
        AppSignIn.idleUntil { grids.any { Finger.texts(it).isNotEmpty() } }
        return grids.flatMap { g -> Finger.texts(g).filter { Finger.shown(g, it) != null } }
    }

    /** A tenant books a time by "Book" on the contact-sent page's scheduler, the calendar open as it opens (today); opened again, the scheduler no longer offers that time, and the listing's page shows the visit's date, time and day. */
    @Test
    fun aTimeBookedOnTheTenantSchedulerIsNoLongerOffered() {
        val sent = contactSent("9000000135")
        val tenant = scheduler(sent)
        val time = offered(tenant).first()
        Finger.tap(Finger.shown(tenant.window.decorView, time)!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))   // a moment: a grid takes a tap as its item's click once the press has shown
        Finger.tap(Finger.shown(tenant.window.decorView, "Book")!!)
        AppSignIn.idleUntil { tenant.isFinishing }   // booked, the screen closes
        assertTrue(tenant.isFinishing)
        val again = offered(scheduler(sent))
        assertTrue("$time in $again", time !in again)

        val visits = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("visits")
        val pid = (0 until visits.length()).map { visits.getJSONObject(it) }.single { it.optString("phone") == "9000000135" }.getString("propertyId")
        val page = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/$pid/detail-page")).setup().visible().get()
        AppSignIn.idleUntil { page.findViewById<TextView>(R.id.time).text.isNotEmpty() }
        val today = Date()
        assertEquals(listOf("Till " + SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(today), time, SimpleDateFormat("EEEE", Locale.ENGLISH).format(today)),
            listOf(R.id.date, R.id.time, R.id.day).map { page.findViewById<TextView>(it).text.toString() })
    }

    /** On the tenant scheduler (the contact-sent page's "Schedule visit"), with today selected, the calendar's next-month arrow shows the next month (it stayed on today's month). */
    @Test
    fun theTenantSchedulersCalendarPagesToTheNextMonth() {
        val tenant = scheduler(contactSent("9000001013"))
        val calendar = tenant.findViewById<CalendarView>(R.id.calendar_view)
        if (!calendar.isShown) Finger.tap(tenant.findViewById(R.id.date_picker))
        val month = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
        val shown = Calendar.getInstance()
        assertEquals(month.format(shown.time), Finger.texts(calendar)[1])   // its header: the arrows either side of the month
        Finger.tap(Finger.shown(calendar, ">")!!)
        shown.add(Calendar.MONTH, 1)
        assertEquals(month.format(shown.time), Finger.texts(calendar)[1])
    }
}
