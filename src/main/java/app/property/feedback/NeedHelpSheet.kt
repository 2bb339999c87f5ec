/*
 * Shows a bottom sheet that cannot be cancelled, listing the services that match the property type
 * in a two-column grid, and lets the user toggle services and type a comment next to a count out
 * of 200. onViewCreated binds the views, reads the arguments, creates the adapter with this sheet
 * as its NeedHelpListener, fills the item list and then attaches the recycler. Selection changes
 * arrive through onServiceClicked and onOtherServicesClicked, which update selectedServices, the
 * submit button and the comment area. Submit sends the selected services and the comment, while
 * close or any other dismissal sends dealTags instead. The dismissNotify flag, shared by onClick
 * and onDismiss, keeps this to at most one result each time the sheet is shown.
 */
package app.property.feedback

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R
import com.selrezo.app.activities.NBCommercialDetailActivity
import com.selrezo.app.activities.PropertyInDetailActivity

import app.feedback.adapters.ServiceListAdapter
import callbacks.FeedbackCallback
import listeners.NeedHelpListener
import models.ServiceItem

/**
 * Bottom sheet that presents a selection of available services
 * to the user and allows submitting feedback with an optional comment.
 * <p>
 * Communication is done via {@link FeedbackCallback} :-
 * <ul>
 * <li> {@code onFeedbackSubmitted} : Service List and Comment is returned to the callback</li>
 * <li> {@code onLikedReasons} : Always feedback tag {@code DEAL_CLOSE} is returned to the callback</li>
 * </ul>
 */
class NeedHelpSheet : BottomSheetDialogFragment(), View.OnClickListener,
    NeedHelpListener {
    // ── Views ────────────────────────────────────────────────
    lateinit var tvSubmit: TextView
    lateinit var etComment: EditText
    lateinit var tvTextCount: TextView
    lateinit var ivPropThumbnail: ImageView
    lateinit var tvCommonPropTitle: TextView
    lateinit var iBtnCross: ImageView
    lateinit var rvNeedHelpAny: RecyclerView
    lateinit var llComment: LinearLayout

    // ── State ────────────────────────────────────────────────
    private var propTitle: String? = null
    private var propType: String? = null
    private var propThumbnailUrl: String? = null
    /**
     * True until close or submit is pressed. While it is true, onDismiss sends dealTags, and once
     * it is false, onClick ignores further taps.
     */
    private var dismissNotify: Boolean = true
    /**
     * Stays null unless the host is one of the two activities checked in onAttach, and then every
     * callback call is skipped.
     */
    private var listener: FeedbackCallback? = null
    private var serviceAdapter: ServiceListAdapter? = null

    /**
     * Holds DEAL_CLOSE once setupHeader has run, and it is the value sent on close or on a
     * dismissal without submit.
     */
    private val dealTags = ArrayList<String>()
    /**
     * Filled by buildServiceItems according to propType, and the same list object is passed to the
     * adapter's constructor.
     */
    private val serviceItems = ArrayList<ServiceItem>()
    /**
     * Service strings reported by onServiceClicked, sent unchanged by submitComment. Their count
     * controls whether submit is visible.
     */
    private val selectedServices = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflater.context.setTheme(R.style.AppTheme)
        return inflater.inflate(R.layout.need_help_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ── Bind views ───────────────────────────────────
        tvCommonPropTitle = view.findViewById(R.id.commonPropTitle)
        ivPropThumbnail = view.findViewById(R.id.propThumbnail)
        iBtnCross = view.findViewById(R.id.closeButton)
        tvSubmit = view.findViewById(R.id.submitButton)
        etComment = view.findViewById(R.id.commentInput)
        tvTextCount = view.findViewById(R.id.textCountView)
        rvNeedHelpAny = view.findViewById(R.id.helpRecycler)
        llComment = view.findViewById(R.id.commentLayout)

        // ── Build layout ─────────────────────────────────
        readArguments()
        setupHeader()
        setupListeners()
        // Items are added after the adapter has been constructed with serviceItems but before the
        // adapter is set on the recycler.
        buildServiceItems()
        setupRecycler()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and taps outside do not close the sheet, so only close, submit or a
        // dismissal started elsewhere end it.
        isCancelable = false
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let {
            when (it) {
                is PropertyInDetailActivity -> listener = context as PropertyInDetailActivity
                is NBCommercialDetailActivity -> listener = context as NBCommercialDetailActivity
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The fallback for a dismissal with no button press, which reports the default DEAL_CLOSE
        // tag.
        if (dismissNotify) listener?.onLikedReasons(dealTags)
    }

    // ── Initialization steps ─────────────────────────────────

    /** Reads property details from bundle arguments. */
    private fun readArguments() {
        arguments?.let {
            propThumbnailUrl = it.getString("PropThumbnail")
            propTitle = it.getString("PropTitle")
            propType = it.getString("PropType")
        }
    }

    /** Populates header fields, creates the service adapter and adds the default tag. */
    private fun setupHeader() {
        if (!propTitle.isNullOrEmpty()) tvCommonPropTitle.text = propTitle
        if (!propThumbnailUrl.isNullOrEmpty()) {
            Glide.with(ivPropThumbnail).load(propThumbnailUrl)
                .placeholder(R.drawable.ph_grid_view).into(ivPropThumbnail)
        }
        serviceAdapter = ServiceListAdapter(serviceItems, this)
        // The only tag ever added in this class, so on close the callback always receives
        // DEAL_CLOSE.
        dealTags.add("DEAL_CLOSE")
    }

    /** Attaches UI listeners. */
    private fun setupListeners() {
        iBtnCross.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The count ignores leading and trailing spaces. For example, "  hi " trims to "hi"
            // and shows "2/200". Empty text leaves the label unchanged.
            override fun onTextChanged(charSq: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(charSq))
                    tvTextCount.text = charSq.toString().trim().length.toString() + "/200"
            }
        })
    }

    /** Builds service list based on property type. */
    private fun buildServiceItems() {
        // A null, empty or unlisted type leaves serviceItems empty, so the grid shows nothing.
        if (!TextUtils.isEmpty(propType)) {
            // Each known type adds four items in a fixed order, and each item ends with
            // OTHER_SERVICES. For example, "buy" gives Home Loan, Interiors, Sale Agreements and
            // Other Services.
            when (propType) {
                "rent",
                "flatmate" -> {
                    serviceItems.add(ServiceItem("Packer & Movers", "PACKER_AND_MOVER", R.drawable.packer_amp_movers))
                    serviceItems.add(ServiceItem("Rental Agreements", "RENTAL_AGREEMENT", R.drawable.rental_agreement))
                    serviceItems.add(ServiceItem("Furniture Rental", "FURNITURE_RENTAL", R.drawable.furniture_rent))
                    serviceItems.add(ServiceItem("Other Services", "OTHER_SERVICES", R.drawable.other_services))
                }
                "commercial_rent" -> {
                    serviceItems.add(ServiceItem("Packer & Movers", "PACKER_AND_MOVER", R.drawable.packer_amp_movers))
                    serviceItems.add(ServiceItem("Painting", "HS_PAINTING_LEAD", R.drawable.paintings_and_renovation))
                    serviceItems.add(ServiceItem("Rental Agreements", "RENTAL_AGREEMENT", R.drawable.rental_agreement))
                    serviceItems.add(ServiceItem("Other Services", "OTHER_SERVICES", R.drawable.other_services))
                }
                "buy" -> {
                    serviceItems.add(ServiceItem("Home Loan", "HOME_LOAN", R.drawable.home_loan))
                    serviceItems.add(ServiceItem("Interiors", "INTERIORS", R.drawable.interiors))
                    serviceItems.add(ServiceItem("Sale Agreements", "SALE_AGREEMENT", R.drawable.rental_agreement))
                    serviceItems.add(ServiceItem("Other Services", "OTHER_SERVICES", R.drawable.other_services))
                }
                "commercial_buy" -> {
                    serviceItems.add(ServiceItem("Fractional Ownership", "FRACTIONAL_OWNERSHIP", R.drawable.fractional))
                    serviceItems.add(ServiceItem("Interiors", "INTERIORS", R.drawable.interiors))
                    serviceItems.add(ServiceItem("Sale Agreements", "SALE_AGREEMENT", R.drawable.rental_agreement))
                    serviceItems.add(ServiceItem("Other Services", "OTHER_SERVICES", R.drawable.other_services))
                }
            }
        }
    }

    /** Sets up adapter in the recycler. */
    private fun setupRecycler() {
        // With two columns, the four items of any known type fill two rows.
        rvNeedHelpAny.layoutManager = GridLayoutManager(rvNeedHelpAny.context, 2)
        rvNeedHelpAny.adapter = serviceAdapter
    }

    // ── Internal helpers ─────────────────────────────────────

    private fun submitComment() {
        // Cleared first so that onDismiss does not also send dealTags after this submission.
        dismissNotify = false
        // The comment is sent as typed, without the trimming used by the counter, together with
        // the selected service strings.
        listener?.onFeedbackSubmitted(selectedServices, etComment.text.toString(), true)
        dismissDelayed()
    }

    private fun dismissDelayed() {
        // Delays the dismiss by 200 ms on the main looper, and dismissNotify blocks any taps
        // during that time.
        Handler(Looper.getMainLooper()).postDelayed({ dismissDialog(this@NeedHelpSheet) }, 200)
    }

    private fun dismissDialog(fragment: NeedHelpSheet) {
        // Does nothing if the dialog is already gone or not showing when the delayed task runs.
        if (fragment.dialog != null && fragment.dialog?.isShowing == true) fragment.dialog?.dismiss()
    }

    // ── Callbacks ─────────────────────────────────────────────

    override fun onClick(view: View?) {
        // Stops a second close or submit from sending another result while the delayed dismiss is
        // pending.
        if (!dismissNotify) return
        when (view) {
            // Close sends dealTags directly and clears the flag so that onDismiss does not send
            // them a second time.
            iBtnCross -> {
                dismissNotify = false
                listener?.onLikedReasons(dealTags)
                dismissDelayed()
            }
            tvSubmit -> submitComment()
        }
    }

    override fun onServiceClicked(isClicked: Boolean, serviceENUM: String) {
        // Adds on select and removes one matching entry on deselect. For example, selecting
        // HOME_LOAN makes the size 1 and shows submit, and deselecting it makes the size 0 and
        // hides submit again.
        if (isClicked) selectedServices.add(serviceENUM)
        else if (selectedServices.contains(serviceENUM)) selectedServices.remove(serviceENUM)

        tvSubmit.visibility = if (selectedServices.size == 0) View.GONE else View.VISIBLE
    }

    override fun onOtherServicesClicked(isClicked: Boolean) {
        // Shows the comment area only while the other-services choice is selected.
        llComment.visibility = if (isClicked) View.VISIBLE else View.GONE
    }
}
