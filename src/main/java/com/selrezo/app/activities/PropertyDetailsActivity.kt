/*
 * Base property details screen. On creation it keeps an optional owner message from the intent and
 * parses the live-activity settings stored in preferences. showOwnerMessage inflates a banner from
 * a view stub, renders the message as HTML and, on tap, starts the schedule-visit flow through
 * startScheduleVisit. That flow shows a non-cancelable progress dialog, which
 * DismissDialogCallback closes when the flow calls back. The metro and source fields stay at their
 * defaults until readExtras copies them from the intent.
 */
package com.selrezo.app.activities

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import callbacks2.ActionListener
import com.google.gson.Gson
import com.selrezo.app.R
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity
import com.selrezo.app.live_activity_notifications.FirebaseCheck
import com.selrezo.app.live_activity_notifications.LiveNotificationViewModel
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import kotlin.jvm.JvmField

/**
 * Common property details screen: reads the metro extras and shows the owner message banner.
 */
open class PropertyDetailsActivity : BaseNudgeActivity() {
    @JvmField
    var fromMetroSearch: Boolean = false
    @JvmField
    var fromMetroHighlight: Boolean = false
    @JvmField
    var fromMetroHighlightMap: Boolean = false
    @JvmField
    var fromMetroLastSearch: Boolean = false
    @JvmField
    var fromMetroLastSearchMap: Boolean = false
    /**
     * Set only when the intent carries "ownerMessage", and read back through getOwnerMessage.
     */
    private var ownerMessage: String? = null
    @JvmField
    var searchSource: String = ""

    /**
     * Created lazily on first access and scoped to this activity.
     */
    val liveViewModel: LiveNotificationViewModel by viewModels()

    // Read once when the activity is constructed.
    val appKey: String = AppPreferences.getUserId()

    /**
     * The live-activity settings from the "androidLiveActivity" preference; null when it is missing
     * or cannot be parsed.
     */
    var config: FirebaseCheck? = null
        private set

    /**
     * Nothing in this class calls this, so the caller must run it once the intent is available.
     * Each missing extra resets its field to false.
     */
    fun readExtras() {
        fromMetroSearch = intent.getBooleanExtra("fromMetroSearch", false)
        fromMetroHighlight = intent.getBooleanExtra("fromMetroHighlight", false)
        fromMetroHighlightMap = intent.getBooleanExtra("fromMetroHighlightMap", false)
        fromMetroLastSearch = intent.getBooleanExtra("fromMetroLastSearch", false)
        fromMetroLastSearchMap = intent.getBooleanExtra("fromMetroLastSearchMap", false)
        // A missing "nbFr" extra becomes the empty string, so searchSource is never null.
        searchSource = intent.getStringExtra("nbFr") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Even when the key is present, getStringExtra can still return null, which leaves the
        // field null.
        if (intent != null && intent.hasExtra("ownerMessage")) {
            ownerMessage = intent.getStringExtra("ownerMessage")
        }
        try {
            // With the empty-string default, Gson returns null for empty input, so config stays
            // null when the preference is unset. Malformed JSON throws and is logged, which also
            // leaves config null.
            config = Gson().fromJson(AppPreferences.getString2("androidLiveActivity", ""), FirebaseCheck::class.java)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    override fun getLayoutResId(): Int? = R.layout.activity_property_details_common

    override fun getScreenName(): String = "CommonPropertyDetailsActivity"

    fun getOwnerMessage(): String? {
        return ownerMessage
    }

    /** This method shows the "Request Owner Data" message if exists.*/

    fun showOwnerMessage(ownerMessage: String?, inflatedProperty: PropertyItem?, fullUrl: String) {
        // Returns before touching any view, so the stub stays uninflated and the banner hidden.
        if (ownerMessage == null || ownerMessage.isEmpty() || inflatedProperty == null) {
            return
        }
        val viewStub = findViewById<ViewStub>(R.id.view_stub_owner_response_view)
        // inflate replaces the stub in the hierarchy. On a later call findViewById no longer finds
        // it, the safe call skips inflation, and the banner inflated earlier is reused.
        viewStub?.inflate()
        val container = findViewById<ConstraintLayout>(R.id.clRequestOwnerData)
        val tvOwnerMessage = findViewById<TextView>(R.id.tvRequestOwnerData)
        val tvJoinTheVisit = findViewById<TextView>(R.id.tv_req_join_the_visit)
        val rightArrow = findViewById<ImageView>(R.id.nb_right_arrow_join_visit)
        if (tvJoinTheVisit != null) {
            // OR-ing the flag adds underlining and keeps the paint flags already set.
            tvJoinTheVisit.paintFlags = tvJoinTheVisit.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        tvJoinTheVisit?.visibility = View.VISIBLE
        rightArrow?.visibility = View.VISIBLE
        try {
            // If parsing fails, the exception is logged, the old text stays, and the banner is
            // still shown below.
            tvOwnerMessage?.text = HtmlCompat.fromHtml(ownerMessage, HtmlCompat.FROM_HTML_MODE_LEGACY)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
        container?.visibility = View.VISIBLE
        // The listener captures fullUrl and inflatedProperty from this call, so each call replaces
        // the earlier target.
        container?.setOnClickListener { startScheduleVisit(fullUrl, this, inflatedProperty, it) }
    }

    /**
     * Dismisses the progress dialog when the schedule visit flow calls back.
     */
    class DismissDialogCallback(private val progressDialog: ProgressDialog) : ActionListener {
        /**
         * Dismisses the dialog that startScheduleVisit showed just before launching the flow.
         */
        override fun onAction() {
            progressDialog.dismiss()
        }
    }

    companion object {
        /**
         * Logs the join-visit click with the uppercased home property type appended to the action.
         * It then puts fullUrl into an intent and shows a non-cancelable "please wait" dialog
         * before the launch. The user cannot close that dialog; it closes only when the flow calls
         * DismissDialogCallback.
         */
        private fun startScheduleVisit(
            fullUrl: String,
            context: PropertyDetailsActivity,
            inflatedProperty: PropertyItem,
            view: View
        ) {
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_SCHEDULE_VISIT,
                (GoogleAnalyticsEventAction.EA_CLICKED_JOIN_VISIT_DETAIL +
                        AppUtilities2.getPropertyTypeForHomeGa().uppercase())
            )

            val intentData = Intent()
            intentData.putExtra("fullUrl", fullUrl)
            val progressDialog = ProgressDialog(context)
            progressDialog.setMessage(context.getString(R.string.please_wait))
            progressDialog.setCancelable(false)
            progressDialog.show()
            ScheduleVisitActivity.launchWithListener(
                context,
                null,
                inflatedProperty,
                7,
                intentData,
                DismissDialogCallback(progressDialog)
            )
        }
    }
}
