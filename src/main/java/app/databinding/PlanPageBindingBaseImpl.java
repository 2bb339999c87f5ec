/*
 * Keeps the plan cards in step with the view model through dirty bits. Each setter, and each
 * change of the observed plan LiveData, sets one bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears all bits at once and reruns only the blocks whose mask
 * they hit. invalidateAll sets the bit that every mask contains, so the first pass binds
 * everything. The four included layouts are child bindings, so invalidation, pending checks, the
 * lifecycle owner and binding execution are all passed on to them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.activities.PlanBindingsKt;
import com.selrezo.app.models.planPageModels.PlanDataForUi;
import com.selrezo.app.models.planPageModels.PlanModel;
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;
import com.selrezo.app.utilities.CustomCLForPlanBenefits;

import java.util.List;

import app.binding.views.ItemClickListener;

/**
 * Binds the three-card plan layout (plan_ui_one): the view model's plans go to the three cards in
 * order, a tap on a card goes to the plan summary listener with the card's position, and the
 * included current plan details get the view model and the plan filter as their title.
 */
public class PlanPageBindingBaseImpl extends PlanPageBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        // There are eight binding slots. Slot 0 is the root, its includes fill slots 1 to 4, and
        // mapBindings fills slots 5 to 7 from the layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
            new String[] {"current_plan_details", "plans_item_one", "plans_item_one", "plans_item_one"},
            new int[] {1, 2, 3, 4},
            new int[] {R.layout.current_plan_details, R.layout.plans_item_one, R.layout.plans_item_one, R.layout.plans_item_one});
    }
    // bit 0: viewModel.planDataLive, bit 1: planFilter, bit 2: viewModel, bit 3: planSummary, bit 4: invalidate all
    private long mDirtyFlags = -1L;

    public PlanPageBindingBaseImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PlanPageBindingBaseImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields, and planDataLive uses local field id 0. The base
        // class takes slots 1 to 7 in its own parameter order, with null for its other parameters.
        super(bindingComponent, root, 1
            , null
            , (PlanPageHeaderBinding) bindings[1]
            , null, null, null
            , (RecyclerView) bindings[5]
            , (View) bindings[7]
            , null, null, null, null, null, null, null, null, null, null, null
            , (CustomCLForPlanBenefits) bindings[6]
            , (AbstractPlanBinding) bindings[2]
            , (AbstractPlanBinding) bindings[3]
            , (AbstractPlanBinding) bindings[4]
            , null, null
            );
        setContainedBinding(this.currentPlanDetails);
        setContainedBinding(this.planOne);
        setContainedBinding(this.planTwo);
        setContainedBinding(this.planThree);
        ((View) bindings[0]).setTag(null);
        // mapBindings found these views by their tags, so the tags are cleared afterwards.
        this.benefitsRecyclerView.setTag(null);
        this.plansDetailsCl.setTag(null);
        this.planOneBg.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags rather than adding to them. 0x10 is in every mask of
                // executeBindings, so every block runs, including the one that runs only on full
                // invalidation.
                mDirtyFlags = 0x10L;
        }
        this.currentPlanDetails.invalidateAll();
        this.planOne.invalidateAll();
        this.planTwo.invalidateAll();
        this.planThree.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return this.currentPlanDetails.hasPendingBindings() || this.planOne.hasPendingBindings()
                || this.planTwo.hasPendingBindings() || this.planThree.hasPendingBindings();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.currentPlanDetails.setLifecycleOwner(lifecycleOwner);
        this.planOne.setLifecycleOwner(lifecycleOwner);
        this.planTwo.setLifecycleOwner(lifecycleOwner);
        this.planThree.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // 18 is the view model variable, as in the other plan page bindings
        if (18 == variableId) {
            // Any other id, planFilter and planSummary included, returns false, so those two are
            // set only through their setters. A value that is not a PlanPageViewModel fails the
            // cast.
            setViewModel((PlanPageViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPlanFilter(@Nullable String planFilter) {
        this.mPlanFilter = planFilter;
        synchronized(this) {
            // Bit 1 feeds only the current plan details block (mask 0x16). Unlike setViewModel,
            // this setter announces no property change.
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable PlanPageViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 2 is in masks 0x15 and 0x16, so a new view model reloads both the cards and the
            // current plan details.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setPlanSummary(@Nullable ItemClickListener planSummary) {
        this.mPlanSummary = planSummary;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the planDataLive registration made in executeBindings. A LiveData
        // update reports field id 0, meaning the whole value changed.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The bits are taken and cleared under the lock. A setter called during binding
            // therefore sets a fresh bit for the next pass, and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PlanPageViewModel viewModel = mViewModel;
        final ItemClickListener planSummary = mPlanSummary;

        // 0x15 is bits 0, 2 and 4. A plan data update (0x1) enters this block, while a plan filter
        // change alone (0x2) does not.
        if ((dirtyFlags & 0x15L) != 0) {
            LiveData<PlanDataForUi> planDataLive = viewModel != null ? viewModel.getPlanDataLive() : null;
            // This re-registers field 0 on the current view model's LiveData, so a replaced view
            // model's updates stop marking bit 0. Passing null drops the observation.
            updateLiveDataRegistration(0, planDataLive);
            PlanDataForUi planData = planDataLive != null ? planDataLive.getValue() : null;
            List<PlanModel> plans = planData != null ? planData.getPlans() : null;
            // getFromList gives null for a null list or a missing index, so with two plans the
            // third card gets null.
            this.planOne.setPlanModel(getFromList(plans, 0));
            this.planTwo.setPlanModel(getFromList(plans, 1));
            this.planThree.setPlanModel(getFromList(plans, 2));
            // The root shows only when there are exactly three plans. With two plans, the first
            // two cards are bound but the whole layout stays hidden.
            getRoot().setVisibility(plans != null && plans.size() == 3 ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            this.currentPlanDetails.setModel(viewModel);
            this.currentPlanDetails.setTitle(mPlanFilter);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            AbstractPlanBinding[] cards = {this.planOne, this.planTwo, this.planThree};
            // Copying i into position gives each lambda its own index, 0 to 2. A null planSummary
            // clears the listeners instead.
            for (int i = 0; i < cards.length; i++) {
                final int position = i;
                cards[i].getRoot().setOnClickListener(planSummary == null ? null
                        : v -> planSummary.onItemViewClick(v, position));
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // This runs only on a full invalidation, not on later variable changes.
            PlanBindingsKt.setVisibility2(this.benefitsRecyclerView, true);
        }
        // Runs the children's pending bindings now, so the models set above show in this same
        // pass.
        executeBindingsOn(this.currentPlanDetails);
        executeBindingsOn(this.planOne);
        executeBindingsOn(this.planTwo);
        executeBindingsOn(this.planThree);
    }
}
