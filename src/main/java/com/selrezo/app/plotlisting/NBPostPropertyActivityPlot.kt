/*
 * Hosts a paged plot-posting flow in a ViewPager. onCreate reads the intent extras, sets the
 * header and initial page, and registers a connectivity receiver that onDestroy unregisters. Pages
 * move forward only through advanceToPage, reached from the overridden onPageCompleted callback,
 * because the page-change listener pulls any other forward swipe back one page. currentPage is
 * shared by that listener, the back button, the exit dialog and showVideosPage. Finishing past
 * page 6 opens a confirmation screen whose result code picks the next page or closes the activity.
 */
package com.selrezo.app.plotlisting

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.fragments.RefreshableFragment
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CustomViewPager
import chat.EventBus
import chat.EventType
import com.selrezo.app.receivers.ConnectivityReceiver
import plotpost.LocalityListener
import plotpost.PlotPostPagerAdapter

class NBPostPropertyActivityPlot : BaseNudgeActivity(), ConnectivityReceiver.ConnectivityListener,
    LocalityListener {

    private lateinit var fragmentManger: FragmentManager
    private lateinit var pagerAdapter: PlotPostPagerAdapter
    private lateinit var networkStateReceiver: ConnectivityReceiver
    private lateinit var headerView: RelativeLayout
    /**
     * This is the index of the page the user is on, starting from the "page" extra or 0; the back
     * button and exit dialog both branch on it.
     */
    private var currentPage = 0
    private var propertyId: String? = null
    /**
     * This can be read from outside but is written only here, from the "source" extra.
     */
    var _source: String? = null
        private set
    private var fragToGo: String? = null

    lateinit var constraintPlot: ConstraintLayout
    lateinit var ivBack: ImageView
    lateinit var viewPagerPlot: CustomViewPager
    lateinit var tvHeaderText: TextView
    lateinit var tvHeaderCount: TextView
    lateinit var seekBarPlot: SeekBar
    private var deeplink: String = "false"

    override fun getLayoutResId(): Int? {
        return R.layout.activity_nb_post_property_plot
    }

    override fun getScreenName(): String {
        return NBPostPropertyActivityPlot::class.java.simpleName
    }

    override fun hideNoInternetToast() {
    }

    override fun showNoInternetToast() {
    }

    /**
     * position is the page just finished. Positions 0–6 move to the next page, so 3 leads to 4. A
     * higher position such as 7 opens the confirmation screen with request code 1, which
     * onActivityResult handles.
     */
    override fun onPageCompleted(position: Int) {
        if (position > 6){
            val i = Intent(this, NbPostPropertyPlotConfirmationActivity::class.java)
            startActivityForResult(i,1)
        }else{
            advanceToPage(position)
        }

    }

    /**
     * currentPage is set before the pager moves so that onPageSelected sees position equal to
     * currentPage and takes its else branch instead of pulling the pager back. For example,
     * position 2 sets currentPage to 3, and onPageSelected(3) then keeps it at 3.
     */
    public fun advanceToPage(position: Int){
        currentPage = position + 1
        setHeaderForPosition(currentPage)
        viewPagerPlot.setCurrentItem(currentPage)
        // Remove null-property flag after user advances past it
        if (position == 1) {
            // Once page 1 is left, the back button on page 1 steps back instead of calling
            // showExitDialog, and the dialog shows the generic alert.
            intent.removeExtra("show_null_property_dialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ivBack = findViewById(R.id.iv_back_postProperty)
        constraintPlot = findViewById(R.id.constraint_plot)
        viewPagerPlot = findViewById(R.id.vp_activity_post_property_plot)
        tvHeaderText = findViewById(R.id.tv_header_text)
        tvHeaderCount = findViewById(R.id.tv_header_count)
        seekBarPlot = findViewById(R.id.seekBar_plot)
        AppController.getInstance().screenCode = 207

        supportActionBar?.hide()

        // The shared posting data map starts empty each time this activity is created.
        AppController.getInstance().postPropertyData = HashMap()
        headerView = layoutInflater.inflate(R.layout.header_progress_plot, constraintPlot, false) as RelativeLayout

        val intent = intent
        if (intent != null) {
            if (intent.hasExtra("propertyId") && intent.getStringExtra("propertyId") != null) {
                propertyId = intent.getStringExtra("propertyId").toString()
            }

            // The extra is parsed with toInt, so text that is not a number throws
            // NumberFormatException here.
            intent.getStringExtra("page")?.let { currentPage = it.toInt() }

            if (intent.hasExtra("source") && intent.getStringExtra("source") != null) {
                _source = intent.getStringExtra("source").toString()
            }
            if (intent.hasExtra("deeplink") && intent.getStringExtra("deeplink") != null) {
                deeplink = intent.getStringExtra("deeplink")!!.toString()
            }
            if (intent.hasExtra("fragToGo") && intent.getStringExtra("fragToGo") != null) {
                fragToGo = intent.getStringExtra("fragToGo").toString()
            }
        }

        // The extras are read first so that a "page" extra reaches both the header and the pager's
        // initial item.
        setupBackButton()
        setHeaderForPosition(currentPage)
        setupViewPager()
        registerNetworkReceiver()
    }

    private fun setupBackButton() {
        // Log the screen event and set up the back button

        if (TextUtils.isEmpty(intent.getStringExtra("propertyId"))) {
            AppUtilities2.getInstance()
                .sendFirebaseContentEvent("PYP_NewProperty")
        } else {
            AppUtilities2.getInstance()
                .sendFirebaseContentEvent("PYP_Property_edit")
        }
        // Stepping back only moves the pager, and onPageSelected then lowers currentPage through
        // its else branch. Page 0, and page 1 while the null-property extra is still present, go
        // to showExitDialog instead.
        ivBack.setOnClickListener {
            if (currentPage == 0) {
                showExitDialog()
            } else if (currentPage == 1 && intent.hasExtra("show_null_property_dialog")) {
                showExitDialog()
            } else {
                viewPagerPlot.setCurrentItem(currentPage - 1)
            }
        }
    }

    private fun registerNetworkReceiver() {
        // Register for network state changes
        networkStateReceiver = ConnectivityReceiver()
        networkStateReceiver.setListener(this)
        // The overload that takes a flag exists from API 33; older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(
                networkStateReceiver,
                IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"),
                Context.RECEIVER_NOT_EXPORTED,
            )
        } else {
            registerReceiver(
                networkStateReceiver,
                IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"),
            )
        }
    }

    private fun setupViewPager() {
        fragmentManger = supportFragmentManager
        pagerAdapter = PlotPostPagerAdapter(fragmentManger)
        viewPagerPlot!!.adapter = pagerAdapter
        viewPagerPlot.currentItem = currentPage
        viewPagerPlot.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            }
            // A forward move that advanceToPage did not prepare is undone. With currentPage 2 and
            // a swipe to 3, currentPage stays 2, the pager returns to 2, and page 2's fragment is
            // refreshed. Moving back only records the new position.
            override fun onPageSelected(position: Int) {
                setHeaderForPosition(position)
                if (currentPage < position && position > 0) {
                    currentPage = position - 1
                    viewPagerPlot.currentItem = currentPage
                    // Throws ClassCastException if the page is not a RefreshableFragment.
                    val refreshable = pagerAdapter.instantiateItem(viewPagerPlot, currentPage) as RefreshableFragment
                    refreshable.refresh()
                } else {
                    currentPage = position
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
    }

    private fun showExitDialog() {
        val id = propertyId
        // When this screen's own id is null or empty, the id stored globally after posting is used
        // instead.
        val propertyId = if (id.isNullOrEmpty()) AppController.getInstance().postedPropertyId else id

        // The null-property dialog covers pages 0 and 1 while the extra is present, and its flag
        // is true only on page 1.
        if (currentPage <= 1 && intent.hasExtra("show_null_property_dialog")) {
            AppUtilities2.showNullPropertyDialog(
                this,
                currentPage == 1,
                propertyId
            )
        } else {
            // Choosing Exit marks the property list for refresh and clears the posting flag before
            // finishing, while Cancel leaves everything as it is.
            AlertDialog.Builder(this)
                .setTitle("Posting Your Property!")
                .setMessage("You have not completed listing, want to exit in mid of posting?")
                .setPositiveButton("Exit") { _, _ ->
                    AppController.getInstance().refreshPropertyList = true
                    AppController.getInstance().isPostingProperty = false
                    finish()
                }
                .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                .show()
        }
    }

    /**
     * The system back key always goes to the exit path, whatever the page, while the header back
     * button can step back a page.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 1 restarts at page 0, 2 jumps to page 4, and 3 stays put. Any other code,
        // including RESULT_OK (-1) and RESULT_CANCELED (0), finishes the activity. Every result
        // with request code 1 first marks the list for refresh.
        if (requestCode == 1) {
            AppController.getInstance().refreshPropertyList = true
            when(resultCode){
                1 -> viewPagerPlot.setCurrentItem(0)
                2-> viewPagerPlot.setCurrentItem(4)
                3-> {}
                else -> finish()
            }
        }
    }

    private fun setHeader(headerText: String, headerCount: String, seekBarProgress: Int) {
        tvHeaderText.setText(headerText)
        tvHeaderCount.setText(headerCount)
        seekBarPlot.setProgress(seekBarProgress)
    }

    /**
     * isFirstLaunch picks between two page orders that differ only at positions 1–3 (Price,
     * Amenities and Locality versus Locality, Price and Amenities). A position outside 0–7 leaves
     * the header unchanged.
     */
    private fun setHeaderForPosition(position: Int) {
            if (AppController.isFirstLaunch) {
                when(position){
                    0 -> setHeader("Property Details", "1", 20)
                    1 -> setHeader("Price Details", "2", 40)
                    2 -> setHeader("Amenities Details", "3", 60)
                    3 -> setHeader("Locality Details", "4", 70)
                    4 -> setHeader("Property Images", "5", 80)
                    5 -> setHeader("Property Videos", "6", 85)
                    6 -> setHeader("Additional Info", "7", 95)
                    7 -> setHeader("Scheduler", "8", 100)
                }
            } else {
                when(position){
                    0 -> setHeader("Property Details", "1", 20)
                    1 -> setHeader("Locality Details", "2", 40)
                    2 -> setHeader("Price Details", "3", 60)
                    3 -> setHeader("Amenities Details", "4", 70)
                    4 -> setHeader("Property Images", "5", 80)
                    5 -> setHeader("Property Videos", "6", 85)
                    6 -> setHeader("Additional Info", "7", 95)
                    7 -> setHeader("Scheduler", "8", 100)
                }
            }
    }

    /**
     * currentPage is set before the pager moves, so onPageSelected takes its else branch. The
     * header is written directly here, with progress 90, rather than through setHeaderForPosition.
     */
    fun showVideosPage(){
        AppController.getInstance().videoPageOpened = true
        tvHeaderText.text = "Property Videos"
        currentPage = 5
        viewPagerPlot.setCurrentItem(5, true)
        tvHeaderCount.text = "6"
        seekBarPlot.progress = 90
    }

    /**
     * This pairs with registerNetworkReceiver in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(networkStateReceiver)
    }

    companion object
}
