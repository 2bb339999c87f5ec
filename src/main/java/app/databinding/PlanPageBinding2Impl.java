/*
 * Pushes three inputs, the view model, the subtitle and the callback, into the two included plan
 * layouts. Each of those setters stores its value, sets its bit in mDirtyFlags under the object's
 * lock and asks for a rebind. executeBindings later reads and clears the flags, forwards only the
 * inputs whose bits are set, and then runs the included bindings' own pending work. invalidateAll
 * sets the bit that makes every input forward again, and the constructor calls it, so the first
 * pass pushes all three even while they are still null.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.selrezo.app.R;
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;

import app.binding.views.ItemClickListener;

/**
 * Binds the plan page (activity_new_plan): the view model and the plan type (subtitle) go to the
 * many-plans layout and the three-card layout, which show the plans themselves; card taps go to
 * the callback.
 */
public class PlanPageBinding2Impl extends PlanPageBinding2 {

    /**
     * Says which layouts are included under which view; mapBindings reads it in the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        // 11 is the size of the array mapBindings fills, the same count the constructor passes.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // Under the view at index 0, activity_property_list_buy_plan becomes bindings[2] and
        // plan_ui_one becomes bindings[3], each stored as its own binding object rather than as a
        // view.
        sIncludes.setIncludes(0,
            new String[] {"activity_property_list_buy_plan", "plan_ui_one"},
            new int[] {2, 3},
            new int[] {R.layout.activity_property_list_buy_plan, R.layout.plan_ui_one});
    }
    // bit 0: planPageViewModel, bit 1: subtitle, bit 2: callback, bit 3: invalidate all
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the view tree once and returns the views and the included bindings by
     * index, and the private constructor hands them to the superclass.
     */
    public PlanPageBinding2Impl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private PlanPageBinding2Impl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is wrapped with a plain view binding, while slots 2 and 3 are already data
        // bindings; each null leaves the matching superclass field empty for this layout.
        super(bindingComponent, root, 0
            , PlanPageBinding3.bind((View) bindings[1])
            , null
            , (ComposeView) bindings[4]
            , (LottieAnimationView) bindings[5]
            , null, null, null, null
            , (PlanPageFragmentBinding) bindings[2]
            , (PlanPageBindingBase) bindings[3]
            , null
            , (RecyclerView) bindings[7]
            , (ConstraintLayout) bindings[10]
            , null
            , (TabLayout) bindings[8]
            , null
            , (FrameLayout) bindings[6]
            , (ViewPager2) bindings[9]
            , null, null
            );
        // Makes the included bindings send their rebind requests through this binding, so they
        // update in the same pass.
        setContainedBinding(this.multiPlansLayout);
        setContainedBinding(this.threePlansLayout);
        // Clears the tags used to find these views; indices 2 and 3 are skipped because they hold
        // binding objects, and casting them to View would throw.
        for (int i : new int[] {0, 1, 4, 5, 6, 7, 8, 9, 10}) {
            ((View) bindings[i]).setTag(null);
        }
        // Tags the root with this binding so the binding can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than or-ed, because bit 3 alone already selects every block in
                // executeBindings, so earlier bits add nothing.
                mDirtyFlags = 0x8L;
        }
        // The included layouts are invalidated too, so they redo all of their own bindings on the
        // next pass.
        this.multiPlansLayout.invalidateAll();
        this.threePlansLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own flags are checked under the lock, and the included bindings are
            // asked afterwards, outside it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return this.multiPlansLayout.hasPendingBindings() || this.threePlansLayout.hasPendingBindings();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so that bindings in the included layouts which observe lifecycle-aware data
        // use the same owner as this one.
        this.multiPlansLayout.setLifecycleOwner(lifecycleOwner);
        this.threePlansLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // 18 is the view model variable, as in the other plan page bindings
        if (18 == variableId) {
            setPlanPageViewModel((PlanPageViewModel) variable);
            return true;
        }
        // Any other id is refused with false, so the subtitle and the callback can only be set
        // through their typed setters.
        return false;
    }

    @Override
    public void setCallback(@Nullable ItemClickListener callback) {
        this.mCallback = callback;
        synchronized(this) {
            // Or-ed in, so bits already waiting for the next pass are kept.
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    public void setPlanPageViewModel(@Nullable PlanPageViewModel viewModel) {
        this.mPlanPageViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Only this setter also reports property 18 to observers of this binding, as well as
        // scheduling its own rebind.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable String title) {
        this.mTitle = title;
    }

    @Override
    public void setSubtitle(@Nullable String subtitle) {
        this.mSubtitle = subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable ItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given 0 local fields, so no observable field is tracked and there is
        // nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a setter that runs while views are
            // being updated sets its bit again and gets another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x9 means bit 0 or bit 3, so the model is forwarded after setPlanPageViewModel or
        // invalidateAll; flags of 0x2, after only setSubtitle, skip this block.
        if ((dirtyFlags & 0x9L) != 0) {
            this.multiPlansLayout.setModel(mPlanPageViewModel);
            this.threePlansLayout.setViewModel(mPlanPageViewModel);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // the plan type names the seeker's current plan in both layouts
            this.multiPlansLayout.setTitle(mSubtitle);
            this.threePlansLayout.setPlanFilter(mSubtitle);
        }
        // 0xc means bit 2 or bit 3; the callback reaches threePlansLayout through setPlanSummary.
        if ((dirtyFlags & 0xcL) != 0) {
            this.threePlansLayout.setPlanSummary(mCallback);
        }
        // The included layouts' own pending bindings run on every pass, whether or not any bit
        // here was set.
        executeBindingsOn(this.multiPlansLayout);
        executeBindingsOn(this.threePlansLayout);
    }
}
