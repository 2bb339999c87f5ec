/*
 * Binds the plan page layout to a PlanPageViewModel and a title, and drives an included header
 * binding. Two LiveData values of the model, a plan-selected flag and the plan data, are observed
 * through local fields 1 and 2. Each change sets a bit in mDirtyFlags, and executeBindings redraws
 * only the views whose masks contain a set bit. The plan data decides the footer text, the
 * visibility of mboundView0 and the arguments passed to setPlanAdapter; the flag shows or hides
 * the divider. Model and title are pushed into headerBinding before its own bindings run at the
 * end of each pass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.activities.PlanBindingsKt;
import com.selrezo.app.models.planPageModels.CurrentPlan;
import com.selrezo.app.models.planPageModels.PlanDataForUi;
import com.selrezo.app.models.planPageModels.PlanModel;
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;

import java.util.List;

public class PlanPageBinding extends PlanPageFragmentBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There is one include under the root: "current_plan_details" fills slot 6, the field
        // headerBinding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"current_plan_details"},
            new int[] {6},
            new int[] {R.layout.current_plan_details});
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 7 to 11 are looked up by view id; together with slots 0 to 6 they fill the
        // 12-element array that mapBindings returns.
        sViewsWithIds.put(2131366076, 7);
        sViewsWithIds.put(2131367291, 8);
        sViewsWithIds.put(R.id.btn_back, 9);
        sViewsWithIds.put(R.id.header, 10);
        sViewsWithIds.put(R.id.list_view, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Attached to emptyLabel in the full-invalidation pass; its source id 1 is never checked by
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    /**
     * Bits: 0x1 header change, 0x2 plan-selected LiveData, 0x4 plan-data LiveData, 0x8 title, 0x10
     * model, 0x20 full invalidation. Higher bits are set only on the local copy in
     * executeBindings, to record which branch a derived value took.
     */
    private long mDirtyFlags = -1L;

    public PlanPageBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private PlanPageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the local field count, matching slots 0 to 2 handled in onFieldChange.
        super(bindingComponent, root, 3
            , (TextView) bindings[9]
            , (RecyclerView) bindings[4]
            , (TextView) bindings[11]
            , (app.databinding.PlanPageHeaderBinding) bindings[6]
            , (TextView) bindings[10]
            , (TextView) bindings[1]
            , (android.view.View) bindings[5]
            , (ConstraintLayout) bindings[7]
            , (RecyclerView) bindings[2]
            , (ImageView) bindings[8]
            , (TextView) bindings[3]
            );
        this.benefitsRecyclerView.setTag(null);
        // Links the included header to this binding before invalidateAll, which also invalidates
        // the header.
        setContainedBinding(this.headerBinding);
        this.footerText.setTag(null);
        this.divider.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.plansRecyclerView.setTag(null);
        this.emptyLabel.setTag(null);
        setRootTag(root);
        mCallback26 = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is contained in every mask that gates a view update (0x3e, 0x32, 0x34,
                // 0x3c, 0x30, 0x28 and 0x20), so a full invalidation redraws every view this class
                // sets.
                mDirtyFlags = 0x20L;
        }
        // The header is invalidated too, so its views are redrawn when executeBindingsOn runs at
        // the end of the next pass.
        this.headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending here, because this binding runs it through
        // executeBindingsOn.
        if (this.headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 24 and 18 match the ids the setters pass to notifyPropertyChanged; any other id
        // returns false and changes nothing.
        if (24 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (18 == variableId) {
            setModel((com.selrezo.app.newnobroker.planpages.PlanPageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.selrezo.app.newnobroker.planpages.PlanPageViewModel ViewModel) {
        this.mModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the first argument of the registration calls in executeBindings: 1
        // for the plan-selected LiveData, 2 for the plan data, and slot 0 is typed as the header
        // binding. Returning true reports that a new pass is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeFreeTV((app.databinding.PlanPageHeaderBinding) object, fieldId);
            case 1 :
                return onChangePlanViewModelPlanSelectedLive((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangePlanViewModelPlanDataLive((androidx.lifecycle.LiveData<com.selrezo.app.models.planPageModels.PlanDataForUi>) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0x1 is in none of the masks tested by executeBindings, so this change only marks the
     * binding as pending; header work still runs at the end of each pass through
     * executeBindingsOn.
     */
    private boolean onChangeFreeTV(app.databinding.PlanPageHeaderBinding FreeTV, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only field id 0 sets the bit; every other field id returns false.
     */
    private boolean onChangePlanViewModelPlanSelectedLive(androidx.lifecycle.LiveData<java.lang.Boolean> PlanViewModelPlanSelectedLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule with bit 0x4, which is part of masks 0x34 and 0x3c and so refreshes the footer,
     * the visibility of mboundView0 and the adapter.
     */
    private boolean onChangePlanViewModelPlanDataLive(androidx.lifecycle.LiveData<com.selrezo.app.models.planPageModels.PlanDataForUi> PlanViewModelPlanDataLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarding the owner lets the header's own observers follow the same lifecycle as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.headerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    /**
     * Every click routed here opens the terms page through the model, whatever its sourceId; with
     * no model set the click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.selrezo.app.newnobroker.planpages.PlanPageViewModel viewModel = mModel;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.openTermsPage();
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits in one locked step keeps a change that arrives while views
        // are updated for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.String title = this.mTitle;
        PlanPageViewModel viewModel = mModel;
        java.lang.Boolean viewModelPlanSelectedLiveGetValue = null;
        boolean viewModelPlanSelectedLiveGetValueJavaLangObjectNotNull = false;
        LiveData<PlanDataForUi> viewModelPlanDataLive = null;
        PlanDataForUi viewModelPlanDataLiveValue = null;
        boolean viewModelPlanDataLiveValueJavaLangObjectNull = false;
        boolean viewModelPlanDataLiveValueJavaLangObjectNotNull = false;
        boolean viewModelJavaLangObjectNotNull = false;

        // 0x3e covers every source bit except the header's 0x1; inside it, each LiveData is read
        // and re-registered only when its own mask holds a set bit.
        if ((dirtyFlags & 0x3eL) != 0) {
            if ((dirtyFlags & 0x32L) != 0) {
                LiveData<Boolean> viewModelPlanSelectedLive = null;
                if (viewModel != null) {
                    // read viewModel.planSelectedLive
                    viewModelPlanSelectedLive = viewModel.getPlanSelectedLive();
                }
                // Registers slot 1, so later value changes come back through onFieldChange with
                // localFieldId 1.
                updateLiveDataRegistration(1, viewModelPlanSelectedLive);
                if (viewModelPlanSelectedLive != null) {
                    // read viewModel.planSelectedLive.getValue()
                    viewModelPlanSelectedLiveGetValue = viewModelPlanSelectedLive.getValue();
                }
                viewModelPlanSelectedLiveGetValueJavaLangObjectNotNull = (viewModelPlanSelectedLiveGetValue) != (null);
                if((dirtyFlags & 0x32L) != 0) {
                    if(viewModelPlanSelectedLiveGetValueJavaLangObjectNotNull) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
            }
            if ((dirtyFlags & 0x3cL) != 0) {
                if (viewModel != null) {
                    // read viewModel.planDataLive
                    viewModelPlanDataLive = viewModel.getPlanDataLive();
                }
                updateLiveDataRegistration(2, viewModelPlanDataLive);
                if (viewModelPlanDataLive != null) {
                    // read viewModel.planDataLive.getValue()
                    viewModelPlanDataLiveValue = viewModelPlanDataLive.getValue();
                }
                // Under mask 0x34, absent data sets 0x80000 and present data sets 0x40000; 0x40000
                // later permits the missing-plans test.
                if ((dirtyFlags & 0x34L) != 0) {
                    // viewModelPlanDataLiveValue == null
                    viewModelPlanDataLiveValueJavaLangObjectNull = (viewModelPlanDataLiveValue) == (null);
                    if((dirtyFlags & 0x34L) != 0) {
                        if(viewModelPlanDataLiveValueJavaLangObjectNull) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                    }
                }
                // Under mask 0x3c, present data sets 0x20000 and 0x80, which allow getPlans and
                // getCurrentPlan to be read; absent data sets 0x10000 and 0x40.
                viewModelPlanDataLiveValueJavaLangObjectNotNull = (viewModelPlanDataLiveValue) != (null);
                if((dirtyFlags & 0x3cL) != 0) {
                    if(viewModelPlanDataLiveValueJavaLangObjectNotNull) {
                            dirtyFlags |= 0x20080L;
                    }
                    else {
                            dirtyFlags |= 0x10040L;
                    }
                }
                // 0x2000000 records that the data was present on the 0x34 path, which the
                // missing-plans test below requires.
                if((dirtyFlags & 0x40000L) != 0) {
                    if(viewModelPlanDataLiveValueJavaLangObjectNotNull) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                viewModelJavaLangObjectNotNull = (viewModel) != (null);
                if((dirtyFlags & 0x34L) != 0) {
                    if(viewModelJavaLangObjectNotNull) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
            }
        }

        int viewModelPlanSelectedLiveGetValueViewVISIBLEViewGONE = 0;
        if ((dirtyFlags & 0x32L) != 0) {
            // read viewModel.planSelectedLive.getValue(), false when unset
            boolean viewModelPlanSelectedLiveValue = viewModelPlanSelectedLiveGetValueJavaLangObjectNotNull ? viewModelPlanSelectedLiveGetValue : false;
            if((dirtyFlags & 0x32L) != 0) {
                if(viewModelPlanSelectedLiveValue) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // A null flag counts as false, so the divider stays GONE until the LiveData holds
            // true.
            viewModelPlanSelectedLiveGetValueViewVISIBLEViewGONE = viewModelPlanSelectedLiveValue ? View.VISIBLE : View.GONE;
        }

        java.util.List<com.selrezo.app.models.planPageModels.PlanModel> viewModelPlanDataLiveValuePlans18 = null;
        boolean viewModelPlanDataLiveValuePlansMissing = false;
        com.selrezo.app.models.planPageModels.CurrentPlan viewModelPlanDataLiveValueCurrentPlan = null;
        // Runs only when one of the present-data bits was set above, so getPlans and
        // getCurrentPlan are never called on null data.
        if ((dirtyFlags & 0x2020080L) != 0) {
            if (viewModel != null) {
                // read viewModel.planDataLive
                viewModelPlanDataLive = viewModel.getPlanDataLive();
            }
            updateLiveDataRegistration(2, viewModelPlanDataLive);
            if (viewModelPlanDataLive != null) {
                // read viewModel.planDataLive.getValue()
                viewModelPlanDataLiveValue = viewModelPlanDataLive.getValue();
            }
            if ((dirtyFlags & 0x2020000L) != 0) {
                if (viewModelPlanDataLiveValue != null) {
                    // read viewModel.planDataLive.getValue().plans
                    viewModelPlanDataLiveValuePlans18 = viewModelPlanDataLiveValue.getPlans();
                }
                // Example: data present, the 0x34 path taken and getPlans returning null gives
                // true, which later makes mboundView0 INVISIBLE.
                viewModelPlanDataLiveValuePlansMissing = (dirtyFlags & 0x2000000L) != 0 && viewModelPlanDataLiveValuePlans18 == null;
            }
            if ((dirtyFlags & 0x80L) != 0 && viewModelPlanDataLiveValue != null) {
                // read viewModel.planDataLive.getValue().currentPlan
                viewModelPlanDataLiveValueCurrentPlan = viewModelPlanDataLiveValue.getCurrentPlan();
            }
        }

        // viewModel != null && viewModel.planDataLive.getValue() != null
        boolean viewModelAndPlanDataLiveValueNotNull = false;
        // Using the data's header needs both a model and data; otherwise 0x100000 is set and the
        // fallback string is used.
        if ((dirtyFlags & 0x34L) != 0) {
            viewModelAndPlanDataLiveValueNotNull = viewModelJavaLangObjectNotNull ? viewModelPlanDataLiveValueJavaLangObjectNotNull : false;
            if((dirtyFlags & 0x34L) != 0) {
                if(viewModelAndPlanDataLiveValueNotNull) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
        }

        CurrentPlan adapterCurrentPlan = null;
        List<PlanModel> adapterPlans = null;
        if ((dirtyFlags & 0x3cL) != 0) {
            adapterCurrentPlan = viewModelPlanDataLiveValueJavaLangObjectNotNull ? viewModelPlanDataLiveValueCurrentPlan : null;
            adapterPlans = viewModelPlanDataLiveValueJavaLangObjectNotNull ? viewModelPlanDataLiveValuePlans18 : null;
        }
        // Keeps the missing flag only when bit 0x40000 was set and the data is non-null; the case
        // of null data is handled next.
        if ((dirtyFlags & 0x40000L) == 0 || !viewModelPlanDataLiveValueJavaLangObjectNotNull) {
            viewModelPlanDataLiveValuePlansMissing = false;
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // no plan data at all counts as missing plans
            if (viewModelPlanDataLiveValueJavaLangObjectNull) {
                viewModelPlanDataLiveValuePlansMissing = true;
            }
            if((dirtyFlags & 0x34L) != 0) {
                if(viewModelPlanDataLiveValuePlansMissing) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
        }
        else {
            viewModelPlanDataLiveValuePlansMissing = false;
        }

        int viewModelPlanDataLiveValuePlansSizeInt3ViewVISIBLEViewGONE = 0;
        if ((dirtyFlags & 0x1000L) != 0) {
            if (viewModelPlanDataLiveValue != null) {
                // read viewModel.planDataLive.getValue().plans
                viewModelPlanDataLiveValuePlans18 = viewModelPlanDataLiveValue.getPlans();
            }
            // read viewModel.planDataLive.getValue().plans.size() > 3
            boolean viewModelPlanDataLiveValuePlansSizeInt3 = ((viewModelPlanDataLiveValuePlans18 != null) ? (viewModelPlanDataLiveValuePlans18.size()) : (0)) > (3);
            if((dirtyFlags & 0x1000L) != 0) {
                if(viewModelPlanDataLiveValuePlansSizeInt3) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // Example: 4 plans gives 4 > 3 and so VISIBLE; exactly 3 plans gives GONE.
            viewModelPlanDataLiveValuePlansSizeInt3ViewVISIBLEViewGONE = viewModelPlanDataLiveValuePlansSizeInt3 ? View.VISIBLE : View.GONE;
        }

        // The data's header text is taken only when 0x200000 marked both model and data as
        // present.
        java.lang.String viewModelPlanDataLiveValueHeader24 = (dirtyFlags & 0x200000L) != 0 && viewModelPlanDataLiveValue != null ? viewModelPlanDataLiveValue.getHeader() : null;
        int mboundView0Visibility = 0;
        if ((dirtyFlags & 0x34L) != 0) {
            // Missing plans make mboundView0 INVISIBLE, so it keeps its space; otherwise more than
            // three plans show it and three or fewer remove it with GONE.
            mboundView0Visibility = viewModelPlanDataLiveValuePlansMissing ? View.INVISIBLE : viewModelPlanDataLiveValuePlansSizeInt3ViewVISIBLEViewGONE;
            if (!viewModelAndPlanDataLiveValueNotNull) {
                // Without a model or without data, the footer falls back to a string resource read
                // through footerText's resources.
                viewModelPlanDataLiveValueHeader24 = this.footerText.getResources().getString(2131952288);
            }
        }
        else {
            viewModelPlanDataLiveValueHeader24 = null;
        }

        // Only full invalidation wires the emptyLabel click and calls setVisibility2 on
        // benefitsRecyclerView with true.
        if ((dirtyFlags & 0x20L) != 0) {

            PlanBindingsKt.setVisibility2(this.benefitsRecyclerView, true);
            this.emptyLabel.setOnClickListener(mCallback26);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // The header gets the model when bit 0x10 or 0x20 is set, and the title below when 0x8
            // or 0x20 is set.
            this.headerBinding.setModel(viewModel);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            this.headerBinding.setTitle(title);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, viewModelPlanDataLiveValueHeader24);
            this.mboundView0.setVisibility(mboundView0Visibility);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.divider.setVisibility(viewModelPlanSelectedLiveGetValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x3cL) != 0) {

            // Receives null plans and a null current plan when the data is absent, together with
            // the model and title; it runs on any change to data, title or model.
            PlanBindingsKt.setPlanAdapter(this.plansRecyclerView, viewModel, adapterPlans, adapterCurrentPlan, title);
        }
        // Runs the header's pending bindings last, after its model and title were set above, so
        // the new values are bound in the same pass.
        executeBindingsOn(this.headerBinding);
    }
}
