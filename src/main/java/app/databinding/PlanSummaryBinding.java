/*
 * Binds a plan summary card to a PlanPageViewModel and a plan-type index. Each setter, the
 * observed plan LiveData and invalidateAll set their own dirty bit (LiveData 0x1, view model 0x2,
 * plan type 0x4, invalidateAll 0x8) and schedule a rebind. executeBindings reads the LiveData's
 * current PlanDataForUi and derives two results. The title text and background are chosen by
 * whether the current plan is inactive. The container is shown only when the subscribed plan is
 * the plan at the planType index.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.selrezo.app.R;
import com.selrezo.app.models.planPageModels.CurrentPlan;
import com.selrezo.app.models.planPageModels.CurrentRentPlan;
import com.selrezo.app.models.planPageModels.Plan;
import com.selrezo.app.models.planPageModels.PlanDataForUi;
import com.selrezo.app.models.planPageModels.PlanModel;
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;

import java.util.List;


public class PlanSummaryBinding extends PlanPageBindingBase2 {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    // Only the divider is found by id, into slot 2; the container at 0 and the plan name at 1 are
    // not in this map.
    viewsWithIds.put(R.id.divider, 2);
  }
  private long dirtyFlags = ((long)-1);
  public PlanSummaryBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }
  private PlanSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 1 is the number of observed local fields; slot 0 is the plan LiveData that executeBindings
    // registers.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.view.View) bindings[2]
        );
    this.planName.setTag(null);
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is the full-invalidate bit and is covered by both masks, 0xb and 0xf, so the first
        // bind computes everything.
        dirtyFlags = 0x8L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // 18 routes to the view model and 19 to the plan type; for the plan type, a null or
    // non-Integer value fails the cast.
    if (18 == variableId) {
      setViewModel((PlanPageViewModel) variable);
    }
    else if (19 == variableId) {
      setPlanType((int) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable PlanPageViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }
  public void setPlanType(int PlanType) {
    this.planType = PlanType;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the LiveData registered in executeBindings, and its changes arrive
        // here.
        return onPlanDataChanged((androidx.lifecycle.LiveData<com.selrezo.app.models.planPageModels.PlanDataForUi>) object, fieldId);
    }
    return false;
  }
  private boolean onPlanDataChanged(androidx.lifecycle.LiveData<com.selrezo.app.models.planPageModels.PlanDataForUi> ViewModelPlanDataLive, int fieldId) {
    // Field id 0 is a change of the LiveData's value; returning true makes the library schedule a
    // rebind.
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copying and resetting under the lock means changes made during the bind set fresh bits
        // for another pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    PlanPageViewModel viewModel = this.viewModel;
    int planType = this.planType;
    boolean hasSubPlanDetails = true;
    PlanDataForUi planData;
    boolean hasPlanData;

    if ((dirtyFlags & 0xfL) != 0) {
        LiveData<PlanDataForUi> planDataLive;
        if (viewModel != null) {
            planDataLive = viewModel.getPlanDataLive();
        }
        else {
            planDataLive = null;
        }
        // Registering on every pass keeps the observer on the view model's current LiveData, and a
        // null view model drops the registration. LiveData values reach this binding only after a
        // lifecycle owner is set on it.
        updateLiveDataRegistration(0, planDataLive);
        if (planDataLive != null) {
            planData = planDataLive.getValue();
        }
        else {
            planData = null;
        }
        hasPlanData = planData != null;
        // Mask 0xb is every bit except plan type (0x4). The branch bits set here and below only
        // steer which later blocks run.
        if ((dirtyFlags & 0xbL) != 0) {
            if (hasPlanData) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
        if ((dirtyFlags & 0xfL) != 0) {
            if (hasPlanData) {
                    dirtyFlags |= 0x20000L;
            }
            else {
                    dirtyFlags |= 0x10000L;
            }
        }
    }
    else {
        hasPlanData = false;
        planData = null;
    }

    CurrentRentPlan currentSubPlan;
    boolean hasSubPlan;
    // Bit 0x20000 was set above only when plan data exists.
    if ((dirtyFlags & 0x20000L) != 0) {
        if (planData != null) {
            currentSubPlan = planData.getCurrentSubPlan();
        }
        else {
            currentSubPlan = null;
        }
        hasSubPlan = currentSubPlan != null;
    }
    else {
        hasSubPlan = false;
        currentSubPlan = null;
    }

    CurrentPlan currentPlan;
    boolean hasCurrentPlan;
    if ((dirtyFlags & 0x20L) != 0) {
        if (planData != null) {
            currentPlan = planData.getCurrentPlan();
        }
        else {
            currentPlan = null;
        }
        hasCurrentPlan = currentPlan != null;
    }
    else {
        hasCurrentPlan = false;
        currentPlan = null;
    }

    // hasCurrentPlan is forced false when there is no plan data, and then selects bit 0x8000,
    // which reads inactive, or 0x4000.
    if ((dirtyFlags & 0xbL) != 0) {
        if (!hasPlanData) {
            hasCurrentPlan = false;
        }
        if ((dirtyFlags & 0xbL) != 0) {
            if (hasCurrentPlan) {
                    dirtyFlags |= 0x8000L;
            }
            else {
                    dirtyFlags |= 0x4000L;
            }
        }
    }
    else {
        hasCurrentPlan = false;
    }

    if ((dirtyFlags & 0xfL) != 0) {
        if (!hasPlanData) {
            hasSubPlan = false;
        }
        if ((dirtyFlags & 0xfL) != 0) {
            if (hasSubPlan) {
                    dirtyFlags |= 0x2000L;
            }
            else {
                    dirtyFlags |= 0x1000L;
            }
        }
    }
    else {
        hasSubPlan = false;
    }

    List<PlanModel> plans;
    boolean hasPlans;
    if ((dirtyFlags & 0x2000L) != 0) {
        if (planData != null) {
            plans = planData.getPlans();
        }
        else {
            plans = null;
        }
        hasPlans = plans != null;
    }
    else {
        hasPlans = false;
        plans = null;
    }

    boolean inactive;
    // Runs only when a current plan exists; inactive comes from that plan and is otherwise false.
    if ((dirtyFlags & 0x8000L) != 0) {
        if (planData != null) {
            currentPlan = planData.getCurrentPlan();
        }
        if (currentPlan != null) {
            inactive = currentPlan.getInactive();
        }
        else {
            inactive = false;
        }
    }
    else {
        inactive = false;
    }

    // hasPlans counts only when a subscribed plan is present; its bit 0x200 gates reading the
    // subscribed plan's Plan below.
    if ((dirtyFlags & 0xfL) != 0) {
        if (!hasSubPlan) {
            hasPlans = false;
        }
        if ((dirtyFlags & 0xfL) != 0) {
            if (hasPlans) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }
    }
    else {
        hasPlans = false;
    }

    String planNameText;
    Drawable containerBackground;
    // Worked case: a current plan with inactive true picks one string and drawable pair. No plan
    // data, no current plan, or inactive false all pick the other pair.
    if ((dirtyFlags & 0xbL) != 0) {
        if (!hasCurrentPlan) {
            inactive = false;
        }
        if ((dirtyFlags & 0xbL) != 0) {
            dirtyFlags |= inactive ? 526336L : 263168L;
        }
        planNameText = inactive ? planName.getResources().getString(2131952894) : planName.getResources().getString(2131952893);
        Context context;
        int backgroundRes;
        if (inactive) {
            context = container.getContext();
            backgroundRes = 2131233510;
        }
        else {
            context = container.getContext();
            backgroundRes = 2131233508;
        }
        containerBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, backgroundRes);
    }
    else {
        planNameText = null;
        containerBackground = null;
    }

    Plan subPlan;
    if ((dirtyFlags & 0x200L) != 0) {
        if (planData != null) {
            currentSubPlan = planData.getCurrentSubPlan();
        }
        if (currentSubPlan != null) {
            subPlan = currentSubPlan.getPlan();
        }
        else {
            subPlan = null;
        }
        if (subPlan == null) {
            hasSubPlanDetails = false;
        }
    }
    else {
        subPlan = null;
        hasSubPlanDetails = false;
    }

    // hasSubPlanDetails stays true only if plan data, the plans list, the subscribed plan and its
    // Plan object all exist; its bit 0x200000 gates the id comparison.
    if ((dirtyFlags & 0xfL) != 0) {
        if (!hasPlans) {
            hasSubPlanDetails = false;
        }
        if ((dirtyFlags & 0xfL) != 0) {
            if (hasSubPlanDetails) {
                    dirtyFlags |= 0x200000L;
            }
            else {
                    dirtyFlags |= 0x100000L;
            }
        }
    }
    else {
        hasSubPlanDetails = false;
    }

    // the subscribed plan is the one shown at the selected position
    boolean isSelectedPlan;
    if ((dirtyFlags & 0x200000L) != 0) {
        if (planData != null) {
            currentSubPlan = planData.getCurrentSubPlan();
            plans = planData.getPlans();
        }
        if (currentSubPlan != null) {
            subPlan = currentSubPlan.getPlan();
        }
        PlanModel selectedPlan;
        if (plans != null) {
            // getFromList returns null for an index outside the list, so a planType past the end
            // makes the match false instead of throwing.
            selectedPlan = ViewDataBinding.getFromList(plans, planType);
        }
        else {
            selectedPlan = null;
        }
        String subPlanId;
        if (subPlan != null) {
            subPlanId = subPlan.getId();
        }
        else {
            subPlanId = null;
        }
        String selectedPlanId = selectedPlan != null ? selectedPlan.getPlan_id() : null;
        // Example: subscribed plan id "p2" and plans[planType] with plan_id "p2" give true; a null
        // subscribed id always gives false.
        if (subPlanId != null) {
            isSelectedPlan = subPlanId.equals(selectedPlanId);
        }
        else {
            isSelectedPlan = false;
        }
    }
    else {
        isSelectedPlan = false;
    }

    int containerVisibility;
    if ((dirtyFlags & 0xfL) != 0) {
        if (!hasSubPlanDetails) {
            isSelectedPlan = false;
        }
        if ((dirtyFlags & 0xfL) != 0) {
            dirtyFlags |= isSelectedPlan ? 128L : 64L;
        }
        // The container is shown only on a match, for example planType 1 pointing at the
        // subscribed plan; any missing piece of data hides it.
        if (!isSelectedPlan) {
            containerVisibility = View.GONE;
        }
        else {
            containerVisibility = View.VISIBLE;
        }
    }
    else {
        containerVisibility = 0;
    }

    // Mask 0xb leaves out the plan-type bit, so changing only planType leaves the text and
    // background untouched.
    if ((dirtyFlags & 0xbL) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.planName, planNameText);
        androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.container, containerBackground);
    }
    // Visibility depends on planType as well, so it is reapplied under the full mask 0xf.
    if ((dirtyFlags & 0xfL) != 0) {
        container.setVisibility(containerVisibility);
    }
  }
}
