/*
 * Binds a grid card layout to two sources: a HomeGridItem for the card itself, and a ScreenDetails
 * whose first three child grid items fill three sub-cards. It also routes clicks on four
 * sub-layouts to a GridItemClickListener. Each setter stores its value, sets a dirty bit under the
 * object lock and requests a rebind; executeBindings later takes and clears those bits and writes
 * only the view groups whose bits are set. A grid item change touches the root background, label,
 * loader animation and badge, while a screen details change rewrites every child icon, animation,
 * text, colour and card visibility. Click listeners are attached only on a full rebind, and each
 * click reads the handler and screen details current at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;
import com.selrezo.app.models.ScreenDetails;

import callbacks2.GridItemClickListener;

import java.util.List;

/**
 * Implements the callback listener interface so the four OnClickListener objects built in the
 * constructor, each given this binding and an id from 1 to 4, can hand clicks to
 * _internalCallbackOnClick.
 */
public class HomeScreenGridBinding extends HomeGridItemBinding14 implements com.selrezo.app.generated.callback.OnClickListener.Listener {
    /**
     * Null because this layout has no included layouts for mapBindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array mapBindings fills; the static block at the end of the
     * class fills it once.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // Bit 8 marks a full rebind, bits 1, 2 and 4 mark grid item, handler and screen details changes
    private long mDirtyFlags = -1L;
    /**
     * Root layout from slot 0; its background is reloaded from the grid item on every grid item
     * change.
     */
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Text views kept by slot index: slots 15 and 21 show the second child's new text, slot 26 the
     * third child's and slot 8 the first child's.
     */
    @NonNull
    private final TextView mboundView15;
    @NonNull
    private final TextView mboundView21;
    @NonNull
    private final TextView mboundView26;
    @NonNull
    private final TextView mboundView8;
    /**
     * The four click listeners are made once in the constructor and never replaced, so
     * executeBindings attaches them only on a full rebind.
     */
    @NonNull
    private final View.OnClickListener mCallback4;
    @NonNull
    private final View.OnClickListener mCallback2;
    @NonNull
    private final View.OnClickListener mCallback3;
    @NonNull
    private final View.OnClickListener mCallback1;

    /**
     * mapBindings walks the inflated view and fills a 35-slot array, indices 0 to 34, with the
     * views this binding needs, using sViewsWithIds for the id-matched slots.
     */
    public HomeScreenGridBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 35, sIncludes, sViewsWithIds));
    }

    /**
     * Each slot is cast to the type the layout places there; a slot holding a different view type
     * throws ClassCastException here.
     */
    private HomeScreenGridBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (Barrier) bindings[29], (Barrier) bindings[30], (Barrier) bindings[32], (Barrier) bindings[34],
                (LottieAnimationView) bindings[1], (ImageView) bindings[6], (ImageView) bindings[13], (ImageView) bindings[18],
                (ImageView) bindings[23], (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[9], (ConstraintLayout) bindings[16],
                (ConstraintLayout) bindings[31], (ConstraintLayout) bindings[33], (LottieAnimationView) bindings[7],
                (LottieAnimationView) bindings[14], (LottieAnimationView) bindings[19], (LottieAnimationView) bindings[24],
                (ConstraintLayout) bindings[3], (ConstraintLayout) bindings[10], (ConstraintLayout) bindings[17],
                (ConstraintLayout) bindings[22], (TextView) bindings[27], (LottieAnimationView) bindings[28], (AppCompatTextView) bindings[4],
                (AppCompatTextView) bindings[11], (AppCompatTextView) bindings[20], (AppCompatTextView) bindings[25],
                (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[12]);
        // Clears each bound view's tag now that mapBindings has found the view.
        this.lottieLoader.setTag(null);
        this.iconLeft.setTag(null);
        this.iconCenter.setTag(null);
        this.iconRight.setTag(null);
        this.iconClose.setTag(null);
        this.cardBottom.setTag(null);
        this.cardFooter.setTag(null);
        this.cardExtra.setTag(null);
        this.lottieTop.setTag(null);
        this.lottieMiddle.setTag(null);
        this.lottieBottom.setTag(null);
        this.lottieFooter.setTag(null);
        this.layoutTop.setTag(null);
        this.layoutMiddle.setTag(null);
        this.layoutBottom.setTag(null);
        this.layoutFooter.setTag(null);
        // Views with no superclass field are kept here, from slots 0, 15, 21, 26 and 8.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView15 = (TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView21 = (TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView26 = (TextView) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.labelText.setTag(null);
        this.lottieBadge.setTag(null);
        this.subtitleItem.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.subtitleFooter.setTag(null);
        this.captionText.setTag(null);
        this.descriptionText.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(view);
        // Each listener carries the id that _internalCallbackOnClick branches on; at bind time
        // layoutTop gets id 1, layoutMiddle id 2, layoutBottom id 3 and layoutFooter id 4.
        this.mCallback4 = new com.selrezo.app.generated.callback.OnClickListener(this, 4);
        this.mCallback2 = new com.selrezo.app.generated.callback.OnClickListener(this, 2);
        this.mCallback3 = new com.selrezo.app.generated.callback.OnClickListener(this, 3);
        this.mCallback1 = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones starting value of mDirtyFlags with bit 8 alone and requests a
        // rebind, so the first executeBindings pass writes every view group and attaches the
        // listeners.
        invalidateAll();
    }

    // Callbacks 1 to 4 hand the child grid items at index 0, 1, 1 and 2 to the handler
    @Override
    public final void _internalCallbackOnClick(int i, View view) {
        // The handler and screen details are read at click time, so a handler set after binding
        // takes effect without a rebind. A null handler, null details or null child list makes the
        // click do nothing.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    // Ids outside 1 to 4 fall through every branch and are ignored.
                    if (i == 4) {
                        ScreenDetails screenDetails = this.mScreenDetails;
                        GridItemClickListener gridItemClickListener = this.mGridHandler;
                        if (gridItemClickListener != null && screenDetails != null) {
                            List<HomeGridItem> childGridItem = screenDetails.getChildGridItem();
                            if (childGridItem != null) {
                                // getFromList gives null for an index past the end of the list.
                                // Example: with a two-item child list, a click on layoutFooter
                                // passes null as the item.
                                gridItemClickListener.onGridItemClick(view, ViewDataBinding.getFromList(childGridItem, 2));
                            }
                        }
                    }
                } else {
                    ScreenDetails screenDetails2 = this.mScreenDetails;
                    GridItemClickListener gridItemClickListener2 = this.mGridHandler;
                    if (gridItemClickListener2 != null && screenDetails2 != null) {
                        List<HomeGridItem> childGridItem2 = screenDetails2.getChildGridItem();
                        if (childGridItem2 != null) {
                            gridItemClickListener2.onGridItemClick(view, ViewDataBinding.getFromList(childGridItem2, 1));
                        }
                    }
                }
            } else {
                ScreenDetails screenDetails3 = this.mScreenDetails;
                GridItemClickListener gridItemClickListener3 = this.mGridHandler;
                if (gridItemClickListener3 != null && screenDetails3 != null) {
                    List<HomeGridItem> childGridItem3 = screenDetails3.getChildGridItem();
                    if (childGridItem3 != null) {
                        gridItemClickListener3.onGridItemClick(view, ViewDataBinding.getFromList(childGridItem3, 1));
                    }
                }
            }
        } else {
            ScreenDetails screenDetails4 = this.mScreenDetails;
            GridItemClickListener gridItemClickListener4 = this.mGridHandler;
            if (gridItemClickListener4 != null && screenDetails4 != null) {
                List<HomeGridItem> childGridItem4 = screenDetails4.getChildGridItem();
                if (childGridItem4 != null) {
                    // layoutTop carries callback 1, so a click there hands over the first child,
                    // the same child whose values executeBindings writes to iconLeft, lottieTop
                    // and subtitleItem.
                    gridItemClickListener4.onGridItemClick(view, ViewDataBinding.getFromList(childGridItem4, 0));
                }
            }
        }
    }

    /**
     * Runs when a rebind is due. It works on a local snapshot of the dirty bits, derives every
     * text, URL, colour and visibility first, then writes views in three guarded groups.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and reset happen together under the lock, so a setter that runs during this
        // pass sets its bit for the next pass instead of having it cleared unseen.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        HomeGridItem gridItem = this.mGridItem;
        ScreenDetails screenDetails = this.mScreenDetails;
        // Mask 9 is bit 1 (grid item) or bit 8 (full rebind); either one recomputes the grid item
        // values.
        long gridItemDirty = dirtyFlags & 9L;
        String newText;
        int noNewTextColor;
        String lottieImageUrl;
        String newTextLottie;
        int newTextVisibility;
        int lottieVisibility;
        int newTextLottieVisibility;
        String newTextColor;
        if (gridItemDirty != 0L) {
            // A null grid item leaves every field null, which by the rules below shows the label,
            // loader and badge as VISIBLE with no content and a black label colour.
            if (gridItem != null) {
                newText = gridItem.getNewText();
                newTextColor = gridItem.getNewTextColor();
                lottieImageUrl = gridItem.getLottieImageUrl();
                newTextLottie = gridItem.getNewTextLottie();
            } else {
                newText = null;
                newTextColor = null;
                lottieImageUrl = null;
                newTextLottie = null;
            }
            boolean newTextEmpty;
            // Only an empty string hides a view; null counts as not empty. Example: newText ""
            // gives GONE for labelText, while null gives VISIBLE with null text.
            if (newText != null) {
                newTextEmpty = newText.isEmpty();
            } else {
                newTextEmpty = false;
            }
            if (gridItemDirty != 0L) {
                // Each derived condition is recorded as a bit pair in the local snapshot; the view
                // writes further down test only masks 9, 0xc and 8.
                dirtyFlags |= newTextEmpty ? 2048L : 1024L;
            }
            // noNewTextColor is 1 only for a null colour, which later swaps in "#000000"; an empty
            // colour string is passed on as is.
            if (newTextColor == null) {
                noNewTextColor = 1;
            } else {
                noNewTextColor = 0;
            }
            if ((dirtyFlags & 9L) != 0L) {
                dirtyFlags |= noNewTextColor != 0 ? 2097152L : 1048576L;
            }
            boolean lottieImageEmpty;
            if (lottieImageUrl != null) {
                lottieImageEmpty = lottieImageUrl.isEmpty();
            } else {
                lottieImageEmpty = false;
            }
            if ((dirtyFlags & 9L) != 0L) {
                dirtyFlags |= lottieImageEmpty ? 536870912L : 268435456L;
            }
            boolean newTextLottieEmpty;
            if (newTextLottie != null) {
                newTextLottieEmpty = newTextLottie.isEmpty();
            } else {
                newTextLottieEmpty = false;
            }
            if ((dirtyFlags & 9L) != 0L) {
                dirtyFlags |= newTextLottieEmpty ? 2199023255552L : 1099511627776L;
            }
            newTextVisibility = newTextEmpty ? View.GONE : View.VISIBLE;
            lottieVisibility = lottieImageEmpty ? View.GONE : View.VISIBLE;
            newTextLottieVisibility = newTextLottieEmpty ? View.GONE : View.VISIBLE;
        } else {
            // Placeholders only: every view write that reads these sits under the same mask 9, so
            // with the mask clear none of them reaches a view.
            noNewTextColor = 0;
            newTextVisibility = 0;
            lottieVisibility = 0;
            newTextLottieVisibility = 0;
            lottieImageUrl = null;
            newTextLottie = null;
            newText = null;
            newTextColor = null;
        }
        // Mask 0xc is bit 4 (screen details) or bit 8. Handler bit 2 is in no mask, since clicks
        // read the handler directly.
        long screenDetailsDirty = dirtyFlags & 0xcL;
        String secondNewTextColor;
        String thirdNewTextColor;
        int noSecondNewTextColor;
        int noFirstNewTextColor;
        int firstCardVisibility;
        int firstNewTextVisibility;
        int thirdLottieVisibility;
        String firstNewTextColor;
        String secondSubTitle;
        String firstSubTitle;
        int firstLottieRepeatCount;
        String firstTitle;
        String firstLottieImageUrl;
        String thirdNewText;
        String thirdTitle;
        String thirdNewTextBackground;
        int secondSubTitleVisibility;
        int firstSubTitleVisibility;
        String secondNewTextBackground;
        int firstIconVisibility;
        int firstLottieVisibility;
        int thirdNewTextVisibility;
        int secondSmallCardVisibility;
        String thirdLottieImageUrl;
        int secondIconVisibility;
        String secondIconUrl;
        String firstIconUrl;
        int secondLargeCardVisibility;
        String firstNewText;
        int noThirdNewTextColor;
        String thirdIconUrl;
        int thirdLottieRepeatCount;
        int thirdIconVisibility;
        int secondLottieRepeatCount;
        int secondLottieVisibility;
        String secondLottieImageUrl;
        String secondNewText;
        int secondNewTextVisibility;
        String secondTitle;
        if (screenDetailsDirty != 0L) {
            List<HomeGridItem> childGridItem;
            if (screenDetails != null) {
                childGridItem = screenDetails.getChildGridItem();
            } else {
                childGridItem = null;
            }
            HomeGridItem secondItem;
            HomeGridItem firstItem;
            HomeGridItem thirdItem;
            // Only the first three children are read. getFromList returns null for a missing
            // index, so a one-item list leaves the second and third children null, and their
            // values fall back to null strings and a repeat count of 0.
            if (childGridItem != null) {
                secondItem = ViewDataBinding.getFromList(childGridItem, 1);
                firstItem = ViewDataBinding.getFromList(childGridItem, 0);
                thirdItem = ViewDataBinding.getFromList(childGridItem, 2);
            } else {
                thirdItem = null;
                secondItem = null;
                firstItem = null;
            }
            String secondCardType;
            // The second child's icon, animation, title and new text each go to two views below:
            // iconCenter and iconRight, lottieMiddle and lottieBottom, title and subtitle, and
            // mboundView15 and mboundView21.
            if (secondItem != null) {
                secondNewTextBackground = secondItem.getNewTextBackground();
                secondLottieRepeatCount = secondItem.getLottieRepeatCount();
                secondSubTitle = secondItem.getSubTitle();
                secondCardType = secondItem.getCardType();
                secondTitle = secondItem.getTitle();
                secondLottieImageUrl = secondItem.getLottieImageUrl();
                secondIconUrl = secondItem.getIconUrl();
                secondNewTextColor = secondItem.getNewTextColor();
                secondNewText = secondItem.getNewText();
            } else {
                secondLottieRepeatCount = 0;
                secondNewTextBackground = null;
                secondCardType = null;
                secondNewText = null;
                secondSubTitle = null;
                secondTitle = null;
                secondLottieImageUrl = null;
                secondIconUrl = null;
                secondNewTextColor = null;
            }
            String firstCardType;
            if (firstItem != null) {
                firstSubTitle = firstItem.getSubTitle();
                firstCardType = firstItem.getCardType();
                firstNewText = firstItem.getNewText();
                firstLottieRepeatCount = firstItem.getLottieRepeatCount();
                firstTitle = firstItem.getTitle();
                firstIconUrl = firstItem.getIconUrl();
                firstLottieImageUrl = firstItem.getLottieImageUrl();
                firstNewTextColor = firstItem.getNewTextColor();
            } else {
                firstCardType = null;
                firstNewText = null;
                firstNewTextColor = null;
                firstSubTitle = null;
                firstLottieRepeatCount = 0;
                firstTitle = null;
                firstIconUrl = null;
                firstLottieImageUrl = null;
            }
            if (thirdItem != null) {
                thirdNewText = thirdItem.getNewText();
                thirdTitle = thirdItem.getTitle();
                thirdIconUrl = thirdItem.getIconUrl();
                thirdLottieRepeatCount = thirdItem.getLottieRepeatCount();
                thirdNewTextColor = thirdItem.getNewTextColor();
                thirdNewTextBackground = thirdItem.getNewTextBackground();
                thirdLottieImageUrl = thirdItem.getLottieImageUrl();
            } else {
                thirdLottieImageUrl = null;
                thirdNewText = null;
                thirdTitle = null;
                thirdIconUrl = null;
                thirdLottieRepeatCount = 0;
                thirdNewTextColor = null;
                thirdNewTextBackground = null;
            }
            boolean secondSubTitleEmpty;
            if (secondSubTitle != null) {
                secondSubTitleEmpty = secondSubTitle.isEmpty();
            } else {
                secondSubTitleEmpty = false;
            }
            if (screenDetailsDirty != 0L) {
                dirtyFlags |= secondSubTitleEmpty ? 8589934592L : 4294967296L;
            }
            boolean secondIsSmall;
            boolean secondIsLarge;
            // Card type is matched exactly and with case: "SMALL_1" makes cardExtra VISIBLE,
            // "LARGE_1" makes cardFooter VISIBLE, and null or any other value hides both. Example:
            // "small_1" hides both cards.
            if (secondCardType != null) {
                secondIsSmall = secondCardType.equals("SMALL_1");
                secondIsLarge = secondCardType.equals("LARGE_1");
            } else {
                secondIsSmall = false;
                secondIsLarge = false;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= secondIsSmall ? 32L : 16L;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= secondIsLarge ? 35184372088832L : 17592186044416L;
            }
            boolean secondLottieEmpty;
            if (secondLottieImageUrl != null) {
                secondLottieEmpty = secondLottieImageUrl.isEmpty();
            } else {
                secondLottieEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= secondLottieEmpty ? 8192L : 4096L;
            }
            boolean secondIconEmpty;
            if (secondIconUrl != null) {
                secondIconEmpty = secondIconUrl.isEmpty();
            } else {
                secondIconEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= secondIconEmpty ? 2147483648L : 1073741824L;
            }
            // Each null colour flag later swaps in "#000000" for that child's text colour.
            if (secondNewTextColor == null) {
                noSecondNewTextColor = 1;
            } else {
                noSecondNewTextColor = 0;
            }
            if (firstNewTextColor == null) {
                noFirstNewTextColor = 1;
            } else {
                noFirstNewTextColor = 0;
            }
            if (thirdNewTextColor == null) {
                noThirdNewTextColor = 1;
            } else {
                noThirdNewTextColor = 0;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= noSecondNewTextColor != 0 ? 524800L : 262400L;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= noFirstNewTextColor != 0 ? 131072L : 65536L;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= noThirdNewTextColor != 0 ? 128L : 64L;
            }
            boolean secondNewTextEmpty;
            if (secondNewText != null) {
                secondNewTextEmpty = secondNewText.isEmpty();
            } else {
                secondNewTextEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= secondNewTextEmpty ? 33554432L : 16777216L;
            }
            boolean firstSubTitleEmpty;
            if (firstSubTitle != null) {
                firstSubTitleEmpty = firstSubTitle.isEmpty();
            } else {
                firstSubTitleEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= firstSubTitleEmpty ? 134217728L : 67108864L;
            }
            boolean firstIsLarge;
            // For the first child, cardBottom is VISIBLE for "LARGE_1" and GONE otherwise,
            // including when the first child is missing.
            if (firstCardType != null) {
                firstIsLarge = firstCardType.equals("LARGE_1");
            } else {
                firstIsLarge = false;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= firstIsLarge ? 32768L : 16384L;
            }
            boolean firstNewTextEmpty;
            if (firstNewText != null) {
                firstNewTextEmpty = firstNewText.isEmpty();
            } else {
                firstNewTextEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= firstNewTextEmpty ? 8796093022208L : 4398046511104L;
            }
            boolean firstIconEmpty;
            if (firstIconUrl != null) {
                firstIconEmpty = firstIconUrl.isEmpty();
            } else {
                firstIconEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= firstIconEmpty ? 8388608L : 4194304L;
            }
            boolean firstLottieEmpty;
            if (firstLottieImageUrl != null) {
                firstLottieEmpty = firstLottieImageUrl.isEmpty();
            } else {
                firstLottieEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= firstLottieEmpty ? 140737488355328L : 70368744177664L;
            }
            boolean thirdNewTextEmpty;
            if (thirdNewText != null) {
                thirdNewTextEmpty = thirdNewText.isEmpty();
            } else {
                thirdNewTextEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= thirdNewTextEmpty ? 137438953472L : 68719476736L;
            }
            boolean thirdIconEmpty;
            if (thirdIconUrl != null) {
                thirdIconEmpty = thirdIconUrl.isEmpty();
            } else {
                thirdIconEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= thirdIconEmpty ? 549755813888L : 274877906944L;
            }
            boolean thirdLottieEmpty;
            if (thirdLottieImageUrl != null) {
                thirdLottieEmpty = thirdLottieImageUrl.isEmpty();
            } else {
                thirdLottieEmpty = false;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= thirdLottieEmpty ? 34359738368L : 17179869184L;
            }
            secondSubTitleVisibility = secondSubTitleEmpty ? View.GONE : View.VISIBLE;
            secondSmallCardVisibility = secondIsSmall ? View.VISIBLE : View.GONE;
            secondLargeCardVisibility = secondIsLarge ? View.VISIBLE : View.GONE;
            secondLottieVisibility = secondLottieEmpty ? View.GONE : View.VISIBLE;
            // Icons use INVISIBLE rather than GONE for an empty URL, so an icon keeps its space in
            // the layout. A null URL leaves the icon VISIBLE and passes null to loadImage.
            secondIconVisibility = secondIconEmpty ? View.INVISIBLE : View.VISIBLE;
            secondNewTextVisibility = secondNewTextEmpty ? View.GONE : View.VISIBLE;
            firstSubTitleVisibility = firstSubTitleEmpty ? View.GONE : View.VISIBLE;
            firstCardVisibility = firstIsLarge ? View.VISIBLE : View.GONE;
            firstIconVisibility = firstIconEmpty ? View.INVISIBLE : View.VISIBLE;
            firstLottieVisibility = firstLottieEmpty ? View.GONE : View.VISIBLE;
            thirdNewTextVisibility = thirdNewTextEmpty ? View.GONE : View.VISIBLE;
            // Same rule as the other icons, written with a negation: an empty URL gives INVISIBLE
            // and anything else gives VISIBLE.
            thirdIconVisibility = !thirdIconEmpty ? View.VISIBLE : View.INVISIBLE;
            firstNewTextVisibility = firstNewTextEmpty ? View.GONE : View.VISIBLE;
            thirdLottieVisibility = thirdLottieEmpty ? View.GONE : View.VISIBLE;
        } else {
            firstIconUrl = null;
            thirdIconVisibility = 0;
            secondIconUrl = null;
            firstCardVisibility = 0;
            thirdIconUrl = null;
            firstIconVisibility = 0;
            noThirdNewTextColor = 0;
            secondIconVisibility = 0;
            firstNewText = null;
            secondNewTextBackground = null;
            thirdLottieImageUrl = null;
            thirdLottieRepeatCount = 0;
            secondLottieVisibility = 0;
            secondLottieRepeatCount = 0;
            firstNewTextColor = null;
            firstLottieRepeatCount = 0;
            secondSmallCardVisibility = 0;
            secondLargeCardVisibility = 0;
            secondNewTextColor = null;
            thirdNewTextColor = null;
            noSecondNewTextColor = 0;
            noFirstNewTextColor = 0;
            secondNewTextVisibility = 0;
            firstSubTitleVisibility = 0;
            secondSubTitleVisibility = 0;
            thirdLottieVisibility = 0;
            thirdNewTextVisibility = 0;
            firstNewTextVisibility = 0;
            firstLottieVisibility = 0;
            secondNewText = null;
            secondSubTitle = null;
            secondTitle = null;
            secondLottieImageUrl = null;
            firstSubTitle = null;
            firstTitle = null;
            firstLottieImageUrl = null;
            thirdNewText = null;
            thirdTitle = null;
            thirdNewTextBackground = null;
        }
        // Equals screenDetailsDirty, since every local bit set in between lies above 0xc; likewise
        // the mask 9 below matches gridItemDirty.
        long childItemsDirty = dirtyFlags & 0xcL;
        String firstTextColor;
        String secondLargeTextColor;
        String secondSmallTextColor;
        String thirdTextColor;
        if (childItemsDirty != 0L) {
            // A null colour falls back to "#000000". Example: a first child with colour null gives
            // "#000000" for mboundView8, and with "#FF0000" that value is used. Both second-child
            // colours come from the same input.
            firstTextColor = noFirstNewTextColor != 0 ? "#000000" : firstNewTextColor;
            secondLargeTextColor = noSecondNewTextColor != 0 ? "#000000" : secondNewTextColor;
            secondSmallTextColor = noSecondNewTextColor != 0 ? "#000000" : secondNewTextColor;
            thirdTextColor = noThirdNewTextColor != 0 ? "#000000" : thirdNewTextColor;
        } else {
            secondLargeTextColor = null;
            firstTextColor = null;
            secondSmallTextColor = null;
            thirdTextColor = null;
        }
        long gridItemChanged = dirtyFlags & 9L;
        // Null when the grid item is not dirty; otherwise the item's colour, or "#000000" if that
        // is null.
        String gridTextColor = gridItemChanged != 0L ? noNewTextColor != 0 ? "#000000" : newTextColor : null;
        // Grid item group: loader animation, root background, label text and badge animation.
        if (gridItemChanged != 0L) {
            this.lottieLoader.setVisibility(lottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieLoader, lottieImageUrl);
            // Gets the whole grid item rather than a URL, and that item may be null here.
            HomeGridItem.IconBindingAdapter.loadViewImageBackground(this.mboundView0, gridItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, newText);
            this.labelText.setVisibility(newTextVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.labelText, gridTextColor);
            this.lottieBadge.setVisibility(newTextLottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieBadge, newTextLottie);
        }
        // Screen details group: every child-driven view is rewritten even if only one child
        // changed, because the dirty bits do not say which child.
        if (childItemsDirty != 0L) {
            this.iconLeft.setVisibility(firstIconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.iconLeft, firstIconUrl);
            this.iconCenter.setVisibility(secondIconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.iconCenter, secondIconUrl);
            this.iconRight.setVisibility(secondIconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.iconRight, secondIconUrl);
            this.iconClose.setVisibility(thirdIconVisibility);
            HomeGridItem.IconBindingAdapter.loadImage(this.iconClose, thirdIconUrl);
            this.cardBottom.setVisibility(firstCardVisibility);
            this.cardFooter.setVisibility(secondLargeCardVisibility);
            this.cardExtra.setVisibility(secondSmallCardVisibility);
            // The repeat count is 0 when the child is missing.
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.lottieTop, firstLottieRepeatCount);
            this.lottieTop.setVisibility(firstLottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieTop, firstLottieImageUrl);
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.lottieMiddle, secondLottieRepeatCount);
            this.lottieMiddle.setVisibility(secondLottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieMiddle, secondLottieImageUrl);
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.lottieBottom, secondLottieRepeatCount);
            this.lottieBottom.setVisibility(secondLottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieBottom, secondLottieImageUrl);
            HomeScreenGridItemV2.TextBindingAdapter.bindRepeatCount(this.lottieFooter, thirdLottieRepeatCount);
            this.lottieFooter.setVisibility(thirdLottieVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindLottieResource(this.lottieFooter, thirdLottieImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, secondNewText);
            this.mboundView15.setVisibility(secondNewTextVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.mboundView15, secondLargeTextColor);
            // Only mboundView21 and mboundView26 take a tint from a background string;
            // mboundView15 and mboundView8 get no tint call here.
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.mboundView21, secondNewTextBackground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView21, secondNewText);
            this.mboundView21.setVisibility(secondNewTextVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.mboundView21, secondSmallTextColor);
            HomeScreenGridItemV2.TextBindingAdapter.bindTintColor(this.mboundView26, thirdNewTextBackground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView26, thirdNewText);
            this.mboundView26.setVisibility(thirdNewTextVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.mboundView26, thirdTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, firstNewText);
            this.mboundView8.setVisibility(firstNewTextVisibility);
            HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.mboundView8, firstTextColor);
            // Views are filled by slot, not by name: subtitleItem shows the first child's title,
            // and both title and subtitle show the second child's.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleItem, firstTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, secondTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, secondTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleFooter, thirdTitle);
            // Subtitles follow the same empty-string rule as new text: "" hides captionText or
            // descriptionText, while null keeps it VISIBLE.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captionText, firstSubTitle);
            this.captionText.setVisibility(firstSubTitleVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, secondSubTitle);
            this.descriptionText.setVisibility(secondSubTitleVisibility);
        }
        // Tests bit 8 alone, so listeners are attached on the first pass and after invalidateAll
        // but not on ordinary setter changes; the listener objects are final, so there is nothing
        // new to attach.
        if ((dirtyFlags & 8L) != 0L) {
            this.layoutTop.setOnClickListener(this.mCallback1);
            this.layoutMiddle.setOnClickListener(this.mCallback2);
            this.layoutBottom.setOnClickListener(this.mCallback3);
            this.layoutFooter.setOnClickListener(this.mCallback4);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the lock so it sees bits set by a setter on another thread; any set bit,
        // including handler bit 2, reports pending work.
        synchronized (this) {
            if (this.mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 8 lies in both masks 9 and 0xc, so any other bits would
            // add nothing.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Always false, so no field change callback marks anything dirty; model changes reach the
        // views only through the three setters.
        return false;
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Maps numeric variable ids to setters, each id matching the one that setter passes to
        // notifyPropertyChanged. An unknown id returns false so the caller can tell the variable
        // was not applied, and a value of the wrong type throws ClassCastException from the cast.
        if (11 == i) {
            setGridItem((HomeGridItem) obj);
        } else if (16 == i) {
            setHandler((GridItemClickListener) obj);
        } else {
            if (12 != i) {
                return false;
            }
            setScreenDetails((ScreenDetails) obj);
        }
        return true;
    }

    /**
     * The field is written before the lock and the bit is set under it; the rebind request then
     * lets executeBindings pick up both on its next pass.
     */
    public void setGridItem(@Nullable HomeGridItem homeGridItem) {
        this.mGridItem = homeGridItem;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Any call, even with the same object again, sets bit 4 and so rebinds all three child slots.
     */
    public void setScreenDetails(@Nullable ScreenDetails screenDetails) {
        this.mScreenDetails = screenDetails;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * The handler bit triggers a rebind pass but no view write, since clicks read mGridHandler
     * when they happen.
     */
    public void setHandler(@Nullable GridItemClickListener gridItemClickListener) {
        this.mGridHandler = gridItemClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    static {
        // Six id-matched views go to slots 29 to 34; the constructor casts slots 29, 30, 32 and 34
        // to Barrier and slots 31 and 33 to ConstraintLayout.
        sViewsWithIds.put(2131363989, 29);
        sViewsWithIds.put(2131363990, 30);
        sViewsWithIds.put(2131364696, 31);
        sViewsWithIds.put(2131363991, 32);
        sViewsWithIds.put(2131364697, 33);
        sViewsWithIds.put(2131363992, 34);
    }
}
