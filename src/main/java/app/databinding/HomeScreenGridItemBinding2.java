/*
 * Binds a three-element grid row into a constraint layout. The HomeScreenGridItemV2 given to
 * setItem supplies a list whose elements 0, 1 and 2 fill the titles, subtitles, icons, colours and
 * visibilities of four card containers. The GridItemClickListener given to setListener receives
 * clicks on those containers. Setters store the value, set a bit in dirtyFlags and request a
 * rebind; executeBindings later snapshots and clears those bits and pushes values into the views.
 * Each container click reaches _internalCallbackOnClick through a numbered OnClickListener, and
 * the matching list element is looked up at click time.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callbacks2.GridItemClickListener;

import com.selrezo.app.R;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import java.util.List;

/**
 * mItem, mViewModel and the view fields are inherited. executeBindings and the click handler both
 * read mItem and mViewModel directly, so those fields hold the latest value even while a rebind is
 * still pending.
 */
public class HomeScreenGridItemBinding2 extends HomeGridItemBinding3 implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots in the array that mapBindings fills; the other slots are found
     * without an ID entry.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // grp2 goes to slot 25 and grp1 to slot 26; the private constructor passes slot 26 to the
        // superclass before slot 25.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.grp2, 25);
        sViewsWithIds.put(R.id.grp1, 26);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout2;
    // click listeners
    private final android.view.View.OnClickListener onClickListener3;
    /**
     * The number in each listener's name matches the source id it is built with: 1 serves
     * badgeContainer, 2 badgeRoot, 3 contentLayout and 4 rootLayout (see the end of
     * executeBindings).
     */
    private final android.view.View.OnClickListener onClickListener4;
    private final android.view.View.OnClickListener onClickListener1;
    private final android.view.View.OnClickListener onClickListener2;
    // pending rebinds: 0x1 listener, 0x2 item, 0x4 full rebind
    private long dirtyFlags = -1;

    /**
     * mapBindings walks the inflated tree into a 27-slot array (slots 0 through 26), which the
     * private constructor casts into typed views; a view of another type at a slot fails the cast
     * with ClassCastException.
     */
    public HomeScreenGridItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 0 is the root ConstraintLayout kept in rootLayout2; every other slot goes to the
     * superclass in the positional order it expects, so reordering these arguments would bind the
     * wrong views.
     */
    private HomeScreenGridItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (androidx.constraintlayout.widget.Guideline) bindings[26]
                , (androidx.constraintlayout.widget.Guideline) bindings[25]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
        );
        // Clearing each tag removes the marker mapBindings used to find the view, leaving the tag
        // free once binding has located it.
        this.badgeContainer.setTag(null);
        this.badgeRoot.setTag(null);
        this.firstIcon.setTag(null);
        this.secondIcon.setTag(null);
        this.thirdIcon.setTag(null);
        this.fourthIcon.setTag(null);
        this.fifthIcon.setTag(null);
        this.sixthIcon.setTag(null);
        this.seventhIcon.setTag(null);
        this.eighthIcon.setTag(null);
        this.ninthIcon.setTag(null);
        this.tenthIcon.setTag(null);
        this.eleventhIcon.setTag(null);
        this.twelfthIcon.setTag(null);
        this.rootLayout2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.contentLayout.setTag(null);
        this.rootLayout.setTag(null);
        this.firstLabel.setTag(null);
        this.secondLabel.setTag(null);
        this.thirdLabel.setTag(null);
        this.fourthLabel.setTag(null);
        this.fifthLabel.setTag(null);
        this.sixthLabel.setTag(null);
        this.seventhLabel.setTag(null);
        this.lastLabel.setTag(null);
        // Links the root view back to this binding object.
        setRootTag(root);
        // listeners
        onClickListener3 = new com.selrezo.app.generated.callback.OnClickListener(this, 3);
        // Each listener is built with this binding and a source id, and that id is what
        // _internalCallbackOnClick switches on.
        onClickListener4 = new com.selrezo.app.generated.callback.OnClickListener(this, 4);
        onClickListener1 = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        onClickListener2 = new com.selrezo.app.generated.callback.OnClickListener(this, 2);
        // Replaces the initial -1 with exactly 0x4, so the first executeBindings both fills the
        // views and attaches the four click listeners.
        invalidateAll();
    }

    /**
     * Routes a variable id from the framework: 16 goes to setListener and 12 to setItem, and any
     * other id returns false so the caller learns this layout has no such variable. A value of the
     * wrong type under a known id throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (16 == variableId) {
            setListener((GridItemClickListener) variable);
        } else if (12 == variableId) {
            setItem((HomeScreenGridItemV2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only records the change; views update when executeBindings runs and reads mItem, so several
     * calls before a bind collapse into one pass over the last item. A null item is accepted: all
     * three elements become null, every text and icon view stays VISIBLE with null values, and all
     * four containers become GONE.
     */
    public void setItem(HomeScreenGridItemV2 Item) {
        this.mItem = Item;
        synchronized (this) {
            // Bit 0x2 falls under the 0x6 mask in executeBindings, so texts, icons, colours and
            // visibilities are rebound while the click listeners stay as they are.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * The listener is never pushed into a view; the click handler reads mViewModel when a click
     * arrives, so a new listener applies to the next click even before any rebind runs.
     */
    public void setListener(GridItemClickListener Listener) {
        this.mViewModel = Listener;
        synchronized (this) {
            // Bit 0x1 lies outside both masks tested in executeBindings, so this flag on its own
            // makes the requested rebind change no view.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            // Source 1 is badgeContainer, the LARGE_1 card filled from element 0.
            case 1: {
                // localize variables for thread safety
                GridItemClickListener viewModel = this.mViewModel;
                HomeScreenGridItemV2 item = this.mItem;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull && (item) != (null)) {
                    List<HomeGridItem> item$item = item.getItem();
                    boolean item$itemJavaLangObjectNull = (item$item) != (null);
                    if (item$itemJavaLangObjectNull) {
                        HomeGridItem objListGetItem1 = ViewDataBinding.getFromList(item$item, 0);
                        viewModel.onGridItemClick(callbackArg_0, objListGetItem1);
                    }
                }
                break;
            }
            // Source 2 is badgeRoot, the LARGE_2 card filled from element 1.
            case 2: {
                // localize variables for thread safety
                GridItemClickListener viewModel = this.mViewModel;
                HomeScreenGridItemV2 item = this.mItem;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull && (item) != (null)) {
                    List<HomeGridItem> item$item = item.getItem();
                    boolean item$itemJavaLangObjectNull = (item$item) != (null);
                    if (item$itemJavaLangObjectNull) {
                        HomeGridItem objListGetItem1 = ViewDataBinding.getFromList(item$item, 1);
                        viewModel.onGridItemClick(callbackArg_0, objListGetItem1);
                    }
                }
                break;
            }
            // Source 3 is contentLayout, the SMALL_1 card; it reports element 1, the same element
            // as source 2, because both cards are filled from element 1.
            case 3: {
                // localize variables for thread safety
                GridItemClickListener viewModel = this.mViewModel;
                HomeScreenGridItemV2 item = this.mItem;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull && (item) != (null)) {
                    List<HomeGridItem> item$item = item.getItem();
                    boolean item$itemJavaLangObjectNull = (item$item) != (null);
                    if (item$itemJavaLangObjectNull) {
                        HomeGridItem objListGetItem1 = ViewDataBinding.getFromList(item$item, 1);
                        viewModel.onGridItemClick(callbackArg_0, objListGetItem1);
                    }
                }
                break;
            }
            // Source 4 is rootLayout, the SMALL_2 card filled from element 2.
            case 4: {
                // localize variables for thread safety
                GridItemClickListener viewModel = this.mViewModel;
                HomeScreenGridItemV2 item = this.mItem;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull && (item) != (null)) {
                    List<HomeGridItem> item$item = item.getItem();
                    boolean item$itemJavaLangObjectNull = (item$item) != (null);
                    if (item$itemJavaLangObjectNull) {
                        HomeGridItem objListGetItem1 = ViewDataBinding.getFromList(item$item, 2);
                        viewModel.onGridItemClick(callbackArg_0, objListGetItem1);
                    }
                }
                break;
            }
        }
    }

    /**
     * The pending bits are copied and cleared under the lock, so a setter that runs during this
     * pass sets fresh bits and schedules another pass instead of having its change wiped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // mItem is read once after the snapshot and every value below derives from this local, so
        // a setItem arriving mid-pass takes effect only in the next pass.
        HomeScreenGridItemV2 item = this.mItem;
        String itemItem1Title = null;
        String itemItem1ArrowIcon = null;
        String itemItem1TitleTextColor = null;
        String itemItem1TagIconUrl = null;
        String itemItem1SubTitleTextColor = null;
        String itemItem1SubTitle = null;
        String itemItem1IconUrl = null;
        String itemItem1CardBackground = null;
        String itemItem0SubTitleTextColor = null;
        String itemItem0TagIconUrl = null;
        String itemItem0TitleTextColor = null;
        String itemItem0CardBackground = null;
        String itemItem0Title = null;
        String itemItem0IconUrl = null;
        String itemItem0ArrowIcon = null;
        String itemItem0SubTitle = null;
        String itemItem2SubTitle = null;
        String itemItem2TitleTextColor = null;
        String itemItem2IconUrl = null;
        String itemItem2Title = null;
        String itemItem2CardBackground = null;
        String itemItem2TagIconUrl = null;
        String itemItem2ArrowIcon = null;
        String itemItem2SubTitleTextColor = null;
        // The visibility defaults of 0 equal View.VISIBLE, but they are only written to views
        // under the same 0x6 test that recomputes them, so a default never reaches a view.
        int itemItem1TitleVisibility = 0;
        int itemItem1ArrowIconVisibility = 0;
        int itemItem1TagIconUrlVisibility = 0;
        int itemItem1SubTitleVisibility = 0;
        int itemItem1Small1Visibility = 0;
        int itemItem1Large2Visibility = 0;
        int itemItem1IconUrlVisibility = 0;
        int itemItem0TagIconUrlVisibility = 0;
        int itemItem0TitleVisibility = 0;
        int itemItem0Large1Visibility = 0;
        int itemItem0IconUrlVisibility = 0;
        int itemItem0ArrowIconVisibility = 0;
        int itemItem0SubTitleVisibility = 0;
        int itemItem2SubTitleVisibility = 0;
        int itemItem2IconUrlVisibility = 0;
        int itemItem2TitleVisibility = 0;
        int itemItem2TagIconUrlVisibility = 0;
        int itemItem2ArrowIconVisibility = 0;
        int itemItem2Small2Visibility = 0;

        // Runs when the item changed (0x2) or on a full rebind (0x4); a listener-only change skips
        // it.
        if ((dirtyFlags & 0x6L) != 0) {
            List<HomeGridItem> item$item = null;
            if (item != null) {
                item$item = item.getItem();
            }
            HomeGridItem itemItem1 = null;
            HomeGridItem itemItem0 = null;
            HomeGridItem itemItem2 = null;
            // getFromList returns null for an index outside the list instead of throwing. For a
            // two-element list, itemItem2 stays null, all of its strings stay null and its card
            // type stays null.
            if (item$item != null) {
                itemItem1 = ViewDataBinding.getFromList(item$item, 1);
                itemItem0 = ViewDataBinding.getFromList(item$item, 0);
                itemItem2 = ViewDataBinding.getFromList(item$item, 2);
            }

            String itemItem1CardType = null;
            if (itemItem1 != null) {
                itemItem1Title = itemItem1.getTitle();
                itemItem1ArrowIcon = itemItem1.getArrowIcon();
                itemItem1TitleTextColor = itemItem1.getTitleTextColor();
                itemItem1TagIconUrl = itemItem1.getTagIconUrl();
                itemItem1SubTitleTextColor = itemItem1.getSubTitleTextColor();
                itemItem1SubTitle = itemItem1.getSubTitle();
                itemItem1CardType = itemItem1.getCardType();
                itemItem1IconUrl = itemItem1.getIconUrl();
                itemItem1CardBackground = itemItem1.getCardBackground();
            }
            String itemItem0CardType = null;
            if (itemItem0 != null) {
                itemItem0SubTitleTextColor = itemItem0.getSubTitleTextColor();
                itemItem0TagIconUrl = itemItem0.getTagIconUrl();
                itemItem0TitleTextColor = itemItem0.getTitleTextColor();
                itemItem0CardBackground = itemItem0.getCardBackground();
                itemItem0Title = itemItem0.getTitle();
                itemItem0CardType = itemItem0.getCardType();
                itemItem0IconUrl = itemItem0.getIconUrl();
                itemItem0ArrowIcon = itemItem0.getArrowIcon();
                itemItem0SubTitle = itemItem0.getSubTitle();
            }
            String itemItem2CardType = null;
            if (itemItem2 != null) {
                itemItem2SubTitle = itemItem2.getSubTitle();
                itemItem2TitleTextColor = itemItem2.getTitleTextColor();
                itemItem2IconUrl = itemItem2.getIconUrl();
                itemItem2Title = itemItem2.getTitle();
                itemItem2CardBackground = itemItem2.getCardBackground();
                itemItem2TagIconUrl = itemItem2.getTagIconUrl();
                itemItem2ArrowIcon = itemItem2.getArrowIcon();
                itemItem2SubTitleTextColor = itemItem2.getSubTitleTextColor();
                itemItem2CardType = itemItem2.getCardType();
            }

            // A null string counts as not empty, so only an empty string hides a view: a title of
            // "" makes its label GONE, while a null title leaves it VISIBLE with null text. Each
            // emptiness check below follows this same rule.
            boolean itemItem1TitleIsEmpty = (itemItem1Title) != null ? itemItem1Title.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem1TitleIsEmpty) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            boolean itemItem1ArrowIconIsEmpty = (itemItem1ArrowIcon) != null ? itemItem1ArrowIcon.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem1ArrowIconIsEmpty) {
                    dirtyFlags |= 0x40000000L;
                } else {
                    dirtyFlags |= 0x20000000L;
                }
            }
            boolean itemItem1TagIconUrlIsEmpty = (itemItem1TagIconUrl) != null ? itemItem1TagIconUrl.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem1TagIconUrlIsEmpty) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            boolean itemItem1SubTitleIsEmpty = (itemItem1SubTitle) != null ? itemItem1SubTitle.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem1SubTitleIsEmpty) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // Card types are compared with exact, case-sensitive equals, and a null type leaves
            // both flags false. Element 1 can show as SMALL_1 or LARGE_2 but never both; with a
            // value such as "small_1" neither of its two cards is shown.
            boolean itemItem1CardTypeEqualsSMALL1 = false;
            boolean itemItem1CardTypeEqualsLARGE2 = false;
            if (itemItem1CardType != null) {
                itemItem1CardTypeEqualsSMALL1 = itemItem1CardType.equals("SMALL_1");
                itemItem1CardTypeEqualsLARGE2 = itemItem1CardType.equals("LARGE_2");
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem1CardTypeEqualsSMALL1) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem1CardTypeEqualsLARGE2) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            boolean itemItem1IconUrlIsEmpty = (itemItem1IconUrl) != null ? itemItem1IconUrl.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem1IconUrlIsEmpty) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            boolean itemItem0TagIconUrlIsEmpty = (itemItem0TagIconUrl) != null ? itemItem0TagIconUrl.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem0TagIconUrlIsEmpty) {
                    dirtyFlags |= 0x4000000000L;
                } else {
                    dirtyFlags |= 0x2000000000L;
                }
            }
            boolean itemItem0TitleIsEmpty = (itemItem0Title) != null ? itemItem0Title.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem0TitleIsEmpty) {
                    dirtyFlags |= 0x400000000L;
                } else {
                    dirtyFlags |= 0x200000000L;
                }
            }
            // Element 0 is offered only the LARGE_1 card, so any other or missing card type hides
            // badgeContainer.
            boolean itemItem0CardTypeEqualsLARGE1 = (itemItem0CardType) != null ? itemItem0CardType.equals("LARGE_1") : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem0CardTypeEqualsLARGE1) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            boolean itemItem0IconUrlIsEmpty = (itemItem0IconUrl) != null ? itemItem0IconUrl.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem0IconUrlIsEmpty) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            boolean itemItem0ArrowIconIsEmpty = (itemItem0ArrowIcon) != null ? itemItem0ArrowIcon.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem0ArrowIconIsEmpty) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
            boolean itemItem0SubTitleIsEmpty = (itemItem0SubTitle) != null ? itemItem0SubTitle.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem0SubTitleIsEmpty) {
                    dirtyFlags |= 0x1000000L;
                } else {
                    dirtyFlags |= 0x800000L;
                }
            }
            boolean itemItem2SubTitleIsEmpty = (itemItem2SubTitle) != null ? itemItem2SubTitle.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem2SubTitleIsEmpty) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
            boolean itemItem2IconUrlIsEmpty = (itemItem2IconUrl) != null ? itemItem2IconUrl.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem2IconUrlIsEmpty) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            boolean itemItem2TitleIsEmpty = (itemItem2Title) != null ? itemItem2Title.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem2TitleIsEmpty) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            boolean itemItem2TagIconUrlIsEmpty = (itemItem2TagIconUrl) != null ? itemItem2TagIconUrl.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem2TagIconUrlIsEmpty) {
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x80000000L;
                }
            }
            boolean itemItem2ArrowIconIsEmpty = (itemItem2ArrowIcon) != null ? itemItem2ArrowIcon.isEmpty() : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem2ArrowIconIsEmpty) {
                    dirtyFlags |= 0x1000000000L;
                } else {
                    dirtyFlags |= 0x800000000L;
                }
            }
            // Element 2 is offered only the SMALL_2 card; a missing element 2 yields a null type
            // and so hides rootLayout.
            boolean itemItem2CardTypeEqualsSMALL2 = (itemItem2CardType) != null ? itemItem2CardType.equals("SMALL_2") : false;
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemItem2CardTypeEqualsSMALL2) {
                    dirtyFlags |= 0x10000000000L;
                } else {
                    dirtyFlags |= 0x8000000000L;
                }
            }

            // empty values hide their view, a matching card type shows its card
            itemItem1TitleVisibility = itemItem1TitleIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem1ArrowIconVisibility = itemItem1ArrowIconIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem1TagIconUrlVisibility = itemItem1TagIconUrlIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem1SubTitleVisibility = itemItem1SubTitleIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem1Small1Visibility = itemItem1CardTypeEqualsSMALL1 ? android.view.View.VISIBLE : android.view.View.GONE;
            itemItem1Large2Visibility = itemItem1CardTypeEqualsLARGE2 ? android.view.View.VISIBLE : android.view.View.GONE;
            itemItem1IconUrlVisibility = itemItem1IconUrlIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem0TagIconUrlVisibility = itemItem0TagIconUrlIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem0TitleVisibility = itemItem0TitleIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem0Large1Visibility = itemItem0CardTypeEqualsLARGE1 ? android.view.View.VISIBLE : android.view.View.GONE;
            itemItem0ArrowIconVisibility = itemItem0ArrowIconIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem0SubTitleVisibility = itemItem0SubTitleIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem2SubTitleVisibility = itemItem2SubTitleIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem2IconUrlVisibility = itemItem2IconUrlIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem2TitleVisibility = itemItem2TitleIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem2TagIconUrlVisibility = itemItem2TagIconUrlIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem2ArrowIconVisibility = itemItem2ArrowIconIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            itemItem2Small2Visibility = itemItem2CardTypeEqualsSMALL2 ? android.view.View.VISIBLE : android.view.View.GONE;
            itemItem0IconUrlVisibility = itemItem0IconUrlIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // Element 1 feeds two views per field: second and third icons (arrow), fifth and seventh
        // icons (tag), tenth and eleventh icons (icon URL), second and third labels (subtitle),
        // and sixth and seventh labels (title). Elements 0 and 2 feed one view each.
        if ((dirtyFlags & 0x6L) != 0) {
            // Each container is tinted from its element's card background, and its visibility
            // comes from the card-type match rather than from any emptiness check.
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.badgeContainer, itemItem0CardBackground);
            this.badgeContainer.setVisibility(itemItem0Large1Visibility);
            // Element 1's background tints both badgeRoot and contentLayout, and its card type
            // decides which of the two, if either, is visible.
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.badgeRoot, itemItem1CardBackground);
            this.badgeRoot.setVisibility(itemItem1Large2Visibility);
            // Each icon gets its image and its visibility from the same element field, so an empty
            // URL both loads "" and hides the view.
            HomeGridItem.IconBindingAdapter.loadImage(this.firstIcon, itemItem0ArrowIcon);
            this.firstIcon.setVisibility(itemItem0ArrowIconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.secondIcon, itemItem1ArrowIcon);
            this.secondIcon.setVisibility(itemItem1ArrowIconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.thirdIcon, itemItem1ArrowIcon);
            this.thirdIcon.setVisibility(itemItem1ArrowIconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.fourthIcon, itemItem2ArrowIcon);
            this.fourthIcon.setVisibility(itemItem2ArrowIconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.fifthIcon, itemItem1TagIconUrl);
            this.fifthIcon.setVisibility(itemItem1TagIconUrlVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.sixthIcon, itemItem0TagIconUrl);
            this.sixthIcon.setVisibility(itemItem0TagIconUrlVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.seventhIcon, itemItem1TagIconUrl);
            this.seventhIcon.setVisibility(itemItem1TagIconUrlVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.eighthIcon, itemItem2TagIconUrl);
            this.eighthIcon.setVisibility(itemItem2TagIconUrlVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.ninthIcon, itemItem0IconUrl);
            this.ninthIcon.setVisibility(itemItem0IconUrlVisibility);
            // This view draws item 1's icon and takes its visibility from item 1's icon check.
            HomeGridItem.IconBindingAdapter.loadImage(this.tenthIcon, itemItem1IconUrl);
            this.tenthIcon.setVisibility(itemItem1IconUrlVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.eleventhIcon, itemItem1IconUrl);
            this.eleventhIcon.setVisibility(itemItem1IconUrlVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.twelfthIcon, itemItem2IconUrl);
            this.twelfthIcon.setVisibility(itemItem2IconUrlVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.contentLayout, itemItem1CardBackground);
            this.contentLayout.setVisibility(itemItem1Small1Visibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.rootLayout, itemItem2CardBackground);
            this.rootLayout.setVisibility(itemItem2Small2Visibility);
            // Each label takes text, visibility and text colour from one element; a null subtitle
            // still leaves the label VISIBLE because only "" hides it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstLabel, itemItem0SubTitle);
            this.firstLabel.setVisibility(itemItem0SubTitleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.firstLabel, itemItem0SubTitleTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondLabel, itemItem1SubTitle);
            this.secondLabel.setVisibility(itemItem1SubTitleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.secondLabel, itemItem1SubTitleTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thirdLabel, itemItem1SubTitle);
            this.thirdLabel.setVisibility(itemItem1SubTitleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.thirdLabel, itemItem1SubTitleTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fourthLabel, itemItem2SubTitle);
            this.fourthLabel.setVisibility(itemItem2SubTitleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.fourthLabel, itemItem2SubTitleTextColor);
            // Titles go to fifthLabel (element 0), sixthLabel and seventhLabel (element 1) and
            // lastLabel (element 2), each with that element's title colour.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fifthLabel, itemItem0Title);
            this.fifthLabel.setVisibility(itemItem0TitleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.fifthLabel, itemItem0TitleTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sixthLabel, itemItem1Title);
            this.sixthLabel.setVisibility(itemItem1TitleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.sixthLabel, itemItem1TitleTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.seventhLabel, itemItem1Title);
            this.seventhLabel.setVisibility(itemItem1TitleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.seventhLabel, itemItem1TitleTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastLabel, itemItem2Title);
            this.lastLabel.setVisibility(itemItem2TitleVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.lastLabel, itemItem2TitleTextColor);
        }
        // Listeners attach only on a full rebind (0x4), which invalidateAll sets. Item changes
        // keep the listeners already attached; they remain correct because the click handler reads
        // mItem and mViewModel at click time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.badgeContainer.setOnClickListener(this.onClickListener1);
            this.badgeRoot.setOnClickListener(this.onClickListener2);
            this.contentLayout.setOnClickListener(this.onClickListener3);
            this.rootLayout.setOnClickListener(this.onClickListener4);
        }
    }

    /**
     * Reports true while any bit is set, including the 0x1 listener bit that changes no view; it
     * is true right after construction because invalidateAll left 0x4.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns 0x4 rather than OR-ing it in, which drops pending 0x1 and 0x2 bits; nothing is lost,
     * because a 0x4 pass rebinds everything a 0x2 pass would and also reattaches listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * No observable fields are registered, so no field change ever triggers a rebind; updates come
     * only through the setters and invalidateAll.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
