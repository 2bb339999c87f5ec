package com.selrezo.app.fragments

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.ActionHandler
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.CarouselModel_
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyRecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.imageview.ShapeableImageView
import com.selrezo.app.CarouselAssistedPlanBindingModel
import com.selrezo.app.CarouselDiscoverBindingModel
import com.selrezo.app.CarouselExploreMoreModel
import com.selrezo.app.CarouselStickyStartModel
import com.selrezo.app.CarouselTransparentModel
import com.selrezo.app.BigBannerBindingModel
import com.selrezo.app.BlankImageBindingModel
import com.selrezo.app.CallBannerBindingModel
import com.selrezo.app.FooterModel
import com.selrezo.app.GridItemModel
import com.selrezo.app.GridSmallIconModel
import com.selrezo.app.LargeBannerGridItem2Model
import com.selrezo.app.LargeBannerGridItemBindingModel
import com.selrezo.app.LargeGridItemBindingModel
import com.selrezo.app.LottieBannerBindingModel
import com.selrezo.app.LottieViewBindingModel
import com.selrezo.app.R
import com.selrezo.app.StaticGridWithBannerTagBindingModel
import com.selrezo.app.TitleBindingModel
import com.selrezo.app.TopDividerBindingModel
import com.selrezo.app.TriGridBindingModel
import com.selrezo.app.models.Conversation
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCard
import com.selrezo.app.adapters.ActivityCardHomeAdapter
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.CustomTextView
import com.selrezo.app.utilities.HomeGridCardModel
import callbacks2.GridItemClickListener
import callbacks2.HomeScreenGridListener
import callbacks2.SimpleEventListener

/**
 * Hosts the home feed and acts as the listener for its grid items, activity cards, app bar offset
 * changes and generic events.
 */
@SuppressLint("NewApi")
class HomeFragment : BaseHomeFragment(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener,
    SimpleEventListener, ActivityCardHomeAdapter.ActivityCardListener, GridItemClickListener,
    HomeScreenGridListener {
    private var epoxyFeedRecycler: EpoxyRecyclerView? = null
    private var composeBanner: ComposeView? = null
    private var headingText: TextView? = null
    private var buyTabText: TextView? = null
    private var commercialTabText: TextView? = null
    private var footerText: TextView? = null
    private var avatarImage: ShapeableImageView? = null
    private var iconView: ImageView? = null
    private var backIcon: ImageView? = null
    private var titleView: CustomTextView? = null
    private var cardsRecycler: RecyclerView? = null
    private var activityCards: ArrayList<ActivityCard>? = null
    private var conversation: Conversation? = null
    private val gridSpan = 0
    private val chatHeadRequestCode: Int = 0
    private var disposable: ActionHandler? = null
    private var disposables: ActionHandler? = null
    private var buyRadioButton: RadioButton? = null
    private var callRadio: RadioButton? = null
    private var isOrmMode = false
    private var headerLayout2: RelativeLayout? = null
    private var gridListener: ActivityCardHomeAdapter.ActivityCardListener? = null
    private var bannerLayout2: RelativeLayout? = null
    private var hasRenderedGrid = false
    private var footerLayout: RelativeLayout? = null
    private var bottomSheetExpanded = false
    private var contentLayout: RelativeLayout? = null
    private var gridAdapter2: HomeGridDialogFragment? = null

    /**
     * Builds the home feed as a single 1024-column Epoxy grid. Each section type in
     * getHomeGridItems() maps to one or more models, and this fragment is the click handler for
     * all of them.
     */
    fun setupFeedRecycler() {
        // With no item animator, changes between model builds are applied without any change
        // animations.
        epoxyFeedRecycler?.itemAnimator = null
        try {
            // Epoxy carousels attach a snap helper by default. Passing null turns snapping off for
            // every Carousel in the process, not just the ones in this feed.
            Carousel.setDefaultGlobalSnapHelperFactory(null)
            epoxyFeedRecycler?.withModels {
                // 1024 columns: full-width rows span 1024, half-width cells 512
                val layoutManager = GridLayoutManager(context, 1024)
                // A new GridLayoutManager is installed on every model build, because this block
                // runs again each time the models are rebuilt.
                if (getEpoxyRecyclerView() != null) {
                    getEpoxyRecyclerView()!!.setLayoutManager(layoutManager)

                    // Section ids reuse the section index (index1). Sections of a type not handled
                    // below add nothing beyond a possible title.
                    for ((index1, value1) in getHomeGridItems().withIndex()) {
                        // THIN_BANNER is skipped here because its heading is drawn by the
                        // FooterModel further down. Other sections get a title only when the
                        // heading is non-empty and the heading type is "large", ignoring case.
                        if (!TextUtils.equals(
                                value1.type,
                                "THIN_BANNER"
                            ) && !TextUtils.isEmpty(value1.getHeading())
                        ) {
                            TitleBindingModel().setIds(index1)
                                .setModel(value1)
                                .setSpanSizeOverride { _, _, _ -> 1024 }
                                .setOnItemClick(this@HomeFragment)
                                .addIf(
                                    value1.getHeadingType()
                                        .equals("large", ignoreCase = true),
                                    this@withModels
                                )
                        }

                        // Each cell's width comes from its own span count, out of 1024. For
                        // example, 512 puts two cells on a row.
                        if (value1.getType() == "GRID") {
                            for ((index2, value2) in value1.getItem().withIndex()) {
                                GridItemModel()
                                    .setModel(value2)
                                    .setIds(index2)
                                    .setOnItemClick(this@HomeFragment)
                                    .spanSizeOverride { _, _, _ -> value2.getSpanCount() }
                                    .setBoundListener { _, b, i ->
                                        run {
                                            // This runs at bind time, outside the try in this
                                            // method. A background colour string that
                                            // Color.parseColor cannot read throws
                                            // IllegalArgumentException while the view binds.
                                            b.c().root.setBackgroundColor(
                                                Color.parseColor(
                                                    value1.getBackgroundColor()
                                                )
                                            )
                                        }
                                    }
                                    .addTo(this@withModels)
                            }
                        } else if (value1.getType() == "VARIABLE_GRID") {
                            for ((index2, value2) in value1.item.withIndex()) {
                                // The width is decided by the first item alone and then applied to
                                // every item in the section. An empty child list on item 0 gives
                                // 1024 (one per row). A non-empty list gives 512, and so does a
                                // null one, because null == 0 is false.
                                val spanCount =
                                    if (value1.item[0].screen_details?.childGridItem?.size == 0) 1024 else 512
                                // Every item in a VARIABLE_GRID section must carry screen_details
                                // with a non-null childGridItem. Otherwise the !! throws before
                                // cardType is checked.
                                if (value2.screen_details?.childGridItem?.size!! > 0 && value2.cardType
                                        .contains(
                                            "STATIC_GRID"
                                        )
                                ) {
                                    // This check must stay ahead of the "GRID" branch below,
                                    // because "STATIC_GRID" also contains "GRID" and would
                                    // otherwise be rendered as a plain grid card.
                                    StaticGridWithBannerTagBindingModel()
                                        .setIds(index2)
                                        .setScreenDetails(value2.screen_details)
                                        .setMainModel(value2)
                                        .setOnItemClick(this@HomeFragment)
                                        .setSpanSizeOverride { _, _, _ -> 512 }
                                    .addTo(this@withModels)
                                } else if (value2.cardType
                                        .contains(
                                            "GRID"
                                        )
                                ) {
                                    // Grid cards are added only when childGridItem is non-null.
                                    // They span the width chosen above, and the same value also
                                    // serves as the card's default span count.
                                    val gridItemCount = spanCount
                                    value2.screen_details?.childGridItem?.let { childGridItem ->
                                        HomeGridCardModel()
                                            .addIds(index2)
                                            .setGridItemClickListener(this@HomeFragment)
                                            .setDefaultSpanCount(gridItemCount)
                                            .setGridListData(childGridItem)
                                            .spanSizeOverride(
                                                EpoxyModel.SpanSizeOverrideCallback { _, _, _ ->
                                                    gridItemCount
                                                })
                                            .addTo(this@withModels)
                                    }
                                }
                            }
                        } else if (value1.getType() == "LARGE_GRID_BANNER") {
                            for ((ix, item) in value1.item.withIndex()) {
                                // Items whose cardType contains "RIGHT_IMAGE" use the first layout
                                // and all others use the second. Both get the section model and
                                // their position within it.
                                if (item.cardType.contains("RIGHT_IMAGE")) {
                                    LargeBannerGridItemBindingModel()
                                        .setModel(item)
                                        .setIds(ix)
                                        .setMainModel(value1)
                                        .setItemPosition(ix)
                                        .setOnItemClick(this@HomeFragment)
                                        .spanSizeOverride { _, _, _ ->
                                            item.spanCount
                                        }
                                        .addTo(this@withModels)
                                } else {
                                    LargeBannerGridItem2Model()
                                        .setModel(item)
                                        .setIds(ix)
                                        .setMainModel(value1)
                                        .setItemPosition(ix)
                                        .setOnItemClick(this@HomeFragment)
                                        .spanSizeOverride { _, _, _ ->
                                            item.spanCount
                                        }
                                        .addTo(this@withModels)
                                }
                            }
                        } else if (value1.getType() == "TOP_DIVIDER") {
                            // The divider always takes a full row.
                            TopDividerBindingModel()
                                .setIds(index1)
                                .setSpanSizeOverride { _, _, _ -> 1024 }
                                .addTo(this@withModels)
                        }else if (value1.getType() == "GRID_SMALL_ICON") {
                            // Same layout rules as GRID: the width of each cell comes from the
                            // item, and the background comes from the section.
                            for ((index2, value2) in value1.item.withIndex()) {
                                GridSmallIconModel()
                                    .setModel(value2)
                                    .setIds(index2)
                                    .setOnItemClick(this@HomeFragment)
                                    .spanSizeOverride { _, _, _ -> value2.getSpanCount() }
                                    .setBoundListener { _, b, i ->
                                        run {
                                            b.c().root.setBackgroundColor(
                                                Color.parseColor(
                                                    value1.getBackgroundColor()
                                                )
                                            )
                                        }
                                    }
                                    .addTo(this@withModels)
                            }
                        } else if (value1.getType() == "GRID_LARGE_ICON") {
                            // The span fix below rewrites the last item's data on every pass of
                            // the loop, not once. The change stays on the model data, so later
                            // builds see 1024 already set.
                            for ((index2, value2) in value1.item.withIndex()) {
                                // An odd last item takes the full row
                                if (value1.item.size % 2 == 1) {
                                    // Example: with 5 items, items 0 to 3 keep their own span and
                                    // pair up, and item 4 takes the whole 1024-column row.
                                    value1.item[value1.item.size - 1].setSpanCount(1024)
                                }
                                LargeGridItemBindingModel()
                                    .setModel(value2)
                                    .setIds(index2)
                                    .setOnItemClick(this@HomeFragment)
                                    .spanSizeOverride { _, _, _ -> value2.getSpanCount() }
                                    .setOnModelBoundListener { _, view, _ ->
                                        run {
                                            view.c().root.setBackgroundColor(
                                                Color.parseColor(
                                                    value1.getBackgroundColor()
                                                )
                                            )
                                            // Padding assumes even indices sit in the left column
                                            // and odd ones in the right. The outer edge gets 10dp
                                            // and the inner edge 2dp, so two neighbours leave a
                                            // 4dp gap. A full-width odd last item has an even
                                            // index and gets the left-column padding.
                                            val i2 = index2
                                            if ((i2 % 2) == 0) {
                                                view.c().root
                                                    .setPadding(
                                                        AppUtilities2.getInstance().dpToPx(10),
                                                        0,
                                                        AppUtilities2.getInstance().dpToPx(2),
                                                        AppUtilities2.getInstance().dpToPx(14)
                                                    )

                                            } else if ((i2 % 2) == 1) {
                                                view.c().root
                                                    .setPadding(
                                                        AppUtilities2.getInstance().dpToPx(2),
                                                        0,
                                                        AppUtilities2.getInstance().dpToPx(10),
                                                        AppUtilities2.getInstance().dpToPx(14)
                                                    )
                                            }
                                        }
                                    }
                                    .addTo(this@withModels)
                            }
                        } else if (value1.getType() == "THIN_BANNER") {
                            // A THIN_BANNER with an empty heading adds no model at all, so the
                            // section leaves no trace in the feed.
                            if (!TextUtils.isEmpty(value1.heading)) {
                                FooterModel().setIds(index1)
                                    .setModel(value1)
                                    .spanSizeOverride { _, _, _ -> 1024 }
                                    .addTo(this@withModels)
                            }
                        }
                        else if(value1.getType()=="CAROUSEL_DISCOVER"){
                            // For Discover
                            CarouselModel_()
                                .id("Carousel")
                                .models(
                                    value1.item.mapIndexed { index, homeGridItem ->
                                        CarouselDiscoverBindingModel().setModel(homeGridItem)
                                            .setIds(index).setOnItemClick(this@HomeFragment)
                                    }
                                )
                                .numViewsToShowOnScreen(2.2f)
                                .onBind { _, view, _ ->
                                    view.setOnScrollChangeListener(object :
                                        View.OnScrollChangeListener {
                                        override fun onScrollChange(
                                            v: View?,
                                            scrollX: Int,
                                            scrollY: Int,
                                            oldScrollX: Int,
                                            oldScrollY: Int
                                        ) {
                                            // This fires on a horizontal move of more than 20px in
                                            // either direction between two scroll events (for
                                            // example 25px, but not 15px). It only ever switches
                                            // the banner on; nothing here hides it again.
                                            if (scrollX - oldScrollX > 20 ||
                                                oldScrollX - scrollX > 20
                                            ) {
                                                if (!isBannerShown()) {
                                                    setBannerShown(true)
                                                }
                                            }
                                        }
                                    })
                                }
                                .addTo(this@withModels)

                        }
                        else if(value1.getType()=="CAROUSEL_ASSISTED_PLAN"){
                            CarouselModel_()
                                .id("Carousel")
                                .models(
                                    value1.item.mapIndexed { index, homeGridItem ->

                                        var action2 = homeGridItem.action2
                                        // TextUtils.isEmpty treats null and "" alike, so either
                                        // one falls back to the primary action.
                                        if(TextUtils.isEmpty(action2)){
                                            action2 = homeGridItem.action
                                        }

                                        // The explore-more card has no bound listener, so it keeps
                                        // its layout's own margins and does not get the ones
                                        // applied to plan cards.
                                        if(action2 == "EXPLORE_MORE_ASSISTED_PLAN")
                                            CarouselExploreMoreModel().setModel(homeGridItem).setIds(index).setModelMain(value1).setOnItemClick(this@HomeFragment)
                                         else
                                            CarouselAssistedPlanBindingModel().setModel(homeGridItem)
                                                .setIds(index).setModelMain(value1).setBoundListener { model, view, i ->

                                                    var layoutParam: ViewGroup.MarginLayoutParams =
                                                        view.c().root.layoutParams as RecyclerView.LayoutParams

                                                    // The first card gets 5dp on the left and the rest
                                                    // get 4dp. All cards get 2dp on the right and 10dp
                                                    // at the bottom.
                                                    if(i == 0){
                                                        layoutParam.setMargins(AppUtilities2.getInstance().dpToPx(5),0,AppUtilities2.getInstance().dpToPx(2),AppUtilities2.getInstance().dpToPx(10))
                                                    }
                                                    else{
                                                        layoutParam.setMargins(AppUtilities2.getInstance().dpToPx(4),0,AppUtilities2.getInstance().dpToPx(2),AppUtilities2.getInstance().dpToPx(10))
                                                    }

                                                    // The params object is assigned back to the view so
                                                    // that the new margins take effect on the next
                                                    // layout.
                                                    view.c().root.layoutParams = layoutParam
                                                }.setOnItemClick(this@HomeFragment)
                                    }
                                )
                                .numViewsToShowOnScreen(0.0f).onBind { _, view, _ ->
                                    run {


                                        view.setBackgroundColor(Color.parseColor(value1.backgroundColor))

                                        view.setOnScrollChangeListener(object :
                                            View.OnScrollChangeListener {
                                            override fun onScrollChange(
                                                v: View?,
                                                scrollX: Int,
                                                scrollY: Int,
                                                oldScrollX: Int,
                                                oldScrollY: Int
                                            ) {
                                                if (scrollX - oldScrollX > 20 ||
                                                    oldScrollX - scrollX > 20
                                                ) {
                                                    if (!isBannerShown()) {
                                                        setBannerShown(true)
                                                    }
                                                }
                                            }
                                        })

                                    }
                                }.addTo(this@withModels)

                        }

                        else if(value1.getType()=="CAROUSEL_STICKY_START"){
                            CarouselModel_()
                                .id("Carousel")
                                .models(
                                    value1.item.mapIndexed { index, homeGridItem ->
                                        if (homeGridItem.carousel_type == "Transparent")
                                            // Transparent entries get neither the item model nor a
                                            // click handler, only the section model.
                                            CarouselTransparentModel().setIds(index).setModelMain(value1)
                                        else
                                            CarouselStickyStartModel().setModel(homeGridItem)
                                                .setIds(index).setModelMain(value1).setOnItemClick(this@HomeFragment)

                                    }
                                )
                                .numViewsToShowOnScreen(0.0f).onBind { _, view, _ ->
                                    run {

                                        // The rounded background is set before any scrolling so
                                        // that the first frame matches the state of the first card
                                        // being on screen. A detached fragment has no context and
                                        // gets no background.
                                        view.background =
                                            context?.let {
                                                ContextCompat.getDrawable(
                                                    it,
                                                    R.drawable.white_round_corner_drawable
                                                )
                                            }

                                        // Rounded background while the first card is on screen, blurred once it scrolls away
                                        view.setOnScrollChangeListener { _, scrollX, _, oldScrollX, _ ->
                                            val manager =
                                                view.layoutManager
                                            val firstChild = manager?.g0(0)

                                            // This is re-checked on every scroll event, so the
                                            // drawable is fetched again each time. A missing
                                            // layout manager or missing child falls through to the
                                            // blurred background.
                                            if (manager != null && firstChild != null && firstChild.visibility == View.VISIBLE) {

                                                view.background = if (context != null)
                                                    ContextCompat.getDrawable(
                                                        context!!,
                                                        R.drawable.white_round_corner_drawable
                                                    ) else null

                                                Log.d(TAG, "setView: true")


                                            } else {
                                                view.background = if (context != null)
                                                    ContextCompat.getDrawable(
                                                        context!!,
                                                        R.drawable.blur_shape
                                                    ) else null


                                            }

                                            if (scrollX - oldScrollX > 20 ||
                                                oldScrollX - scrollX > 20
                                            ) {
                                                if (!isBannerShown()) {
                                                    setBannerShown(true)
                                                }
                                            }
                                        }
                                    }
                                }.addTo(this@withModels)
                        }
                        else if(value1.getType()=="IMAGE"){
                            // Single-item sections use item[0] only. An empty item list throws
                            // IndexOutOfBoundsException, and any further items are ignored.
                            // LOTTIE_VIEW, CALL_BANNER, BIG_BANNER and LOTTIE_BIG_BANNER follow
                            // the same rule.
                            BlankImageBindingModel().setIds(index1)
                                .setModel(value1.item[0])
                                .setOnItemClick(this@HomeFragment)
                                .spanSizeOverride { _, _, _ -> 1024 }.setOnModelBoundListener { _, boundItem, _ ->
                                    boundItem.c().root.setBackgroundColor(
                                        Color.parseColor(
                                            value1.getBackgroundColor()
                                        )
                                    )
                                }
                                .addTo(this@withModels)
                        }

                        else if(value1.getType()=="TRI_GRID"){

                            // The whole section model is handed over, so the three cells are laid
                            // out inside a single full-width row.
                            TriGridBindingModel().setIds(index1)
                                .setModel(value1)
                                .setOnItemClick(this@HomeFragment)
                                .setSpanSizeOverride { i, i2, i3 ->
                                    1024
                                }.addTo(this@withModels)


                        }

                        else if(value1.getType()=="LOTTIE_VIEW"){

                            LottieViewBindingModel().setIds(index1)
                                .setModel(value1.item[0])
                                .setOnItemClick(this@HomeFragment)
                                .spanSizeOverride { i, i2, i3 ->
                                    1024
                                }.setOnModelBoundListener { model, boundItem, p2 ->
                                    boundItem.c().root.setBackgroundColor(
                                        Color.parseColor(
                                            value1.getBackgroundColor()
                                        )
                                    )
                                }.addTo(this@withModels)


                        }

                        else if(value1.getType()=="CALL_BANNER"){

                            CallBannerBindingModel().setIds(index1)
                                .setModel(value1.item[0])
                                .setOnItemClick(this@HomeFragment)
                                .spanSizeOverride { i, i2, i3 -> 1024 }
                                .setBoundListener { i, boundItem, p2 -> boundItem.c().root.setBackgroundColor(Color.parseColor(value1.getBackgroundColor())) }
                                .addTo(this@withModels)
                        }

                        else if(value1.getType() == "BIG_BANNER"){

                            // The banner data comes from the section itself, while the display
                            // item is still only item[0].
                            BigBannerBindingModel().setIds(index1)
                                .setModel(value1.item[0])
                                .setModelBannerData(value1.bigBannerData)
                                .setOnItemClick(this@HomeFragment)
                                .spanSizeOverride { i, i2, i3 -> 1024 }
                                .setOnModelBoundListener { model, boundItem, p2 ->
                                    run {
                                        boundItem.c().root.setBackgroundColor(
                                            Color.parseColor(
                                                value1.getBackgroundColor()
                                            )
                                        )
                                    }
                                }.addTo(this@withModels)



                        }

                        else if(value1.getType() == "LOTTIE_BIG_BANNER"){

                            LottieBannerBindingModel().setIds(index1)
                                .setModel(value1.item[0])
                                .setModelBannerData(value1.bigBannerData)
                                .setOnItemClick(this@HomeFragment)
                                .spanSizeOverride { i, i2, i3 -> 1024 }
                                .setOnModelBoundListener { model, boundItem, p2 ->
                                    run {
                                        boundItem.c().root.setBackgroundColor(
                                            Color.parseColor(
                                                value1.getBackgroundColor()
                                            )
                                        )
                                    }
                                }.addTo(this@withModels)



                        }
                    }
                }
            }

        } catch (e: Exception) {
            // A failure here is only logged, and the feed is left in whatever state it reached.
            CrashLogger.logException(e)
        }
    }
}
