/*
 * The two static inflate methods inflate the activity_new_plan layout through the data-binding
 * library with no parent and cast the result to this type. The five getters simply return the
 * protected fields declared at the bottom, so each returns null until something assigns that
 * field. setCallback and setClickListener take the same listener type, but the getters read them
 * from separate fields, mCallback and mClickListener.
 */
package app.databinding;

import com.selrezo.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;

import app.binding.views.ItemClickListener;

/**
 * Abstract binding base for the plan page layout. It holds the views, the included bindings and
 * five variables, and leaves their setters to a concrete subclass.
 */
public abstract class PlanPageBinding2 extends ViewDataBinding {

    /**
     * This is an included-layout binding rather than a view, as are multiPlansLayout and threePlansLayout.
     */
    @NonNull
    public final PlanPageBinding3 toolbar;
    @NonNull
    public final ImageView headerImage;
    @NonNull
    public final ComposeView composeView;
    @NonNull
    public final LottieAnimationView lottieView;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final View dividerTop;
    @NonNull
    public final View dividerMiddle;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final PlanPageFragmentBinding multiPlansLayout;
    @NonNull
    public final PlanPageBindingBase threePlansLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final TextView badgeText;
    @NonNull
    public final FrameLayout flagOverlay;
    @NonNull
    public final ViewPager2 pager;
    @NonNull
    public final WebView webView;
    @NonNull
    public final CardView cardContainer;

    /**
     * Parameters are stored in the order given. Several share a type, such as the three divider
     * Views and the TextViews, so passing two of them in swapped positions would still compile.
     */
    protected PlanPageBinding2(
            Object bindingComponent,
            View root,
            int localFieldCount,
            PlanPageBinding3 toolbar,
            ImageView headerImage,
            ComposeView composeView,
            LottieAnimationView lottieView,
            TextView emptyText,
            View dividerTop,
            View dividerMiddle,
            View dividerBottom,
            PlanPageFragmentBinding multiPlansLayout,
            PlanPageBindingBase threePlansLayout,
            ProgressBar progressBar,
            RecyclerView recyclerView,
            ConstraintLayout rootLayout,
            TextView errorText,
            TabLayout tabLayout,
            TextView badgeText,
            FrameLayout flagOverlay,
            ViewPager2 pager,
            WebView webView,
            CardView cardContainer
    ) {
        // localFieldCount goes to ViewDataBinding unchanged; this class tracks no observable
        // fields itself.
        super(bindingComponent, root, localFieldCount);

        this.toolbar = toolbar;
        this.headerImage = headerImage;
        this.composeView = composeView;
        this.lottieView = lottieView;
        this.emptyText = emptyText;
        this.dividerTop = dividerTop;
        this.dividerMiddle = dividerMiddle;
        this.dividerBottom = dividerBottom;
        this.multiPlansLayout = multiPlansLayout;
        this.threePlansLayout = threePlansLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.rootLayout = rootLayout;
        this.errorText = errorText;
        this.tabLayout = tabLayout;
        this.badgeText = badgeText;
        this.flagOverlay = flagOverlay;
        this.pager = pager;
        this.webView = webView;
        this.cardContainer = cardContainer;
    }

    /**
     * Sets the item click callback object
     *
     * @param callback The item click callback object, or null to clear.
     */
    public abstract void setCallback(@Nullable ItemClickListener callback);

    /**
     * Like the other setters, this accepts null.
     */
    public abstract void setPlanPageViewModel(@Nullable PlanPageViewModel viewModel);

    /**
     * getTitle returns mTitle, so it reflects this setter only if the subclass stores the value
     * into that field.
     */
    public abstract void setTitle(@Nullable String title);

    public abstract void setSubtitle(@Nullable String subtitle);

    public abstract void setClickListener(@Nullable ItemClickListener clickListener);

    @Nullable
    public String getTitle() {
        // A plain field read with no lock or dirty-flag check. It returns null until a subclass
        // assigns mTitle.
        return mTitle;
    }

    @Nullable
    public String getSubtitle() {
        return mSubtitle;
    }

    @Nullable
    public PlanPageViewModel getPlanPageViewModel() {
        return mPlanPageViewModel;
    }

    @Nullable
    public ItemClickListener getCallback() {
        // Returns mCallback, not mClickListener, although both hold an ItemClickListener.
        return mCallback;
    }

    @Nullable
    public ItemClickListener getClickListener() {
        return mClickListener;
    }

    @NonNull
    @Deprecated
    public static PlanPageBinding2 inflate(@NonNull LayoutInflater inflater,
            @NonNull Object component) {
        // Passes a null parent and attachToRoot false, so the root comes back detached and the
        // caller must add getRoot() to a hierarchy. The cast throws ClassCastException if the
        // layout's binding is not a PlanPageBinding2.
        return (PlanPageBinding2) ViewDataBinding.inflateInternal(inflater,
                R.layout.activity_new_plan, null, false, component
        );
    }

    @NonNull
    public static PlanPageBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Delegates with DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * These are the backing fields for the five setters, kept protected so the concrete subclass
     * can read them.
     */
    protected String mTitle;
    protected String mSubtitle;
    protected PlanPageViewModel mPlanPageViewModel;
    protected ItemClickListener mCallback;
    protected ItemClickListener mClickListener;
}
