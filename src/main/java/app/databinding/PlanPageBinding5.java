/*
 * Binds a plan page header layout to a PlanPageViewModel and an optional title string, showing
 * remaining count, plan status, relationship-manager contact rows and plan dates. Setters and
 * LiveData callbacks only set bits in mDirtyFlags and request a rebind; executeBindings later
 * takes those bits, reads the model's plan data and selection LiveData, and writes visibility,
 * text and drawables to the inherited views. Bits 0x1 to 0x10 record which input changed, while
 * higher bits are set during a pass to choose which nested values must be read. The selection flag
 * alone controls the root view's visibility; the other views follow the plan data.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.selrezo.app.R;
import com.selrezo.app.activities.PlanBindingsKt;
import com.selrezo.app.models.planPageModels.CurrentPlan;
import com.selrezo.app.models.planPageModels.CurrentRentPlan;
import com.selrezo.app.models.planPageModels.Plan;
import com.selrezo.app.models.planPageModels.PlanDataForUi;
import com.selrezo.app.models.planPageModels.RelationShipManager;
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;
import resources.DrawableLoader;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Maps the fourteen layout views onto the header fields held by PlanPageHeaderBinding and keeps a
 * single dirty-bit mask guarded by this object's monitor.
 */
public class PlanPageBinding5 extends PlanPageHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no binding expression; mapBindings places them at array slots 12
     * and 13, which the constructor passes on as plain TextViews.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_details_title, 12);
        sViewsWithIds.put(R.id.support_layout_title, 13);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Starts with every bit set, and the constructor then calls invalidateAll, so the first
     * executeBindings pass evaluates every expression.
     */
    private long mDirtyFlags = -1L;

    public PlanPageBinding5(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings to locate fourteen views in the inflated layout and store them in an
        // array, indexed the way the private constructor reads it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private PlanPageBinding5(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields: slot 0 for the plan data LiveData and
        // slot 1 for the selection LiveData, both used by onFieldChange.
        super(bindingComponent, root, 2
            , (ImageView) bindings[11]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[13]
            , (TextView) bindings[5]
            , (TextView) bindings[12]
            , (TextView) bindings[10]
            , (View) bindings[4]
            , (View) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (AppCompatTextView) bindings[1]
            , (TextView) bindings[2]
            );
        // Clears the tag the layout used to locate each bound view, so the tags do not stay on the
        // views after binding.
        this.backIcon.setTag(null);
        this.emptyText.setTag(null);
        this.priceText.setTag(null);
        this.detailText.setTag(null);
        this.footerText.setTag(null);
        this.dividerTop.setTag(null);
        this.dividerBottom.setTag(null);
        // The root ConstraintLayout is kept here rather than in the base class because only this
        // binding sets its visibility and passes it to updatePlanVisibility.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleView.setTag(null);
        this.tagText.setTag(null);
        this.subtitleView.setTag(null);
        this.badgeText.setTag(null);
        setRootTag(root);
        // Must run after all fields are assigned, because the rebind it schedules reads every one
        // of those views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x10 covers every test in executeBindings, since each block checks a
                // mask such as 0x19, 0x1a or 0x1d that includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including a leftover internal branch bit, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids other than the two handled here return false so the caller knows this layout has no
        // such variable.
        boolean variableSet = true;
        // 24 is the title variable, 18 the model variable
        if (24 == variableId) {
            setTitle((String) variable);
        }
        else if (18 == variableId) {
            setModel((PlanPageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        // A title change sets only bit 0x4, which falls under mask 0x1d but not 0x19 or 0x1a, so
        // it re-runs only updatePlanVisibility and leaves the other views alone.
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies with the same id that setVariable matches, so observers of this binding see the
        // change before the rebind runs.
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setModel(@Nullable PlanPageViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x8 falls under every top-level mask, so swapping the model re-reads both
            // LiveData objects and refreshes every view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot passed to updateLiveDataRegistration; slots other than 0
        // and 1 return false and trigger no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePlanData((LiveData<PlanDataForUi>) object, fieldId);
            case 1 :
                return onChangeRentCountFlag((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlanData(LiveData<PlanDataForUi> PlanData, int fieldId) {
        // fieldId 0 means the LiveData value as a whole changed; any other property id is ignored
        // and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRentCountFlag(LiveData<Boolean> RentCountFlag, int fieldId) {
        // Marks bit 0x2, which only the 0x1a mask tests, so a selection change updates just the
        // root visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the mask under the lock, so changes that arrive while this pass is
            // running set fresh bits and schedule another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String currentTitle = this.mTitle;
        PlanPageViewModel model = this.mModel;
        Plan ownerPlan = null;
        boolean hasPlanData = false;
        Boolean planSelected = null;
        boolean hasPlanSelected = false;
        LiveData<PlanDataForUi> planDataLive = null;
        PlanDataForUi planData = null;

        // each bit of dirtyFlags marks an expression that has to be evaluated again
        if ((dirtyFlags & 0x1fL) != 0) {
            // Runs for plan data, title, model or full invalidation, but not for a selection-only
            // change.
            if ((dirtyFlags & 0x1dL) != 0) {
                if (model != null) {
                    planDataLive = model.getPlanDataLive();
                } else {
                    planDataLive = null;
                }
                // Registering in slot 0 makes later value changes of this LiveData arrive as
                // onFieldChange(0, ...); passing null drops the old observation.
                updateLiveDataRegistration(0, planDataLive);
                if (planDataLive != null) {
                    planData = planDataLive.getValue();
                } else {
                    planData = null;
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    hasPlanData = planData != null;
                    if (hasPlanData) {
                        // These two branch bits later enable reading currentSubPlan
                        // (0x400000000000000) and currentPlan (0x400000000000); the false-branch
                        // bits select no reads.
                        dirtyFlags |= 0x400400000000000L;
                    } else {
                        dirtyFlags |= 0x200200000000000L;
                    }
                } else {
                    hasPlanData = false;
                }
            } else {
                hasPlanData = false;
                planDataLive = null;
                planData = null;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                LiveData<Boolean> planSelectedLive;
                if (model != null) {
                    planSelectedLive = model.getPlanSelectedLive();
                } else {
                    planSelectedLive = null;
                }
                // Observes the selection LiveData in slot 1; a null model leaves nothing
                // registered, and the root then becomes GONE.
                updateLiveDataRegistration(1, planSelectedLive);
                if (planSelectedLive != null) {
                    planSelected = planSelectedLive.getValue();
                } else {
                    planSelected = null;
                }
                hasPlanSelected = planSelected != null;
                dirtyFlags |= hasPlanSelected ? 0x40000L : 0x20000L;
            } else {
                hasPlanSelected = false;
                planSelected = null;
            }
        }

        int rootVisibility = 0;
        if ((dirtyFlags & 0x1aL) != 0) {
            // A null selection value counts as not selected, so the root view is hidden until the
            // LiveData holds true.
            boolean selected = hasPlanSelected ? planSelected : false;
            dirtyFlags |= selected ? 0x400L : 0x200L;
            rootVisibility = selected ? View.VISIBLE : View.GONE;
        }

        CurrentRentPlan currentSubPlan = null;
        boolean hasCurrentPlan = false;
        CurrentPlan currentPlan = null;
        if ((dirtyFlags & 0x400400000000000L) != 0) {
            if (model != null) {
                planDataLive = model.getPlanDataLive();
            }
            // The LiveData and its value are fetched again here and in later blocks, so each block
            // works when reached through its own branch bits alone.
            updateLiveDataRegistration(0, planDataLive);
            if (planDataLive != null) {
                planData = planDataLive.getValue();
            }
            if ((dirtyFlags & 0x400000000000000L) != 0 && planData != null) {
                currentSubPlan = planData.getCurrentSubPlan();
            }
            if ((dirtyFlags & 0x400000000000L) != 0) {
                if (planData != null) {
                    currentPlan = planData.getCurrentPlan();
                }
                hasCurrentPlan = currentPlan != null;
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Without plan data, both the current plan and the sub plan are treated as absent
            // regardless of what earlier reads found.
            if (!hasPlanData) {
                hasCurrentPlan = false;
                currentSubPlan = null;
            }
            if (hasCurrentPlan) {
                // Choosing the true or false bit set here decides which plan-dependent reads run
                // below: remaining count, RM, inactive flag, rent plan and owner plan.
                dirtyFlags |= 0x11000001110000L;
            } else {
                dirtyFlags |= 0x8800000888000L;
            }
        } else {
            hasCurrentPlan = false;
            currentSubPlan = null;
        }

        boolean hasRemainingCount = false;
        boolean hasRm = false;
        boolean inactive = false;
        String remainingText = null;
        RelationShipManager rm = null;
        if ((dirtyFlags & 0x11000001110000L) != 0) {
            if (model != null) {
                planDataLive = model.getPlanDataLive();
            }
            updateLiveDataRegistration(0, planDataLive);
            if (planDataLive != null) {
                planData = planDataLive.getValue();
            }
            if (planData != null) {
                currentPlan = planData.getCurrentPlan();
            }
            if ((dirtyFlags & 0x110000L) != 0) {
                // With a current plan but a null count, safeUnbox yields 0, so the text becomes
                // "0" while hasRemainingCount is false and the count views stay GONE.
                Integer remainingCount = currentPlan != null ? currentPlan.getRemaining_count() : null;
                remainingText = (dirtyFlags & 0x100000L) != 0 ? Integer.toString(safeUnbox(remainingCount)) : null;
                hasRemainingCount = (dirtyFlags & 0x10000L) != 0 && remainingCount != null;
            }
            if ((dirtyFlags & 0x1000001000000L) != 0) {
                if (currentPlan != null) {
                    rm = currentPlan.getRm();
                }
                hasRm = rm != null;
                if ((dirtyFlags & 0x1000000000000L) != 0) {
                    // The 0x8000000 bit, set when the plan has no RM, is what enables checking the
                    // rent plan and then the owner plan for RM availability.
                    dirtyFlags |= hasRm ? 0x10000000L : 0x8000000L;
                }
            }
            if ((dirtyFlags & 0x10000000000000L) != 0 && currentPlan != null) {
                inactive = currentPlan.getInactive();
            }
        }

        boolean showRm = false;
        int remainingVisibility = 0;
        Drawable statusDrawable = null;
        String statusText = null;
        if ((dirtyFlags & 0x19L) != 0) {
            if (!hasCurrentPlan) {
                hasRemainingCount = false;
                // Without a current plan, the count view shows a fixed resource string and stays
                // GONE; inactive is forced to false so the active status is shown.
                remainingText = this.emptyText.getResources().getString(2131951990);
                inactive = false;
            }
            // Contact rows are only considered when the current plan itself carries an RM object;
            // RM availability on the rent or owner plan does not count here.
            showRm = hasCurrentPlan && hasRm;
            dirtyFlags |= hasRemainingCount ? 0x1000L : 0x800L;
            dirtyFlags |= showRm ? 0x4040000040L : 0x2020000020L;
            dirtyFlags |= inactive ? 0x1004000000L : 0x802000000L;
            remainingVisibility = hasRemainingCount ? View.VISIBLE : View.GONE;
            // The inactive flag picks one of two fixed strings and one of two drawables for the
            // status line, loaded through AppCompatResources.
            statusText = this.subtitleView.getResources().getString(inactive ? 2131953319 : 2131953320);
            statusDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.subtitleView.getContext(), inactive ? 2131233511 : 2131233509);
        } else {
            remainingText = null;
        }

        boolean hasRmPhone = false;
        boolean hasRmName = false;
        boolean hasRmEmail = false;
        CurrentRentPlan currentRentPlan = null;
        String rmName = null;
        boolean hasCurrentRentPlan = false;
        String rmPhone = null;
        String rmEmail = null;
        // Reads the RM's phone, name and email only when the matching branch bits were set, so
        // fields of an absent RM are never dereferenced.
        if ((dirtyFlags & 0x4048000040L) != 0) {
            if (model != null) {
                planDataLive = model.getPlanDataLive();
            }
            updateLiveDataRegistration(0, planDataLive);
            if (planDataLive != null) {
                planData = planDataLive.getValue();
            }
            if (planData != null) {
                currentPlan = planData.getCurrentPlan();
            }
            if ((dirtyFlags & 0x4040000040L) != 0) {
                if (currentPlan != null) {
                    rm = currentPlan.getRm();
                }
                if ((dirtyFlags & 0x40L) != 0) {
                    rmPhone = rm != null ? rm.getRm_phone() : null;
                    hasRmPhone = rmPhone != null;
                }
                if ((dirtyFlags & 0x40000000L) != 0) {
                    rmName = rm != null ? rm.getRm_name() : null;
                    hasRmName = rmName != null;
                }
                if ((dirtyFlags & 0x4000000000L) != 0) {
                    rmEmail = rm != null ? rm.getRm_email() : null;
                    hasRmEmail = rmEmail != null;
                }
            }
            if ((dirtyFlags & 0x8000000L) != 0) {
                // Reached only when the current plan has no RM; the rent plan's presence sets the
                // bit that enables reading its Plan.
                currentRentPlan = currentPlan != null ? currentPlan.getCurrent_rent_plan() : null;
                hasCurrentRentPlan = currentRentPlan != null;
                dirtyFlags |= hasCurrentRentPlan ? 0x10000000000L : 0x8000000000L;
            }
        }

        int phoneVisibility = 0;
        int emailVisibility = 0;
        if ((dirtyFlags & 0x19L) != 0) {
            // Any contact field found on an RM is ignored unless showRm holds, so contact rows
            // stay hidden without a current plan.
            if (!showRm) {
                hasRmPhone = false;
                hasRmName = false;
                hasRmEmail = false;
            }
            // These bits decide the fallbacks below: a missing phone or email gets a resource
            // string, and a missing name gets a generic header.
            dirtyFlags |= hasRmPhone ? 0x400400000L : 0x200200000L;
            dirtyFlags |= hasRmName ? 0x40000000000000L : 0x20000000000000L;
            dirtyFlags |= hasRmEmail ? 0x4100000000000L : 0x2080000000000L;
            phoneVisibility = hasRmPhone ? View.VISIBLE : View.GONE;
            emailVisibility = hasRmEmail ? View.VISIBLE : View.GONE;
        } else {
            hasRmPhone = false;
            hasRmName = false;
            hasRmEmail = false;
        }

        Plan rentPlan = null;
        boolean hasRentPlan = false;
        if ((dirtyFlags & 0x10000000000L) != 0) {
            rentPlan = currentRentPlan != null ? currentRentPlan.getPlan() : null;
            hasRentPlan = rentPlan != null;
        }

        String rmHeader = null;
        if ((dirtyFlags & 0x44000000400000L) != 0) {
            if (model != null) {
                planDataLive = model.getPlanDataLive();
            }
            updateLiveDataRegistration(0, planDataLive);
            if (planDataLive != null) {
                planData = planDataLive.getValue();
            }
            if (planData != null) {
                currentPlan = planData.getCurrentPlan();
            }
            if (currentPlan != null) {
                rm = currentPlan.getRm();
            }
            if ((dirtyFlags & 0x400000L) != 0 && rm != null) {
                rmPhone = rm.getRm_phone();
            }
            if ((dirtyFlags & 0x40000000000000L) != 0) {
                // Formats the header resource with the RM name, falling back to the name read
                // earlier when rm is null at this point.
                rmHeader = this.titleView.getResources().getString(2131953337, rm != null ? rm.getRm_name() : rmName);
            }
            if ((dirtyFlags & 0x4000000000000L) != 0 && rm != null) {
                rmEmail = rm.getRm_email();
            }
        }

        String rmHeaderText = null;
        if ((dirtyFlags & 0x19L) != 0) {
            // The fallback texts are still assigned even though the rows are GONE, so the views
            // never keep a previous RM's contact details.
            if (!hasRmPhone) {
                rmPhone = this.tagText.getResources().getString(2131951683);
            }
            if (!hasRmEmail) {
                rmEmail = this.footerText.getResources().getString(2131952756);
            }
            rmHeaderText = hasRmName ? rmHeader : this.titleView.getResources().getString(2131952618);
        } else {
            rmPhone = null;
            rmEmail = null;
        }

        if ((dirtyFlags & 0x8000000L) != 0) {
            // A rent plan wrapper without an inner Plan counts as having no rent plan, so its RM
            // flag is never read.
            if (!hasCurrentRentPlan) {
                hasRentPlan = false;
            }
            dirtyFlags |= hasRentPlan ? 0x100L : 0x80L;
        } else {
            hasRentPlan = false;
        }

        boolean rentRmAvailable = false;
        // Reads rmAvailable from the rent plan's Plan only when that Plan exists; otherwise it
        // stays false.
        if ((dirtyFlags & 0x100L) != 0) {
            if (currentRentPlan != null) {
                rentPlan = currentRentPlan.getPlan();
            }
            if (rentPlan != null) {
                rentRmAvailable = rentPlan.getRmAvailable();
            }
        }
        if ((dirtyFlags & 0x8000000L) != 0) {
            if (!hasRentPlan) {
                rentRmAvailable = false;
            }
            // When the rent plan does not offer an RM, bit 0x80000000 is set and the owner plan is
            // checked next.
            dirtyFlags |= rentRmAvailable ? 0x100000000L : 0x80000000L;
        } else {
            rentRmAvailable = false;
        }

        CurrentRentPlan currentOwnerPlan = null;
        boolean hasCurrentOwnerPlan = false;
        if ((dirtyFlags & 0x80000000L) != 0) {
            // With a null model this reuses planDataLive from earlier blocks, which is also null
            // in that case, so slot 0 stays unregistered.
            LiveData<PlanDataForUi> ownerPlanDataLive = model != null ? model.getPlanDataLive() : planDataLive;
            updateLiveDataRegistration(0, ownerPlanDataLive);
            if (ownerPlanDataLive != null) {
                planData = ownerPlanDataLive.getValue();
            }
            if (planData != null) {
                currentPlan = planData.getCurrentPlan();
            }
            currentOwnerPlan = currentPlan != null ? currentPlan.getCurrent_owner_plan() : null;
            hasCurrentOwnerPlan = currentOwnerPlan != null;
            dirtyFlags |= hasCurrentOwnerPlan ? 0x4000L : 0x2000L;
        }

        boolean hasOwnerPlan = false;
        // Mirrors the rent-plan path: the owner wrapper must hold a Plan before its rmAvailable
        // flag is read.
        if ((dirtyFlags & 0x4000L) != 0) {
            if (currentOwnerPlan != null) {
                ownerPlan = currentOwnerPlan.getPlan();
            }
            hasOwnerPlan = ownerPlan != null;
        }
        if ((dirtyFlags & 0x80000000L) != 0) {
            if (!hasCurrentOwnerPlan) {
                hasOwnerPlan = false;
            }
            dirtyFlags |= hasOwnerPlan ? 0x40000000000L : 0x20000000000L;
        } else {
            hasOwnerPlan = false;
        }

        boolean ownerRmAvailable = false;
        if ((dirtyFlags & 0x40000000000L) != 0) {
            if (currentOwnerPlan != null) {
                ownerPlan = currentOwnerPlan.getPlan();
            }
            if (ownerPlan != null) {
                ownerRmAvailable = ownerPlan.getRmAvailable();
            }
        }

        // the rent plan decides first, the owner plan only when the rent plan has no RM
        boolean planRmAvailable = (dirtyFlags & 0x8000000L) != 0
                && (rentRmAvailable || ((dirtyFlags & 0x80000000L) != 0 && hasOwnerPlan && ownerRmAvailable));
        boolean showRmSection = false;
        if ((dirtyFlags & 0x1000000000000L) != 0) {
            // Example: a current plan with no RM, a rent plan whose rmAvailable is false and an
            // owner plan whose rmAvailable is true gives planRmAvailable true, so the RM section
            // shows with the generic header and hidden contact rows.
            showRmSection = hasRm || planRmAvailable;
        }

        int rmVisibility = 0;
        if ((dirtyFlags & 0x19L) != 0) {
            // Without a current plan the RM section is always hidden, whatever the rent or owner
            // plans report.
            if (!hasCurrentPlan) {
                showRmSection = false;
            }
            dirtyFlags |= showRmSection ? 0x100000000000000L : 0x80000000000000L;
            rmVisibility = showRmSection ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x19L) != 0) {
            // backIcon, dividerBottom and titleView share rmVisibility, while emptyText,
            // dividerTop and badgeText share remainingVisibility, so each group appears and
            // disappears together.
            this.backIcon.setVisibility(rmVisibility);
            this.emptyText.setVisibility(remainingVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emptyText, remainingText);
            // Both date views receive the same sub plan, which is null when no current plan
            // exists, each with its own resource string.
            PlanBindingsKt.setPlanDate(this.priceText, currentSubPlan, this.priceText.getResources().getString(2131951993));
            PlanBindingsKt.setPlanDate(this.detailText, currentSubPlan, this.detailText.getResources().getString(2131951994));
            this.footerText.setVisibility(emailVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, rmEmail);
            this.dividerTop.setVisibility(remainingVisibility);
            this.dividerBottom.setVisibility(rmVisibility);
            this.titleView.setVisibility(rmVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, rmHeaderText);
            this.tagText.setVisibility(phoneVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tagText, rmPhone);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.subtitleView, statusDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, statusText);
            this.badgeText.setVisibility(remainingVisibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Applied only for selection, model or full-invalidation passes, since rootVisibility
            // is computed only under the same mask.
            this.mboundView0.setVisibility(rootVisibility);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            // Also runs on title-only changes, passing the latest title and plan data together
            // with the root view and model.
            PlanBindingsKt.updatePlanVisibility(this.mboundView0, model, planData, currentTitle);
        }
    }

}
