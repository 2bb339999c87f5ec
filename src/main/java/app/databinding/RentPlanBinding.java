/*
 * Binds one rent plan card. Each setter stores its value, marks a dirty bit and requests a rebind;
 * executeBindings later turns the pending bits into view updates. That pass derives intermediate
 * booleans and chains private bits through the same dirty value, so each text, color and drawable
 * is computed only when its inputs changed. Price texts, name color, background, icon and
 * elevation follow the plan model. The badge's content depends on whether this card's plan id
 * matches the current rent plan's.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.selrezo.app.activities.PlanBindingsKt;
import com.selrezo.app.models.planPageModels.CurrentRentPlan;
import com.selrezo.app.models.planPageModels.Plan;
import com.selrezo.app.models.planPageModels.PlanModel;


public class RentPlanBinding extends PlanItemBinding2 {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * No view is located by id; all seven slots come from mapBindings.
     */
    private static final SparseIntArray viewsWithIds = null;

    /**
     * Kept here because the base binding takes only the six inner views.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Bits: 1 currentRentPlan, 2 selected, 8 planModel, 0x10 invalidateAll; higher bits are set
     * only inside executeBindings. The constructor's invalidateAll replaces the initial -1 with
     * 0x10.
     */
    private long dirtyFlags = -1L;

    public RentPlanBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 7, includedLayouts, viewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Ids 5, 9 and 17 match what their setters pass to notifyPropertyChanged; 24 reaches
        // setTitle, which only stores the value.
        if (5 == variableId) {
            setCurrentRentPlan((CurrentRentPlan) value);
            return true;
        }
        if (9 == variableId) {
            setSelected((Boolean) value);
            return true;
        }
        if (24 == variableId) {
            setTitle((String) value);
            return true;
        }
        if (17 == variableId) {
            setPlanModel((PlanModel) value);
            return true;
        }
        return false;
    }

    @Override
    public void setCurrentRentPlan(CurrentRentPlan value) {
        this.currentRentPlan = value;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setSelected(Boolean value) {
        this.selected = value;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setPlanModel(PlanModel value) {
        this.planModel = value;
        synchronized (this) {
            dirtyFlags |= 8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Computes every view value from one snapshot of fields and bits. Masks used throughout: 0x18
     * means planModel or full invalidation, 0x19 adds currentRentPlan, and 0x1b also adds
     * selected.
     */
    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0L;
        }
        CurrentRentPlan currentRentPlan = this.currentRentPlan;
        Boolean selected = this.selected;
        PlanModel planModel = this.planModel;
        // hasPlan is needed whenever the plan, selection, model or invalidation bit is set; it
        // picks bit 0x100000000 or 0x80000000 for later steps.
        long planDirty = dirty & 0x1bL;
        boolean hasPlan;
        if (planDirty != 0L) {
            hasPlan = currentRentPlan != null;
            if (planDirty != 0L) {
                if (hasPlan) {
                    dirty |= 0x100000000L;
                } else {
                    dirty |= 0x80000000L;
                }
            }
        } else {
            hasPlan = false;
        }
        Integer planActualAmount;
        Integer planAmount;
        boolean hasPlanModel;
        boolean hasActualAmount;
        String priceText;
        String planName;
        // Amounts and plan name are read only when planModel changed or everything is invalid; a
        // null planModel leaves all three null.
        if ((dirty & 0x18L) != 0L) {
            if (planModel != null) {
                planActualAmount = planModel.getActualAmount();
                planAmount = planModel.getAmount();
                planName = planModel.getPlan_name();
            } else {
                planActualAmount = null;
                planAmount = null;
                planName = null;
            }
            hasPlanModel = planModel != null;
            if ((dirty & 0x828000L) != 0L) {
                if (hasPlanModel) {
                    dirty |= 0x4000000L;
                } else {
                    dirty |= 0x2000000L;
                }
            }
            if ((dirty & 0x18L) != 0L) {
                if (hasPlanModel) {
                    dirty |= 0x10000000L;
                } else {
                    dirty |= 0x8000000L;
                }
            }
            hasActualAmount = planActualAmount != null;
            // Formats planAmount through a string resource taken from titleView's resources.
            priceText = this.titleView.getResources().getString(2131952964, planAmount);
            if ((dirty & 0x18L) != 0L) {
                if (hasActualAmount) {
                    dirty |= 0x400000L;
                } else {
                    dirty |= 0x200000L;
                }
            }
        } else {
            hasPlanModel = false;
            hasActualAmount = false;
            priceText = null;
            planName = null;
            planActualAmount = null;
            planAmount = null;
        }
        // A discount applies when the actual amount plus 500 exceeds the listed amount
        boolean hasDiscount = (dirty & 0x400000L) != 0L
                && ViewDataBinding.safeUnbox(planActualAmount) + 500 > ViewDataBinding.safeUnbox(planAmount);
        // With a current plan present, hasPlanModel is refreshed here too, because a change to
        // only currentRentPlan or selected skips the block above and leaves it false.
        if ((dirty & 0x100000000L) != 0L) {
            hasPlanModel = planModel != null;
            if ((dirty & 0x828000L) != 0L) {
                if (hasPlanModel) {
                    dirty |= 0x4000000L;
                } else {
                    dirty |= 0x2000000L;
                }
            }
            if ((dirty & 0x18L) != 0L) {
                if (hasPlanModel) {
                    dirty |= 0x10000000L;
                } else {
                    dirty |= 0x8000000L;
                }
            }
        }
        // Records the discount outcome as bit 0x400000000000 (discount) or 0x200000000000 (none)
        // for the showDiscountPrice test.
        long modelDirty = dirty & 0x18L;
        if (modelDirty != 0L) {
            if (!hasActualAmount) {
                hasDiscount = false;
            }
            if (modelDirty != 0L) {
                if (hasDiscount) {
                    dirty |= 0x400000000000L;
                } else {
                    dirty |= 0x200000000000L;
                }
            }
        } else {
            hasDiscount = false;
        }
        long matchDirty = dirty & 0x1bL;
        boolean canMatchPlan;
        // canMatchPlan needs both a current rent plan and a plan model; only then are plan ids
        // compared.
        if (matchDirty != 0L) {
            if (hasPlan) {
                canMatchPlan = hasPlanModel;
            } else {
                canMatchPlan = false;
            }
            if (matchDirty != 0L) {
                if (canMatchPlan) {
                    dirty |= 0x40000000000L;
                } else {
                    dirty |= 0x20000000000L;
                }
            }
        } else {
            canMatchPlan = false;
        }
        // The discounted price shows only when a discount applies and the actual amount is
        // non-zero; a null actual amount unboxes to 0.
        boolean showDiscountPrice = (dirty & 0x400000000000L) != 0L
                && ViewDataBinding.safeUnbox(planActualAmount) != 0;
        boolean isCurrentPlan;
        if ((dirty & 0x40000000000L) != 0L) {
            Plan plan;
            if (currentRentPlan != null) {
                plan = currentRentPlan.getPlan();
            } else {
                plan = null;
            }
            String currentPlanId = plan != null ? plan.getId() : null;
            String planId;
            if (planModel != null) {
                planId = planModel.getPlan_id();
            } else {
                planId = null;
            }
            // Equality is tested from planId's side, so a null current plan id yields false rather
            // than throwing; a null planId also gives false.
            if (planId != null) {
                isCurrentPlan = planId.equals(currentPlanId);
            } else {
                isCurrentPlan = false;
            }
        } else {
            isCurrentPlan = false;
        }
        int typeTextColor;
        // Badge text color is picked by isCurrentPlan. Bit 0x1010000 queues the current-plan text
        // and drawable, and 0x808000 the tag-line path.
        if ((dirty & 0x1bL) != 0L) {
            if (!canMatchPlan) {
                isCurrentPlan = false;
            }
            if ((dirty & 0x19L) != 0L) {
                dirty |= isCurrentPlan ? 278528L : 139264L;
            }
            if ((dirty & 0x1bL) != 0L) {
                if (isCurrentPlan) {
                    dirty |= 0x1010000L;
                } else {
                    dirty |= 0x808000L;
                }
            }
            typeTextColor = (dirty & 0x19L) != 0L
                    ? ViewDataBinding.getColorFromResource(this.badgeView, isCurrentPlan ? 2131101249 : 2131101251)
                    : 0;
        } else {
            isCurrentPlan = false;
            typeTextColor = 0;
        }
        // showDiscountPrice survives only if hasDiscount held. The result sets bit 0x100
        // (discounted text) or 0x80 (listed text), so only one of the two strings below is
        // formatted.
        long priceDirty = dirty & 0x18L;
        if (priceDirty != 0L) {
            if (!hasDiscount) {
                showDiscountPrice = false;
            }
            if (priceDirty != 0L) {
                if (showDiscountPrice) {
                    dirty |= 0x100L;
                } else {
                    dirty |= 0x80L;
                }
            }
        } else {
            showDiscountPrice = false;
        }
        String discountAmountText;
        if ((dirty & 0x100L) != 0L) {
            // Example: actual amount 1000 and amount 1200 give 1000 + 500 = 1500 > 1200, a
            // discount, so the subtitle formats 1500.
            int price = ViewDataBinding.safeUnbox(planActualAmount) + 500;
            discountAmountText = this.subtitleView.getResources().getString(2131952964, Integer.valueOf(price));
        } else {
            discountAmountText = null;
        }
        String amountText;
        if ((dirty & 0x80L) != 0L) {
            // Example: with a null actual amount there is no discount, so amount 1200 is shown as
            // 1200 + 500 = 1700.
            int price = ViewDataBinding.safeUnbox(planAmount) + 500;
            amountText = this.subtitleView.getResources().getString(2131952964, Integer.valueOf(price));
        } else {
            amountText = null;
        }
        Drawable currentPlanDrawable;
        String currentPlanText;
        if ((dirty & 0x1010000L) != 0L) {
            // Only a card for the current plan reaches here; a null selected unboxes to false and
            // picks the other string and drawable.
            boolean isSelected = ViewDataBinding.safeUnbox(selected);
            if ((dirty & 0x10000L) != 0L) {
                dirty |= isSelected ? 64L : 32L;
            }
            if ((dirty & 0x1000000L) != 0L) {
                dirty |= isSelected ? 68719476736L : 34359738368L;
            }
            if ((dirty & 0x10000L) != 0L) {
                currentPlanText = this.badgeView.getResources().getString(isSelected ? 2131952130 : 2131951739);
            } else {
                currentPlanText = null;
            }
            if ((dirty & 0x1000000L) != 0L) {
                Context context;
                int drawableId;
                if (isSelected) {
                    context = this.badgeView.getContext();
                    drawableId = 2131233504;
                } else {
                    context = this.badgeView.getContext();
                    drawableId = 2131233502;
                }
                currentPlanDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId);
            } else {
                currentPlanDrawable = null;
            }
        } else {
            currentPlanDrawable = null;
            currentPlanText = null;
        }
        // Taken when the card is not the current plan: it refreshes hasPlanModel and sets bit
        // 0x4000000 so the tag line is read next.
        long tagLineDirty = dirty & 0x828000L;
        if (tagLineDirty != 0L) {
            hasPlanModel = planModel != null;
            if (tagLineDirty != 0L) {
                if (hasPlanModel) {
                    dirty |= 0x4000000L;
                } else {
                    dirty |= 0x2000000L;
                }
            }
            if ((dirty & 0x18L) != 0L) {
                if (hasPlanModel) {
                    dirty |= 0x10000000L;
                } else {
                    dirty |= 0x8000000L;
                }
            }
        }
        // When no discounted price applies, subtitleView falls back to the listed-amount text.
        if ((dirty & 0x18L) != 0L) {
            if (!showDiscountPrice) {
                discountAmountText = amountText;
            }
        } else {
            discountAmountText = null;
        }
        boolean hasTagLine;
        String tagLine;
        // A non-null tag line counts as present here; emptiness is checked separately for
        // visibility.
        if ((dirty & 0x4000000L) != 0L) {
            if (planModel != null) {
                tagLine = planModel.getTagLine();
            } else {
                tagLine = null;
            }
            hasTagLine = tagLine != null;
        } else {
            hasTagLine = false;
            tagLine = null;
        }
        boolean planSelected;
        // The plan's own selected flag, not the selected variable, drives name color, background,
        // icon and elevation below.
        if ((dirty & 0x10000000L) != 0L && planModel != null) {
            planSelected = planModel.getSelected();
        } else {
            planSelected = false;
        }
        Drawable otherPlanDrawable;
        if ((dirty & 0x828000L) != 0L) {
            if (!hasPlanModel) {
                hasTagLine = false;
            }
            if ((dirty & 0x8000L) != 0L) {
                dirty |= hasTagLine ? 1024L : 512L;
            }
            if ((dirty & 0x20000L) != 0L) {
                if (hasTagLine) {
                    dirty |= 0x400000000L;
                } else {
                    dirty |= 0x200000000L;
                }
            }
            if ((dirty & 0x800000L) != 0L) {
                dirty |= hasTagLine ? 1099511627776L : 549755813888L;
            }
            if ((dirty & 0x800000L) != 0L) {
                // Both branches give the same context and drawable id, so this badge background
                // never depends on the tag line.
                otherPlanDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(hasTagLine ? this.badgeView.getContext() : this.badgeView.getContext(), 2131233503);
            } else {
                otherPlanDrawable = null;
            }
        } else {
            hasTagLine = false;
            otherPlanDrawable = null;
        }
        long selectionDirty = dirty & 0x18L;
        Drawable selectionDrawable;
        Drawable backgroundDrawable;
        int planNameColor;
        float elevation;
        // Example: a plan whose getSelected() is true gets elevation 8 on the three text views;
        // false, or a null planModel, gives 0 and the other drawables and color.
        if (selectionDirty != 0L) {
            if (!hasPlanModel) {
                planSelected = false;
            }
            if (selectionDirty != 0L) {
                dirty |= planSelected ? 17868138741760L : 8934069370880L;
            }
            if (planSelected) {
                backgroundDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.divider.getContext(), 2131233507);
            } else {
                backgroundDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.divider.getContext(), 2131233517);
            }
            planNameColor = ViewDataBinding.getColorFromResource(this.priceView, planSelected ? 2131100755 : 2131099648);
            if (planSelected) {
                selectionDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.iconView.getContext(), 2131234007);
            } else {
                selectionDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.iconView.getContext(), 2131233064);
            }
            elevation = planSelected ? 8.0F : 0.0F;
        } else {
            elevation = 0.0F;
            selectionDrawable = null;
            backgroundDrawable = null;
            planNameColor = 0;
        }
        long typeDirty = dirty & 0x1bL;
        // The badge background is the current-plan drawable when ids match, otherwise the shared
        // tag-line drawable.
        Drawable typeDrawable = typeDirty != 0L ? (isCurrentPlan ? currentPlanDrawable : otherPlanDrawable) : null;
        boolean showTagLine;
        if ((dirty & 0x400000400L) != 0L) {
            if (planModel != null) {
                tagLine = planModel.getTagLine();
            }
            if ((dirty & 0x400000000L) != 0L) {
                // A tag line counts as shown only if it is non-null and non-empty, so an empty
                // string keeps it hidden.
                showTagLine = !(tagLine != null ? tagLine.isEmpty() : false);
            } else {
                showTagLine = false;
            }
        } else {
            showTagLine = false;
        }
        // Substitutes a string resource when no tag line exists.
        if ((dirty & 0x8000L) != 0L) {
            if (!hasTagLine) {
                tagLine = this.badgeView.getResources().getString(2131952551);
            }
        } else {
            tagLine = null;
        }
        if ((dirty & 0x20000L) == 0L || !hasTagLine) {
            showTagLine = false;
        }
        // Badge text is the current-plan string when ids match, otherwise the tag line or its
        // substitute.
        String typeValue = typeDirty != 0L ? (isCurrentPlan ? currentPlanText : tagLine) : null;
        long visibilityDirty = dirty & 0x19L;
        int typeVisibility;
        if (visibilityDirty != 0L) {
            // The current plan's badge is always visible. Other cards show it only with a
            // non-empty tag line, else GONE, so it takes no space.
            if (isCurrentPlan) {
                showTagLine = true;
            }
            if (visibilityDirty != 0L) {
                dirty |= showTagLine ? 4096L : 2048L;
            }
            typeVisibility = showTagLine ? View.VISIBLE : View.GONE;
        } else {
            typeVisibility = 0;
        }
        if ((dirty & 0x18L) != 0L) {
            // setElevation exists only from API 21, hence the guard; older builds skip elevation.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.titleView.setElevation(elevation);
                this.subtitleView.setElevation(elevation);
                this.priceView.setElevation(elevation);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, priceText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, discountAmountText);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider, backgroundDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceView, planName);
            this.priceView.setTextColor(planNameColor);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, selectionDrawable);
        }
        // Bit 0x10 is set only by invalidateAll, so the strike-through is applied once per full
        // rebind, not on every model change.
        if ((0x10L & dirty) != 0L) {
            PlanBindingsKt.setStrikeThrough(this.subtitleView, true);
        }
        // Color and visibility refresh when the current plan, model or invalidation bit is set. A
        // change to selected alone skips them but still updates the text and background below.
        if ((dirty & 0x19L) != 0L) {
            this.badgeView.setTextColor(typeTextColor);
            this.badgeView.setVisibility(typeVisibility);
        }
        if ((dirty & 0x1bL) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeView, typeValue);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.badgeView, typeDrawable);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x10, which every top-level mask in executeBindings includes, so the
            // next pass recomputes and applies every value.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    private RentPlanBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Slots 1 to 6 are the inner views, passed in the base binding's parameter order; slot 0
        // is the root kept here.
        super(component, view, 0, (MaterialTextView) bindings[4], (TextView) bindings[3], (View) bindings[1],
                (TextView) bindings[2], (ImageView) bindings[5], (AppCompatTextView) bindings[6]);
        // Clears each view's tag; setRootTag then ties this binding to the root view.
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        this.divider.setTag(null);
        this.priceView.setTag(null);
        this.iconView.setTag(null);
        this.badgeView.setTag(null);
        setRootTag(view);
        // Requests the first pass with bit 0x10, so every view receives its initial value.
        invalidateAll();
    }

}
