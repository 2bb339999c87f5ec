/*
 * Shows a list of feedback cards, one per property the user contacted, with an optional header row
 * that can sit only at index 0. Binding fills each card with property facts, an image, a
 * horizontal row of service options filtered from a cached list, and a nested FeedbackAdapter2
 * listing answers to the card's current question. A tap on the comment container sends the chosen
 * answers through submitAnswer and FeedbackSubmitRequest. The reply either shows a message panel
 * and then finalises or removes the card, or swaps in the next question and rebuilds the answer
 * list. feedbackList is shared state: bind code, click listeners and request callbacks all index
 * it by position and remove from it, and removals pass the new size to a FeedbackActivity host as
 * the unread count.
 */
package com.selrezo.app.adapters

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks2.FeedbackListener
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.activities.FeedbackActivity
import com.selrezo.app.activities.NBPropertiesPhotosActivity
import com.selrezo.app.fragments.FeedbackFragment
import com.selrezo.app.models.FeebackServiceData
import com.selrezo.app.models.Feedback
import com.selrezo.app.models.FeedbackData
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.ImageUrl
import com.selrezo.app.models.PropertyDetails
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.ReEnableRunnable
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.PriceFormatter
import com.selrezo.app.utilities.ApiUrls
import com.squareup.picasso.Picasso
import org.json.JSONObject
import java.text.DecimalFormat
import java.util.Locale
import com.squareup.picasso.OkHttp3Downloader

/**
 * The fragment supplies the context, the activity and the empty-state view. The listener receives
 * property-detail taps and is also handed to each FeedbackServiceAdapter built during binding.
 */
class FeedbackAdapter(
    private val feedbackFragment: FeedbackFragment,
    feedbackList: MutableList<Feedback>,
    private val feedbackFragmentInterface: FeedbackListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The public getter lets nested request and listener classes read the list, while only this
     * class can reassign it. init replaces the empty default with the constructor's list, so the
     * adapter removes items from the caller's list object itself.
     */
    var feedbackList: MutableList<Feedback> = ArrayList<Feedback>()
        private set

    init {
        this.feedbackList = feedbackList
    }

    // One image loader serves every bind of this adapter.
    private val picasso: Picasso by lazy {
        // Built on the first bind that has images. requireActivity throws if the fragment is
        // detached at that moment, and onBindViewHolder's catch then ends that bind.
        Picasso.Builder(feedbackFragment.requireActivity()).downloader(OkHttp3Downloader(feedbackFragment.requireActivity())).build()
    }

    /**
     * Posts one answer for the item at `position` and applies the reply. No data only notifies the
     * fragment. A non-empty message shows the answer panel. Otherwise the reply carries the next
     * question, and the answer list is rebuilt for it. `position` is the index when the answer was
     * submitted. The callbacks index feedbackList with it directly, except the delayed removal,
     * which looks the answered item up again.
     */
    private class FeedbackSubmitRequest(private val requestUrl: String, private val holder: ItemViewHolder,
                                        private val answerIds: String, private val adapter: FeedbackAdapter,
                                        private val position: Int): ApiRequestHandler() {
        /**
         * Replies are handled as strings in onStringResponse, so this override does nothing.
         */
        override fun onJsonResponse(response: JSONObject) {

        }

        override fun onStringResponse(response: String) {
            try {
                // The reply is parsed with Gson into FeedbackData. Only the first element of its
                // data list is used.
                val feedbackData = Gson().fromJson(response, FeedbackData::class.java)
                if (feedbackData.getData()
                        .size == 0 || feedbackData.getData().get(0) == null
                ) {
                    // Rebinding from unchanged data puts the card back in its question state,
                    // because onBindViewHolder hides the answer panel and clears the comment
                    // input.
                    adapter.notifyItemChanged(position)
                    return
                } else if (!TextUtils.isEmpty(
                        feedbackData.getData().get(0).getSource().getMessage()
                    )
                ) {
                    // Message branch: the server's text replaces the question, and the card
                    // switches from the rating layout to the answer panel.
                    holder.messageView?.setText(
                        feedbackData.getData().get(0).getSource().getMessage()
                    )

                    // The panel slides in from 500 px to the right over 500 ms. The animation is
                    // kept on the holder, so a later branch can replace it.
                    holder.animation = TranslateAnimation(500f, 0F, 0F, 0F)
                    holder.animation!!.duration = 500
                    holder.answerPanel?.startAnimation(holder.animation)
                    holder.propertyImage?.visibility = View.VISIBLE
                    holder.messageView?.visibility = View.VISIBLE
                    holder.skipView?.visibility = View.VISIBLE
                    holder.answerPanel?.visibility = View.VISIBLE
                    holder.ratingLayout?.visibility = View.GONE

                    // The analytics category joins the label for this exact answer-id string with
                    // the lowercased property type. For example, the label "good" and the type
                    // "Rent" give "good_rent". Answer ids that have no label send no event.
                    if (AppUtilities2.getSurveyAnswerLabels().get(answerIds) != null) {
                        val category: String =
                            AppUtilities2.getSurveyAnswerLabels().get(answerIds)
                                .toString() + "_" + adapter.feedbackList.get(
                                position
                            ).propertyDetails.propertyType
                                .lowercase(
                                    Locale.getDefault()
                                )

                        AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_NOTIFICATION,
                            category
                        )
                    }

                    // For these two answer ids, a listing whose type code is not "PLOT" stays on
                    // screen, marked finalised and showing its footer. A PLOT listing is removed
                    // after 2 s, like every other answer.
                    if (answerIds == "ans_6" || answerIds == "ans_20") {
                        if (!AppUtilities2.getListingTypeCode(
                                adapter.feedbackList.get(position).propertyDetails.propertyType
                            ).equals("PLOT")
                        ) {
                            // The flag lets removeFinalisedItem delete this card later. It ignores
                            // cards without the flag.
                            adapter.feedbackList.get(position).isFinalised = true
                            holder.propertyImage?.visibility = View.GONE
                            holder.messageView?.visibility = View.INVISIBLE
                            holder.skipView?.visibility = View.GONE
                            holder.footerLayout?.visibility = View.VISIBLE

                        } else {
                            holder.footerLayout?.visibility = View.GONE
                            // The removal runs 2 s later and looks the answered item up again then.
                            // removeItem ignores it if the item is no longer in the list.
                            val answeredItem = adapter.feedbackList.get(position)
                            Handler().postDelayed(Runnable { adapter.removeItem(adapter.feedbackList.indexOfFirst { it === answeredItem }) }, 2000)
                        }
                    } else {
                        // Every other answer hides the footer and schedules the same delayed
                        // removal as the PLOT case.
                        holder.footerLayout?.visibility = View.GONE
                        val answeredItem = adapter.feedbackList.get(position)
                        Handler().postDelayed(Runnable { adapter.removeItem(adapter.feedbackList.indexOfFirst { it === answeredItem }) }, 2000)
                    }
                } else {
                    // Question branch: the reply carries the next question for this card, so the
                    // typed comment is cleared first.
                    holder.commentInput?.text?.clear()
                    val apiFeedback: Feedback = feedbackData.getData().get(0)
                    // The new question, id, comment flags and back-button flag are copied into the
                    // existing item object. Any other fields on the card stay as they were. The
                    // new id matters because submitAnswer puts it into the URL of the next
                    // submission.
                    val currentFeedback: Feedback = adapter.feedbackList.get(position)
                    currentFeedback.source.feedbackDetails =
                        apiFeedback.source.feedbackDetails
                    currentFeedback.id = apiFeedback.id

                    // A null or empty comment from the server is stored as "", so later reads of
                    // the comment never see null.
                    currentFeedback.source.feedbackDetails.comment =
                        (if (!TextUtils.isEmpty(apiFeedback.source.getFeedbackDetails().getComment())) apiFeedback.source.getFeedbackDetails()
                            .getComment() else "")

                    currentFeedback.source.feedbackDetails.isCommentEnabled = apiFeedback.source.getFeedbackDetails().isCommentEnabled()

                    currentFeedback.source.setShowBackBtn(apiFeedback.source.isShowBackBtn())
                    adapter.feedbackList.set(position, currentFeedback)

                    // A fresh single-column answer list is built for the new question. The
                    // previous FeedbackAdapter2 still holds the old question's selection state.
                    holder.answerList?.setLayoutManager(
                        GridLayoutManager(
                            adapter.feedbackFragment.context,
                            1
                        )
                    )
                    val adapter2: FeedbackAdapter2 = FeedbackAdapter2(
                        adapter.feedbackList.get(
                            position
                        ), adapter.feedbackFragment, position, holder, adapter, "FIRST"
                    )
                    holder.answerList?.setAdapter(adapter2)
                    holder.animation = TranslateAnimation(500f, 0F, 0F, 0F)
                    holder.animation!!.duration = 500
                    holder.ratingLayout?.startAnimation(holder.animation)

                    // The comment container is reset to a grey rounded rectangle with an 8 px
                    // radius, and the hint to grey. This clears any styling the previous question
                    // left behind.
                    val normalBackground = GradientDrawable()
                    normalBackground.shape = GradientDrawable.RECTANGLE
                    normalBackground.cornerRadius = 8f
                    normalBackground.setColor(Color.parseColor("#ececec"))
                    holder.commentContainer?.setBackgroundDrawable(normalBackground)
                    holder.hintView?.setTextColor(Color.parseColor("#848484"))

                    holder.questionView?.setText(
                        adapter.feedbackList.get(position).source.feedbackDetails.feedbackQuestion.question
                    )

                    // The listener is replaced so that later taps read selections from the new
                    // adapter2. This keeps the same 1200 ms lock as the first submission.
                    if (holder.commentContainer != null) {
                        val submitRunnable = ReEnableRunnable(holder.commentContainer!!)
                        holder.commentContainer!!.setOnClickListener (FeedbackSubmitAnswerClickListener(
                            holder.commentContainer!!, submitRunnable, 1200, adapter2, adapter, position, holder))
                    }
                    // Reached only by the question branch, so the message branch keeps its answer
                    // panel. The empty-data branch has already called this and returned. If
                    // parsing or lookup throws, the exception is logged and no callback fires.
                    adapter.notifyItemChanged(position)
                }
            } catch (e: Exception) {
                // A parsing or lookup failure is logged, and the card keeps whatever views the
                // branch had already changed.
                CrashLogger.logException(e)
            }
        }

        override fun onError(error: VolleyError) {
            super.onError(error)
        }

        /**
         * Adds the comment input's current text as the "comment" field of the POST body. The
         * feedback id and answer ids travel in the URL instead.
         */
        override fun buildParams(): MutableMap<String, String> {
            val params = super.buildParams()!!
            params.put("comment", holder.commentInput?.text.toString())
            return params
        }

        /**
         * Returns the URL built by submitAnswer, which already contains the query parameters.
         */
        override fun getUrl(): String? {
            return requestUrl
        }

        // Debounced submit: the view stays disabled until the runnable re-enables it
        private class FeedbackSubmitAnswerClickListener(
            private val answerView: View,
            private val runnable: Runnable,
            private val delay: Long,
            private val answerAdapter: FeedbackAdapter2,
            private val adapter: FeedbackAdapter,
            private val position: Int,
            private val holder: ItemViewHolder
        ): View.OnClickListener {
            /**
             * The view is disabled before any check, so a second tap within the delay is ignored
             * even when the first one only showed the "select an answer" toast. Example: taps at 0
             * ms and 800 ms with a 1200 ms delay send one request. The runnable then re-enables
             * the view at 1200 ms.
             */
            override fun onClick(view: View) {
                if (answerView.isEnabled) {
                    answerView.isEnabled = false
                    answerView.postDelayed(runnable, delay)
                    if (TextUtils.isEmpty(answerAdapter.getSelectedAnswerIds())) AppUtilities2.getInstance()
                        .showToastAtOffset(
                            "Please select a answer",
                            adapter.feedbackFragment.context,
                            112
                        )
                    else adapter.submitAnswer(position, answerAdapter.getSelectedAnswerIds(), holder)
                }
            }
        }
    }

    /**
     * Holds no views. onBindViewHolder acts only on ItemViewHolder, so header rows are never
     * filled by this adapter.
     */
    inner class HeaderViewHolder(view: View): RecyclerView.ViewHolder(view)

    /**
     * Sends an analytics event named "property_detail_" plus the raw property type, then hands the
     * details to the fragment's listener.
     */
    private class PropertyDetailClickListener(
        private val details: PropertyDetails,
        private val adapter: FeedbackAdapter
    ): View.OnClickListener {
        override fun onClick(v: View) {
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_NOTIFICATION,
                "property_detail_" + details.propertyType
            )
            adapter.feedbackFragmentInterface.onPropertyDetailsLoaded(details)
        }
    }

    /**
     * Looks up every view once per holder. The fields filled with an `as` cast throw if the
     * inflated layout lacks that view, while the findViewById<T?> lookups leave their field null
     * instead.
     */
    inner class ItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var containerLayout: ConstraintLayout? = null
        var ratingLayout: LinearLayout? = null
        var headerLayout: RelativeLayout? = null
        var optionsLayout: LinearLayout? = null
        var answerPanel: ConstraintLayout? = null
        var footerLayout: ConstraintLayout? = null
        var propertyImage: ImageView? = null
        var closeButton: ImageView? = null
        @JvmField
        var commentContainer: RelativeLayout? = null
        @JvmField
        var actionsLayout: LinearLayout? = null
        var titleView: TextView? = null
        var messageView: TextView? = null
        var skipView: TextView? = null
        @JvmField
        var commentInput: EditText? = null
        @JvmField
        var hintView: TextView? = null
        var shortTitleView: TextView? = null
        var bathroomView: TextView? = null
        var ownerNameView: TextView? = null
        var tagView: TextView? = null
        var propertyTypeView: TextView? = null
        var priceView: TextView? = null
        var depositView: TextView? = null
        var localityView: TextView? = null
        var subtitleView: TextView? = null
        var dateView: TextView? = null
        var areaView: TextView? = null
        var questionView: TextView? = null
        var photoView: ImageView? = null
        var serviceList: RecyclerView? = null
        var answerList: RecyclerView? = null
        var thumbUpView: ImageView? = null
        var thumbMidView: ImageView? = null
        var thumbDownView: ImageView? = null
        /**
         * Holds the most recent slide animation started on this card by FeedbackSubmitRequest.
         */
        var animation: Animation? = null

        init {
            containerLayout = view.findViewById<View>(2131364774) as ConstraintLayout
            ratingLayout = view.findViewById<View>(2131364751) as LinearLayout
            headerLayout = view.findViewById<View>(2131365193) as RelativeLayout
            optionsLayout = view.findViewById<View>(2131363191) as LinearLayout
            answerPanel = view.findViewById<View>(2131364773) as ConstraintLayout
            footerLayout = view.findViewById<View>(2131363552) as ConstraintLayout
            this.propertyImage = view.findViewById<View>(2131364215) as ImageView
            closeButton = view.findViewById<View>(2131362882) as ImageView
            this.commentContainer = view.findViewById<View>(2131366564) as RelativeLayout
            this.actionsLayout = view.findViewById<View>(2131364776) as LinearLayout
            this.titleView = view.findViewById<View>(2131367641) as TextView
            this.messageView = view.findViewById<View>(2131367602) as TextView
            this.skipView = view.findViewById<View>(2131367603) as TextView
            this.commentInput = view.findViewById<View>(2131363256) as EditText
            this.hintView = view.findViewById<View>(2131367651) as TextView
            this.shortTitleView = view.findViewById<View>(2131367637) as TextView
            this.bathroomView = view.findViewById<View>(2131363560) as TextView
            this.ownerNameView = view.findViewById<TextView?>(2131365794)
            this.tagView = view.findViewById<View>(2131367611) as TextView
            this.propertyTypeView = view.findViewById<TextView?>(2131366259)
            this.priceView = view.findViewById<View>(2131367638) as TextView
            this.depositView = view.findViewById<View>(2131363117) as TextView
            this.localityView = view.findViewById<View>(2131363561) as TextView
            this.subtitleView = view.findViewById<View>(2131363559) as TextView
            this.dateView = view.findViewById<TextView?>(2131362989)
            this.areaView = view.findViewById<View>(2131367658) as TextView
            this.questionView = view.findViewById<View>(2131367608) as TextView
            this.photoView = view.findViewById<View>(2131364230) as ImageView
            this.serviceList =
                view.findViewById<RecyclerView?>(2131366930)
            this.answerList =
                view.findViewById<RecyclerView?>(2131366526)
            this.thumbUpView = view.findViewById<View>(2131364452) as ImageView
            this.thumbMidView = view.findViewById<View>(2131364453) as ImageView
            this.thumbDownView = view.findViewById<View>(2131364454) as ImageView
        }
    }

    /**
     * The count includes the header row when the first item is one.
     */
    override fun getItemCount(): Int {
        return feedbackList.size
    }

    /**
     * Opens the photo viewer with the item's MEDIUM image URLs, its title and start index 0. The
     * tapped view serves as the shared element, under a transition name read from a string
     * resource. Any failure, such as a detached fragment making a `!!` throw, is logged and
     * nothing opens.
     */
    private fun openPhotoViewer(adapter: FeedbackAdapter, position: Int, view: View) {
        try {
            val intent: Intent = Intent(
                adapter.feedbackFragment.activity, NBPropertiesPhotosActivity::class.java
            )
            val arrayList = adapter.buildImageUrls(
                FeedbackAdapter.ImageSize.MEDIUM,
                adapter.feedbackList.get(position).propertyDetails.imageUrl,
                adapter.feedbackList.get(position).propertyDetails.id
            )
            intent.putExtra("arraylist", arrayList)
            intent.putExtra("detail", adapter.feedbackList.get(position).propertyDetails.title)
            intent.putExtra("position", 0)
            intent.putExtra("type_image", 2131232755)
            intent.putExtra("source", "feedbackAdapter")
            val name = adapter.feedbackFragment.context!!.getString(2131953242)
            val pair = Pair.create<View, String>(view, name)
            val options: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                (adapter.feedbackFragment.activity)!!,
                pair
            )
            adapter.feedbackFragment.requireActivity().startActivity(intent, options.toBundle())
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    /**
     * Despite the parameter name, the match is a literal substring found with lastIndexOf, not a
     * regex. Example: replaceLast("1 2 3", " ", "") returns "1 23". Null or blank input returns
     * "", not null, and text without a match comes back unchanged.
     */
    private fun replaceLast(text: String?, regex: String, replacement: String?): String? {
        if (!(text == null || text.isBlank())) {
            val sb = StringBuilder(text)
            val i = sb.lastIndexOf(regex)
            if (i >= 0) {
                return sb.replace(i, i + regex.length, replacement).toString()
            } else {
                return text
            }
        } else return ""
    }

    /**
     * Accepts -1 and out-of-range indexes without error, which the delayed removals rely on when
     * their item is already gone. A full refresh is used so that every remaining card rebinds with
     * its new position.
     */
    private fun removeItem(position: Int) {
        if (position != -1 && position < feedbackList.size) {
            feedbackList.removeAt(position)
            notifyDataSetChanged()
            (feedbackFragment.activity as? FeedbackActivity)?.setUnreadCount(feedbackList.size)
        }
    }

    // Debounced close: the view stays disabled until the runnable re-enables it
    private class RemoveItemClickListener(
        private val requestView: View,
        private val runnable: Runnable,
        private val delay: Long,
        private val adapter: FeedbackAdapter,
        private val position: Int
    ): View.OnClickListener {
        /**
         * Removes the card at the position it was bound with. The 500 ms lock stops a double tap
         * from removing two cards.
         */
        override fun onClick(view: View) {
            if (requestView.isEnabled) {
                requestView.isEnabled = false
                requestView.postDelayed(runnable, delay)
                adapter.removeItem(position)
            }
        }
    }

    /**
     * Lowercases the whole text, then title-cases the first character of each space-separated
     * word. Example: "ABC DEF" becomes "Abc Def". Consecutive spaces produce empty words, which
     * are kept, so the spacing is preserved.
     */
    private fun capitalizeWords(text: String): String {
        val lower: String = text.lowercase(Locale.ROOT)
        val words = lower.split(" ")
        return words.joinToString(separator = " ") { word ->
            word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        }
    }

    /**
     * Only index 0 can be a header, and only when its item has isHeader set. getOrNull keeps an
     * empty list from throwing. The returned value also serves as the layout resource that
     * onCreateViewHolder inflates.
     */
    override fun getItemViewType(position: Int): Int {
        // outer adapter
        var viewType = 0
        if (position == 0) {
            if ((feedbackList.getOrNull(position)?.isHeader) == true) {
                viewType = 2131558794
            } else {
                viewType = 2131558795
            }
        } else {
            viewType = 2131558795
        }
        return viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // The view type is used directly as the layout id to inflate. The header's value selects
        // HeaderViewHolder, and anything else selects ItemViewHolder.
        val view: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        return if (viewType == 2131558794) {
            HeaderViewHolder(view = view)
        } else {
            ItemViewHolder(view = view)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int
    ) {
        // Header holders skip binding entirely. Any exception during binding leaves this card
        // partly filled and is printed by the outer catch.
        if (holder is ItemViewHolder) {
            try {
                val currentFeedback: Feedback =
                    feedbackList.get(position)
                val propertyDetails: PropertyDetails =
                    currentFeedback.propertyDetails
                val feedbackServiceOptions: MutableList<FeebackServiceData> =
                    ArrayList<FeebackServiceData>()
                // The service options come from a cached list. An option is kept when its
                // isDisabled string does not parse as "true" (parseBoolean treats null and any
                // other text as false) and its propertyType contains the listing type code of this
                // card.
                val serviceDatasList: List<FeebackServiceData> = AppUtilities2.loadCachedList(
                    feedbackFragment.activity, "feedbackServices1", "feedback_services",
                    FeebackServiceData::class.java
                )

                for (data in serviceDatasList) {
                    if (!java.lang.Boolean.parseBoolean(data.isDisabled) && data.propertyType.contains(
                            AppUtilities2.getListingTypeCode(propertyDetails.propertyType)
                        )
                    ) {
                        feedbackServiceOptions.add(data)
                    }
                }

                // The service row and its options layout appear only when at least one option
                // passed the filter.
                if (feedbackServiceOptions.size > 0) {
                    holder.serviceList?.visibility = View.VISIBLE
                    holder.optionsLayout?.visibility = View.VISIBLE
                    val adapter: FeedbackServiceAdapter = FeedbackServiceAdapter(
                        feedbackServiceOptions, feedbackFragmentInterface, propertyDetails.id,
                        propertyDetails.propertyType
                    )
                    holder.serviceList?.setAdapter(adapter)
                    holder.serviceList?.setLayoutManager(
                        LinearLayoutManager(
                            feedbackFragment.getActivity(),
                            RecyclerView.HORIZONTAL, false
                        )
                    )
                    // Holders are recycled, so the row is scrolled back to its start on every
                    // bind.
                    holder.serviceList?.layoutManager?.scrollToPosition(0)
                    // setOnScrollListener replaces the listener from a previous bind, so a
                    // recycled holder updates the indicator only for the item now bound.
                    holder.serviceList?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            updateScrollIcons(holder, currentFeedback)
                        }
                    })
                } else {
                    holder.serviceList?.visibility = View.GONE
                    holder.optionsLayout?.visibility = View.GONE
                }

                if (holder.closeButton != null) {
                    // The close button removes the card at its bind-time position, with a 500 ms
                    // lock against repeat taps.
                    val enableRunnable = ReEnableRunnable(holder.closeButton!!)
                    holder.closeButton!!.setOnClickListener(RemoveItemClickListener(
                        holder.closeButton!!, enableRunnable, 500, this@FeedbackAdapter,
                        position))
                }

                var imagesUrls: ArrayList<String>? = null
                if (currentFeedback.propertyDetails != null && propertyDetails.imageUrl.size != 0) {
                    imagesUrls = buildImageUrls(
                        ImageSize.MEDIUM,
                        propertyDetails.imageUrl,
                        propertyDetails.id
                    )
                    // urlIndex counts only entries that have an images map, just as buildImageUrls
                    // skips the others. This keeps defaultImageIndex aligned with imagesUrls.
                    // Example: for [no map, A, B marked display] the URLs are [A, B], and the
                    // index becomes 1. When several images are marked, the last one wins.
                    var defaultImageIndex = 0
                    var urlIndex = 0
                    for (i in 0..<propertyDetails.imageUrl.size) {
                        if (propertyDetails.imageUrl.get(i)?.imagesMap == null) continue
                        if (propertyDetails.imageUrl.get(i).isDisplayPic) {
                            defaultImageIndex = urlIndex
                        }
                        urlIndex++
                    }
                    // The property-type icon serves as both the placeholder and the error image,
                    // so a failed load still shows something.
                    picasso.load(
                            imagesUrls.get(defaultImageIndex)
                        ).error(AppUtilities2.getPropertyIconRes(
                            propertyDetails.propertyType))
                        .placeholder(AppUtilities2.getPropertyIconRes(
                            propertyDetails.propertyType))
                        .into(holder.photoView)
                } else {
                    holder.photoView?.setImageResource(
                        AppUtilities2.getPropertyIconRes(
                            propertyDetails.propertyType
                        )
                    )
                }

                // Both values of isShowBackBtn show the rating layout and attach a new
                // FeedbackAdapter2 for the current question. A fresh answer adapter is built on
                // every bind.
                if (feedbackList.get(position).source.isShowBackBtn) {
                    holder.ratingLayout?.visibility = View.VISIBLE
                    holder.answerList?.setLayoutManager(
                        GridLayoutManager(
                            feedbackFragment.context,
                            1
                        )
                    )
                    val adapter2: FeedbackAdapter2 = FeedbackAdapter2(
                        feedbackList.get(position),
                        feedbackFragment, position, holder, this@FeedbackAdapter, "FIRST"
                    )
                    holder.answerList?.setAdapter(adapter2)

                    val normalBackground = GradientDrawable()
                    normalBackground.shape = GradientDrawable.RECTANGLE
                    normalBackground.cornerRadius = 8f
                    normalBackground.setColor(Color.parseColor("#ececec"))
                } else {
                    holder.ratingLayout?.visibility = View.VISIBLE
                    holder.answerList?.setLayoutManager(
                        GridLayoutManager(
                            feedbackFragment.context,
                            1
                        )
                    )
                    val adapter2: FeedbackAdapter2 = FeedbackAdapter2(
                        feedbackList.get(position),
                        feedbackFragment, position, holder, this@FeedbackAdapter, "FIRST"
                    )
                    holder.answerList?.setAdapter(adapter2)

                    val normalBackground = GradientDrawable()
                    normalBackground.shape = GradientDrawable.RECTANGLE
                    normalBackground.cornerRadius = 8f
                    normalBackground.setColor(Color.parseColor("#ececec"))
                }

                // Every bind starts from the question state with the answer panel hidden. This is
                // why the message branch of FeedbackSubmitRequest avoids notifying a change.
                holder.answerPanel?.visibility = View.GONE
                // The photo opens the viewer only when at least one image URL was built.
                if (imagesUrls != null && imagesUrls.size != 0) {
                    holder.photoView?.setOnClickListener {
                        view -> openPhotoViewer(this, position, view)
                    }
                }

                // The font is loaded from assets again on each bind.
                val regularFont: Typeface = Typeface.createFromAsset(
                    feedbackFragment.requireContext().getAssets(), "SourceSansPro-Regular.ttf"
                )
                holder.questionView?.setText(
                    feedbackList.get(position).source.feedbackDetails.feedbackQuestion.question
                )

                holder.containerLayout?.setOnClickListener(
                    PropertyDetailClickListener(
                        propertyDetails, this@FeedbackAdapter
                    )
                )
                holder.commentInput?.typeface = regularFont

                val formatter = DecimalFormat(
                    "###,##,###",
                    AppUtilities2.getEnglishFormatSymbols()
                )
                val boldFont = Typeface.createFromAsset(
                    feedbackFragment.requireContext().getAssets(), "SourceSansPro-Semibold.ttf"
                )

                // Every bind starts with the comment input hidden and empty.
                holder.commentInput?.visibility = View.GONE
                holder.commentInput?.setText("")

                // The society is appended after " | " only when it is non-blank. Otherwise the
                // short title shows alone.
                var shortTitle = propertyDetails.shortTitle
                var society = propertyDetails.society
                if (!(society == null || society.isBlank())) {
                    shortTitle = shortTitle + " | " + society
                }
                holder.shortTitleView?.setText(shortTitle)

                val localityView = holder.localityView
                if (localityView != null) {
                    localityView.setTypeface(boldFont)
                    var locality = propertyDetails.locality
                    if (!(locality == null || locality.isBlank())) {
                        localityView.setText(locality)
                        localityView.visibility = View.VISIBLE
                    } else {
                        localityView.visibility = View.GONE
                    }
                }

                val propertyType = propertyDetails.propertyType
                val propertyTypeView = holder.propertyTypeView
                if (propertyTypeView != null) {
                    // Underscores become spaces and each word is title-cased, so "ABC_DEF" shows
                    // as "Abc Def". The tint uses one color when the type contains "Buy" in any
                    // case and another otherwise. The `!!` throws on a null type and ends the
                    // bind.
                    propertyTypeView.setText(capitalizeWords(propertyType!!.replace("_", " ")))
                    propertyTypeView.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            AppController.getInstance(),
                            if ((propertyType.contains("Buy", ignoreCase = true)))
                                2131100007
                            else
                                2131100009
                        )
                    )
                    // Shared accommodation overrides the label first. A type containing "pg" gets
                    // the PG label only when the listing is not shared.
                    if (propertyDetails.isSharedAccomodation) {
                        propertyTypeView.setText("FlatMate")
                    } else if (propertyType.contains("pg", ignoreCase = true)) {
                        propertyTypeView.setText("PG/Hostel")
                    }
                }

                val tagView = holder.tagView
                if (tagView != null) {
                    val furnishing = propertyDetails.furnishing
                    if (furnishing != null) {
                        // The furnishing text is formatted like the property type. A null
                        // furnishing hides the tag, but an empty string shows an empty tag.
                        tagView.setText(capitalizeWords(furnishing.replace("_", " ")))
                        tagView.setTypeface(boldFont)
                        tagView.visibility = View.VISIBLE
                    } else {
                        tagView.visibility = View.GONE
                    }
                }

                val bathroomView = holder.bathroomView
                if (bathroomView != null) {
                    // A null, zero or negative bathroom count hides the view.
                    var bathRoomCount: Number? = propertyDetails.bathroom
                    if (bathRoomCount != null && bathRoomCount.toInt() <= 0) bathRoomCount = null
                    if (bathRoomCount != null) {
                        // The count is truncated, so 2.7 shows as 2. A value of 0.5 truncates to 0
                        // and is hidden by the check above.
                        bathroomView.setText(bathRoomCount.toInt().toString())
                        bathroomView.setTypeface(boldFont)
                        bathroomView.visibility = View.VISIBLE
                    } else {
                        bathroomView.visibility = View.GONE
                    }
                }

                val priceView = holder.priceView
                if (priceView != null) {
                    // The formatted price loses only its last space. For a lease listing, the
                    // deposit is shown in the price view instead, and depositView is made visible.
                    var price: String? = replaceLast(
                        PriceFormatter.formatNumericString(propertyDetails.price.toString()), " ",
                        ""
                    )
                    if (propertyDetails.isForLease) {
                        price = replaceLast(
                            PriceFormatter.formatNumericString(propertyDetails.deposit.toString()),
                            " ", ""
                        )
                        holder.depositView?.visibility = View.VISIBLE
                    } else {
                        holder.depositView?.visibility = View.GONE
                    }

                    priceView.text = price
                    priceView.setTypeface(boldFont)
                }

                val ownerNameView = holder.ownerNameView
                if (ownerNameView != null) {
                    ownerNameView.text = currentFeedback.interactionDetails.ownerName
                    ownerNameView.setTypeface(boldFont)
                }

                // The text carries two spaces after "Contacted".
                var timeAgo = AppUtilities2.getTimeAgo(currentFeedback.interactionDetails.contactedOn)
                val contactedText = "Contacted  ${timeAgo}"

                holder.dateView?.text = contactedText

                val subtitleView = holder.subtitleView
                if (subtitleView != null) {
                    val listingType = propertyDetails.propertyType
                    // PG and shared listings show the deposit beside one icon, and all other
                    // listings show the size in Sqft beside another. Here the last space is
                    // removed before formatting, the reverse of the order used for the price.
                    if (listingType.contains("pg", ignoreCase = true)
                        || propertyDetails.isSharedAccomodation
                    ) {
                        subtitleView.setCompoundDrawablesWithIntrinsicBounds(
                            2131231882, 0, 0, 0
                        )
                        subtitleView.setText(
                            PriceFormatter.formatNumericString(
                                replaceLast(
                                    propertyDetails.deposit.toString(), " ", ""
                                )
                            )
                        )
                    } else {
                        subtitleView.setCompoundDrawablesWithIntrinsicBounds(
                            2131231880, 0, 0, 0
                        )
                        subtitleView.setText(
                            (propertyDetails.propertySize).toString() + " Sqft"
                        )
                    }
                    subtitleView.setTypeface(boldFont)
                }

                // Combines the owner name and the relative contact time on one line, using the
                // same time helper as dateView.
                holder.areaView?.text = feedbackList.get(position).interactionDetails.ownerName +
                        " | Contacted " + AppUtilities2.getTimeAgo(
                    feedbackList.get(position).interactionDetails.contactedOn
                )

                holder.questionView?.setTypeface(boldFont)
                holder.areaView?.setTypeface(regularFont)

                // The "later" action sends an event, then removes the card at its bind-time
                // position if that index is still in range. The range update makes later cards
                // rebind with their new positions. If the host is not a FeedbackActivity, the cast
                // throws after the removal, and the catch logs it, which skips the empty view and
                // the skip event.
                holder.titleView?.setOnClickListener(View.OnClickListener { view: View? ->
                    try {
                        AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_NOTIFICATION, "Later_" +
                                    feedbackList.get(position).propertyDetails.propertyType.lowercase(Locale.getDefault())
                        )
                        if (position != -1 && position < feedbackList.size) {
                            feedbackList.removeAt(position)
                            notifyItemRemoved(position)
                            notifyItemRangeChanged(position, feedbackList.size)
                            (feedbackFragment.activity as FeedbackActivity?)!!.setUnreadCount(
                                feedbackList.size
                            )
                            // The fragment's empty view appears once the last card is gone this
                            // way.
                            if (feedbackList.isEmpty()) {
                                feedbackFragment.showEmptyView()
                            }

                            AppUtilities2.getInstance().trackEventWithParams(
                                GoogleAnalyticsEventCategory.EC_PROPERTY_FEEDBACK,
                                "Skip-click",
                                HashMap<String, String>()
                            )
                        }
                    } catch (ex: Exception) {
                        CrashLogger.logException(ex)
                    }
                })
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun submitAnswer(
        adapterPosition: Int,
        selectedAnswerIds: String, holder: ItemViewHolder
    ) {
        // Only an index past the end is rejected. Example: with id 42 and answers "ans_3", the URL
        // ends in "?feedbackTransitionId=42&ans_id=ans_3", with the ids inserted as given.
        if (adapterPosition >= feedbackList.size) return
        val url = ApiUrls.baseUrl + "api/v1/user/feedback/update?feedbackTransitionId=" +
            feedbackList.get(adapterPosition).id + "&ans_id=" + selectedAnswerIds

        // The request is sent as a POST. Its reply handlers update this same position and holder.
        FeedbackSubmitRequest(
            url, holder, selectedAnswerIds, this@FeedbackAdapter,
            adapterPosition
        ).execute(Request.Method.POST)
    }

    fun buildImageUrls(
        imageType: ImageSize?, imageUrlList: List<ImageUrl?>,
        id: String?
    ): ArrayList<String> {
        // Each entry that has an images map yields one URL for the requested size, and a null size
        // falls back to the thumbnail. The folder is the part of the path before its first
        // underscore: "abc_def.jpg" becomes imagesPathUrl + "abc/abc_def.jpg". A path with no
        // underscore repeats as both folder and file. An exception, such as a null path hitting
        // the `!!`, stops the loop and returns the URLs gathered so far.
        val imageUrls: ArrayList<String> = ArrayList<String>()
        try {
            for (imageUrl in imageUrlList) {
                val imagesMap = imageUrl?.imagesMap
                if (imagesMap != null) {
                    val path: String = when (imageType) {
                        ImageSize.LARGE -> imagesMap.large
                        ImageSize.MEDIUM -> imagesMap.medium
                        ImageSize.ORIGINAL -> imagesMap.original
                        else -> imagesMap.thumbnail
                    }!!
                    val parts = path.split("_").toTypedArray()
                    imageUrls.add(ApiUrls.imagesPathUrl + parts[0] + "/" + path)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return imageUrls
    }

    fun removeFinalisedItem(position: Int) {
        try {
            // Removes only a card that FeedbackSubmitRequest marked finalised. Any other index, an
            // out-of-range one or -1 does nothing, and every Throwable is swallowed.
            if (position != -1 && feedbackList.size > position && feedbackList.get(position).isFinalised) {
                feedbackList.removeAt(position)
                notifyItemRemoved(position)
                // Here the second argument is the count of cards after the removed one, for
                // example 3 when position 2 is removed from six cards.
                notifyItemRangeChanged(position, feedbackList.size - position)
                (feedbackFragment.activity as? FeedbackActivity)?.setUnreadCount(
                    feedbackList.size
                )
            }
        } catch (ignored: Throwable) {
        }
    }

    fun updateScrollIcons(holder: ItemViewHolder, feedback: Feedback) {
        // Reads the first fully visible service card. The cast throws if no layout manager is set,
        // but the only caller here runs after onBindViewHolder sets one.
        val layoutManager = holder.serviceList?.layoutManager as LinearLayoutManager
        val visibleItem: Int = layoutManager.findFirstCompletelyVisibleItemPosition()
        val visibleService = feedback.visibleService
        // The last index is stored on the Feedback, so unchanged scroll events do no work.
        if (visibleService == null || visibleService != visibleItem) {
            feedback.visibleService = visibleItem

            // All three indicators are reset, then the one matching index 0, 1 or 2 is
            // highlighted. -1 (no card fully visible) or any index of 3 or more leaves all three
            // reset.
            holder.thumbUpView!!.setImageResource(2131231609)
            holder.thumbMidView!!.setImageResource(2131231609)
            holder.thumbDownView!!.setImageResource(2131231609)
            when (visibleItem) {
                0 -> holder.thumbUpView!!.setImageResource(2131231608)
                1 -> holder.thumbMidView!!.setImageResource(2131231608)
                2 -> holder.thumbDownView!!.setImageResource(2131231608)
            }
        }
    }

    /**
     * buildImageUrls maps MEDIUM, LARGE and ORIGINAL to their own paths. THUMBNAIL and null both
     * reach the thumbnail through its else branch.
     */
    enum class ImageSize {
        THUMBNAIL,
        ORIGINAL,
        LARGE,
        MEDIUM
    }
}
