/*
 * Builds launch intents for a two-tab shortlist screen and hosts that screen: a pager with a
 * "Shortlisted" and a "Contacted" page, each a ContactShortlistFragment. The companion's
 * createIntent picks the target class from a stored boolean preference and attaches only non-empty
 * extras, and createIntentWithProperty adds a property id and type on top of it. In onCreate,
 * setupTabs reads the same extras back, builds both fragments and the adapter, and links the tabs
 * with TabLayoutMediator. The key constants are shared by the builders and the readers, so a
 * renamed key has to change on both sides.
 */
package com.selrezo.app.shortlist_prop_new

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selrezo.app.AppController
import com.selrezo.app.activities.FeedbackActivity
import com.selrezo.app.activities.NBSingleSignUpFlowActivity
import com.selrezo.app.fragments.NBTenantDashboardFragment
import com.selrezo.app.utilities.AppPreferences
import kotlin.jvm.JvmStatic
import app.databinding.TabPagerBinding
import shortlist.adapters.FragmentListPagerAdapter

class PropertyShortListNewActivity : PropertyShortListBaseActivity() {

    companion object IntentFactory {

        private const val KEY_NB_FR = "nbFr"
        private const val KEY_PAGE = "page"
        private const val KEY_PROPERTY_ID = "property_id"
        private const val KEY_PROPERTY_TYPE = "property_type"
        private const val KEY_VIEW_SHORTLIST = "viewShortlist"

        private const val LEGACY_SHORT_LIST_FLAG = "androidOldShortListPage"

        @JvmStatic
        fun createIntentWithProperty(
            context: Context,
            pageName: String?,
            oldPageName: String?,
            nbFr: String?,
            isContactOwnerClicked: Boolean,
            activeProperty: String?,
            propType: String?
        ): Intent =
            createIntent(context, pageName, oldPageName, nbFr).apply {
                // Property extras are attached only after a contact-owner click. A null or empty
                // id or type is dropped, and setupTabs later reads it back as an empty string.
                if (isContactOwnerClicked && !activeProperty.isNullOrEmpty()) {
                    putExtra(KEY_PROPERTY_ID, activeProperty)
                }
                if (isContactOwnerClicked && !propType.isNullOrEmpty()) {
                    putExtra(KEY_PROPERTY_TYPE, propType)
                }
            }

        // Opens the legacy dashboard when the old short list page flag is on
        @JvmStatic
        fun createIntent(
            context: Context,
            pageName: String?,
            oldPageName: String?,
            nbFr: String?
        ): Intent =
            if (AppPreferences.getBoolean2(LEGACY_SHORT_LIST_FLAG, false)) {
                Intent(context, NBTenantDashboardFragment::class.java).apply {
                    // The legacy target gets nbFr under viewShortlist and gets oldPageName, not
                    // pageName, under page.
                    if (!nbFr.isNullOrEmpty()) putExtra(KEY_VIEW_SHORTLIST, nbFr)
                    if (!oldPageName.isNullOrEmpty()) putExtra(KEY_PAGE, oldPageName)
                }
            } else {
                Intent(context, PropertyShortListNewActivity::class.java).apply {
                    // Null or empty values are left out, so readIntentExtras falls back to its
                    // defaults: an empty nbFr and a page of shortlist_page.
                    if (!pageName.isNullOrEmpty()) putExtra(KEY_PAGE, pageName)
                    if (!nbFr.isNullOrEmpty()) putExtra(KEY_NB_FR, nbFr)
                }
            }
    }

    /**
     * Inflated lazily on first use, so getContentView and onCreate work on one shared instance.
     */
    val binding: TabPagerBinding by lazy { TabPagerBinding.inflate(layoutInflater) }
    /**
     * Empty until setupTabs calls readIntentExtras during onCreate.
     */
    private var nbFr: String = ""
    private var pageName: String = ""

    override fun getContentView(): View = binding.root
    override fun getLayoutResId(): Int? = 2131558541

    override fun getScreenName(): String = PropertyShortListNewActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupTabs()

        binding.header.arrowIconView.setOnClickListener(::onBackClicked)
        binding.header.iconView.setOnClickListener(::onFeedbackClicked)
    }

    private fun onBackClicked(v: View) {
        onBackPressed()
    }

    /**
     * When sectionD is set on the AppController instance, feedback opens on top of this screen.
     * Otherwise the sign-up flow starts and this activity finishes, so pressing back does not
     * return here.
     */
    private fun onFeedbackClicked(v: View) {
        if (AppController.getInstance().sectionD) {
            startActivity(Intent(this, FeedbackActivity::class.java))
        } else {
            startActivity(Intent(this, NBSingleSignUpFlowActivity::class.java))
            finish()
        }
    }


    private fun configureTab(titles: List<String>, tab: TabLayout.Tab, pos: Int) {
        tab.setText(titles[pos])
    }

    private fun readIntentExtras(intent: Intent?) {
        nbFr = intent?.getStringExtra(KEY_NB_FR) ?: ""
        // A missing page falls back to shortlist_page, which never selects the Contacted tab.
        pageName = intent?.getStringExtra(KEY_PAGE) ?: "shortlist_page"
    }

    private fun setupTabs() {
        val tabTitles = listOf("Shortlisted", "Contacted")

        readIntentExtras(intent)


        val nbfr = nbFr
        // Only the first fragment receives the property id and type. Missing extras become empty
        // strings.
        val propertyId = intent?.getStringExtra(KEY_PROPERTY_ID) ?: ""
        val propType = intent?.getStringExtra(KEY_PROPERTY_TYPE) ?: ""


        // Order matters: index 0 is built with true and index 1 with false. These line up with
        // tabTitles and with the jump to index 1 below.
        val shortlistFragments = listOf(
            ContactShortlistFragment.newInstance(true, nbfr, propertyId, propType),
            ContactShortlistFragment.newInstance(false, nbFr)
        )

        val adapter = FragmentListPagerAdapter(
            supportFragmentManager,
            lifecycle,
            shortlistFragments
        )


        binding.pager.apply {
            // Swiping is off, so the page changes only through the tabs or the code below.
            isUserInputEnabled = false
            this.adapter = adapter

            // The current item can only be switched once the pager is attached
            if (isAttachedToWindow) {
                // For example, a pageName of contacted_page opens on index 1. Any other value
                // stays on index 0.
                if (pageName == "contacted_page") {
                    binding.pager.currentItem = 1
                }
            } else {
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // The listener removes itself so the jump happens once, not on every later
                        // re-attach.
                        removeOnAttachStateChangeListener(this)
                        if (pageName == "contacted_page") {
                            binding.pager.currentItem = 1
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) {}
                })
            }
        }

        val tabLayout = binding.tabs
        // attach() sets each tab's text by position from tabTitles. Both that list and the
        // fragment list have two entries, so positions 0 and 1 always have a title.
        TabLayoutMediator(tabLayout, binding.pager) { tab, position ->
            configureTab(tabTitles, tab, position)
        }.attach()
    }

}
