package com.selrezo.app.activities

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.fragments.FeedbackDialogFragment
import com.selrezo.app.fragments.RatingFeedbackSheet
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.FirebaseHelper
import com.selrezo.app.utilities.ReviewUtils
import java.net.URL
import java.util.concurrent.TimeUnit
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Job 35 (app rating): for a signed-in user the launcher listens for the in-app review that the server leaves in the user's node; when its delay is up the rating sheet opens, the node is marked read, and the stars given reach the backend (a low rating with the category picked and the words typed). */
@RunWith(RobolectricTestRunner::class)
class AppRatingTest {
    private lateinit var launcher: ActivityController<NBLauncherActivity>
    private lateinit var review: NBReviewFragmentActivity

    /** Signs [phone] in, leaves a review node in the user's node and starts the app (afresh, or in the same process as the last user when not [afresh]): the rating screen that the launcher opens, the sheet's window. */
    private fun ratingSheet(phone: String, afresh: Boolean = true): Pair<DatabaseReference, View> {
        AppSignIn.signIn(phone)
        // the app starts afresh (the tests share one process): no review listener is left from another user
        ReviewUtils.stopListeningForReview()
        if (afresh) listOf("reviewRef", "reviewInAppRef").forEach { ReviewUtils::class.java.getDeclaredField(it).apply { isAccessible = true }.set(ReviewUtils, null) }
        val node = FirebaseDatabase.getInstance(FirebaseHelper.getFirebaseInstance()).getReference("users/${AppPreferences.getUserId()}/inAppReview/showInApp")
        node.setValue("""{"delay":1000,"createTime":${System.currentTimeMillis()}}""")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val start = generateSequence { shadowOf(splash).nextStartedActivity }.first { it.component?.className == NBLauncherActivity::class.java.name }
        launcher = Robolectric.buildActivity(NBLauncherActivity::class.java, start).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        AppSignIn.idleUntil { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); app.peekNextStartedActivity()?.component?.className == NBReviewFragmentActivity::class.java.name }

        val opened = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == NBReviewFragmentActivity::class.java.name }
        assertNotNull("the rating screen did not open", opened)
        review = Robolectric.buildActivity(NBReviewFragmentActivity::class.java, opened).setup().visible().get()
        val sheet = review.supportFragmentManager.findFragmentByTag("NbReviewFragment") as RatingFeedbackSheet
        return node to sheet.dialog!!.window!!.decorView
    }

    /** A finger on the rating bar at [across] of its width, which then reads [stars], and on Submit. */
    private fun rate(window: View, across: Float, stars: Int) {
        Finger.tap(window.findViewById<RatingBar>(R.id.rating_bar), across = across)
        assertEquals(stars, window.findViewById<RatingBar>(R.id.rating_bar).progress)
        Finger.tap(Finger.shown(window, "Submit")!!)
    }

    /** The rating that the backend keeps last for the signed-in user, once it is there. */
    private fun stored(): JSONObject {
        var sent: JSONObject? = null
        AppSignIn.idleUntil {
            sent = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("app_feedback")?.let { a ->
                (a.length() - 1 downTo 0).map { a.getJSONObject(it) }.firstOrNull { it.getString("userId") == AppPreferences.getUserId() } }
            sent != null
        }
        assertNotNull("nothing stored (${ShadowToast.getTextOfLatestToast()})", sent)
        return sent!!
    }

    @Test
    fun theServersReviewNodeOpensTheRatingSheet() {
        val (node, window) = ratingSheet("9000000002")
        rate(window, 0.95f, 5)   // the fifth star
        val sent = stored()
        assertEquals(listOf("u_tenant1", 5), listOf(sent.getString("userId"), sent.getInt("star")))
        var read = ""
        node.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { read = snapshot.getValue(String::class.java)!! }
            override fun onCancelled(error: DatabaseError) {}
        })
        AppSignIn.idleUntil { read.isNotEmpty() }
        assertTrue(read, read.contains("\"isRead\":true"))
        launcher.destroy()   // the launcher's end stops the listening: a new review node opens nothing
        node.setValue("""{"delay":0,"createTime":${System.currentTimeMillis()}}""")
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(generateSequence { app.nextStartedActivity }.none { it.component?.className == NBReviewFragmentActivity::class.java.name })
    }

    /** Another user signed in after the first one's launcher ended, in the same process, gets the review left in their own node. */
    @Test
    fun theNextSignedInUsersReviewNodeOpensTheRatingSheet() {
        ratingSheet("9000000351")
        launcher.destroy()
        ratingSheet("9000000352", afresh = false)   // the rating screen opens for the second user
        launcher.destroy()
        ShadowLooper.idleMainLooper()
    }

    /** Two stars ask what went wrong: a category picked from its list and the words typed reach the backend with the stars. */
    @Test
    fun aLowRatingSendsItsCategoryAndWords() {
        val (_, window) = ratingSheet("9000000005")
        rate(window, 0.3f, 2)   // the second star
        val asked = review.supportFragmentManager.findFragmentByTag("NbWhatWentWrongFragment") as FeedbackDialogFragment
        val form = asked.dialog!!.window!!.decorView
        Finger.tap(form.findViewById(R.id.spCategory))
        Finger.tap(Finger.shown(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "Contacting owners")!!)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // a list row's click follows its pressed state
        assertNotNull(Finger.shown(form, "Contacting owners"))
        form.findViewById<EditText>(R.id.edtReview).also { Finger.tap(it) }.setText("The owner never answered")
        Finger.tap(Finger.shown(form, "Submit")!!)
        val sent = stored()
        assertEquals(listOf(2, "CONTACT_OWNER", "The owner never answered"), listOf(sent.getInt("star"), sent.getString("category"), sent.getString("content")))
        assertTrue(asked.dialog?.isShowing != true)   // the sheet closed
        launcher.destroy()
        ShadowLooper.idleMainLooper()   // Compose's disposal work runs here: left queued, the looper's reset would drop it and stall Compose in later tests
    }
}
