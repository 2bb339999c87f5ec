/*
 * Shows a PlanModel as a plan card: name, a main price, a second amount, a tag and a tag line,
 * each hidden or given a fallback when its value is missing. setPlanModel sets bit 1 and
 * invalidateAll sets bit 2; executeBindings treats either as a full data pass and, on bit 2 alone,
 * also strikes through the price text. Within a pass, extra bits in the local dirtyFlags record
 * which optional values are present, and later steps test those bits to decide which strings to
 * build. The price shows either the actual amount plus 500 or the amount plus 500, depending on
 * the comparison made below.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.R;
import com.selrezo.app.activities.PlanBindingsKt;
import com.selrezo.app.models.planPageModels.PlanModel;

/**
 * Binds a {@link PlanModel} to the plan views.
 */
public class PlanBinding extends AbstractPlanBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;


    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 6 is the only view found through this id table. It becomes actualAmountView, which
        // executeBindings never writes.
        sViewsWithIds.put( R.id.tag, 6 );
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public PlanBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this( bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 7, sIncludes, sViewsWithIds ) );
    }

    private PlanBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super( bindingComponent, root, 0, (TextView) bindings[ 6 ], (TextView) bindings[ 4 ], (TextView) bindings[ 1 ], (TextView) bindings[ 5 ], (AppCompatTextView) bindings[ 2 ], (TextView) bindings[ 3 ] );

        this.rootLayout = (ConstraintLayout) bindings[ 0 ];

        this.rootLayout.setTag( null );

        // Tags are cleared on the five views that executeBindings fills; actualAmountView is left
        // as is.
        this.priceView.setTag( null );
        this.planNameView.setTag( null );
        this.strikeAmountView.setTag( null );
        this.tagView.setTag( null );
        this.tagLineView.setTag( null );

        setRootTag( root );

        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 17 is accepted, and it carries the plan model.
        if (17 == variableId) {
            setPlanModel( (PlanModel) variable );
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * @param planModel the plan to populate this view with.
     */
    @Override
    public void setPlanModel(@Nullable PlanModel planModel) {
        super.planModel = planModel;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged( 17 );
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;

        }

        // Data items.
        PlanModel localPlanModel = super.planModel;

        Integer actualAmount = null;
        String tagLine = null;
        Integer amount = null;
        String planNameValue = null;
        String tagString = null;

        boolean hasActualAmount = false;
        boolean hasTagLine = false;
        boolean hasAmount = false;
        boolean hasTag = false;

        // Visibility of the amount text, GONE when there is no amount.
        int strikeAmountVisibility = 0;

        // Mask 3 means the model was replaced or everything was invalidated. Both cases lead to a
        // full recompute.
        if ((dirtyFlags & 3L) != 0) {
            if (localPlanModel != null) {
                actualAmount = localPlanModel.getActualAmount();
                tagLine = localPlanModel.getTagLine();
                amount = localPlanModel.getAmount();
                planNameValue = localPlanModel.getPlan_name();
                tagString = localPlanModel.getTag();
            }

            hasActualAmount = actualAmount != null;
            hasTagLine = tagLine != null;
            hasAmount = amount != null;
            hasTag = tagString != null;

            if ((dirtyFlags & 3L) != 0) {
                // Bit 0x2000 is set only when actualAmount is present, and it gates the +500
                // comparison below.
                dirtyFlags |= hasActualAmount ? 2105344L : 1052672L;
            }
            if ((dirtyFlags & 3L) != 0) {
                // Bit 8 marks a present tag line and is read back when checking whether the tag
                // line is empty.
                dirtyFlags |= hasTagLine ? 8388616L : 4194308L;
            }
            if ((dirtyFlags & 3L) != 0) {
                if (hasAmount) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 3L) != 0) {
                // Bit 0x80000 marks a present amount and gates formatting of the strike amount
                // text.
                dirtyFlags |= hasAmount ? 524416L : 262208L;
            }
            if ((dirtyFlags & 3L) != 0) {
                // Bit 0x200 marks a present tag and is read back when checking whether the tag is
                // empty.
                dirtyFlags |= hasTag ? 33554944L : 16777472L;
            }
            strikeAmountVisibility = hasAmount ? View.VISIBLE : View.GONE;
        }

        long actualAmountFlag = dirtyFlags & 0x2000L;

        // The actual amount plus 500, compared against the amount below.
        int actualAmountPlus = actualAmountFlag != 0 ? ViewDataBinding.safeUnbox( actualAmount ) + 500 : 0;

        boolean tagNotEmpty = false;
        if ((dirtyFlags & 0x200L) != 0) {
            tagNotEmpty = !(tagString != null ? tagString.isEmpty() : false);
        }

        boolean showActualAmount = false;
        String amountPriceText = null;
        String strikeAmountValue = null;
        // Runs when either amount is present (bit 0x20, 0x2000 or 0x80000). The amount is read
        // again from the model here.
        if ((dirtyFlags & 0x82020L) != 0) {
            if (localPlanModel != null) {
                amount = localPlanModel.getAmount();
            }
            if ((dirtyFlags & 0x2020L) != 0) {
                int amountValue = ViewDataBinding.safeUnbox( amount );
                if ((dirtyFlags & 0x20L) != 0) {
                    amountPriceText = this.priceView.getResources().getString( R.string.plan_price_currency, amountValue + 500 );
                }
                // Example: amount 1000 with actualAmount 1200 gives 1700 > 1000, so the price
                // shows 1700. With actualAmount 400, 900 is not above 1000, and the price shows
                // amount + 500 = 1500. A null amount unboxes to 0, so actualAmount 300 would show
                // 800.
                showActualAmount = actualAmountFlag != 0 && actualAmountPlus > amountValue;
            }
            if ((dirtyFlags & 0x80000L) != 0) {
                strikeAmountValue = this.strikeAmountView.getResources().getString( R.string.plan_price_currency, amount );
            }
        }

        String tagLineValue = null;
        String tagValue = null;
        int priceVisibility = 0;
        if ((dirtyFlags & 3L) != 0) {
            boolean hasAnyAmount = hasActualAmount || hasAmount;
            // A null tag line or tag falls back to a string resource, while an empty one is kept
            // as "".
            tagLineValue = hasTagLine ? tagLine : this.tagLineView.getResources().getString( 2131952278 );
            tagValue = hasTag ? tagString : this.tagView.getResources().getString( 2131952551 );
            if ((dirtyFlags & 3L) != 0) {
                dirtyFlags |= hasAnyAmount ? 131072L : 65536L;
            }
            // The price stays visible if either amount is present.
            priceVisibility = hasAnyAmount ? View.VISIBLE : View.GONE;
        }

        boolean tagLineNotEmpty = false;
        if ((dirtyFlags & 8L) != 0) {
            tagLineNotEmpty = !(tagLine != null ? tagLine.isEmpty() : false);
        }

        int tagLineVisibility = 0;
        int tagVisibility = 0;
        if ((dirtyFlags & 3L) != 0) {
            // Visibility needs a value that is both non-null and non-empty. A null tag line shows
            // its fallback text but stays GONE, and "" is GONE too.
            if (!hasTagLine) {
                tagLineNotEmpty = false;
            }
            if (!hasTag) {
                tagNotEmpty = false;
            }
            if (!hasActualAmount) {
                showActualAmount = false;
            }
            if (!hasAmount) {
                // With no amount, the strike amount view gets the currency string without a
                // number, though strikeAmountVisibility hides it anyway.
                strikeAmountValue = this.strikeAmountView.getResources().getString( R.string.plan_price_currency );
            }
            if ((dirtyFlags & 3L) != 0) {
                dirtyFlags |= tagLineNotEmpty ? 32768L : 16384L;
            }
            if ((dirtyFlags & 3L) != 0) {
                dirtyFlags |= tagNotEmpty ? 134217728L : 67108864L;
            }
            if ((dirtyFlags & 3L) != 0) {
                if (showActualAmount) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            tagLineVisibility = tagLineNotEmpty ? View.VISIBLE : View.GONE;
            tagVisibility = tagNotEmpty ? View.VISIBLE : View.GONE;
        } else {
            strikeAmountValue = null;
            showActualAmount = false;
        }

        // When the actual price is not chosen, keep amount + 500 if an amount exists, otherwise
        // use the bare currency string. When the actual price is chosen, this text is dropped.
        if ((dirtyFlags & 0x400L) != 0) {
            if (!hasAmount) {
                amountPriceText = this.priceView.getResources().getString( R.string.plan_price_currency );
            }
        } else {
            amountPriceText = null;
        }

        String actualPriceText = null;
        if ((dirtyFlags & 0x800L) != 0) {
            int actualAmountValue = ViewDataBinding.safeUnbox( actualAmount ) + 500;
            actualPriceText = this.priceView.getResources().getString( R.string.plan_price_currency, actualAmountValue );
        }

        String priceValue = null;
        if ((dirtyFlags & 3L) != 0) {
            // Example: with both amounts null, showActualAmount is false and the bare currency
            // string is chosen, but priceVisibility hides the view.
            priceValue = showActualAmount ? actualPriceText : amountPriceText;
        }

        if ((dirtyFlags & 3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText( this.priceView, priceValue );
            this.priceView.setVisibility( priceVisibility );

            androidx.databinding.adapters.TextViewBindingAdapter.setText( this.planNameView, planNameValue );

            androidx.databinding.adapters.TextViewBindingAdapter.setText( this.strikeAmountView, strikeAmountValue );
            this.strikeAmountView.setVisibility( strikeAmountVisibility );

            androidx.databinding.adapters.TextViewBindingAdapter.setText( this.tagView, tagValue );
            this.tagView.setVisibility( tagVisibility );

            androidx.databinding.adapters.TextViewBindingAdapter.setText( this.tagLineView, tagLineValue );
            this.tagLineView.setVisibility( tagLineVisibility );
        }

        // Bit 2 comes only from invalidateAll, so the strike-through is applied on the first pass
        // after construction and not again on later model changes.
        if ((dirtyFlags & 2L) != 0) {

            PlanBindingsKt.setStrikeThrough( this.priceView, true );
        }
    }

    /**
     * @return true if there are bindings left to execute, false otherwise
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invalidate state.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops a pending bit 1. The pass this schedules still
            // covers the model through mask 3.
            mDirtyFlags = 0x2;
        }
        requestRebind();
    }
}
