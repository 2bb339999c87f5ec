/*
 * Binds one benefit row: a Benefit drives an icon, a title and a bullet-list subtitle inside a
 * ConstraintLayout. setVariable or setBenefit store the benefit, set bit 1 in dirtyFlags and
 * request a rebind, while invalidateAll sets bit 2. executeBindings later takes and clears those
 * bits under the lock, works out text, colours and visibility from the benefit, and pushes them to
 * the views when either bit was set. The checked flag picks one of two colour resources for both
 * texts, and whether a sub-data list exists decides if the subtitle shows.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.views.BindingAdaptersKt;

import com.selrezo.app.models.planPageModels.Benefit;

import java.util.List;

public class BenefitItemBinding2 extends BenefitItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Read and written only inside synchronized (this) blocks, so a setter's bit is not lost while
     * a binding pass resets the field. It starts with every bit set, but the private constructor's
     * invalidateAll replaces it with 2 before any pass runs.
     */
    private long dirtyFlags = -1L;

    public BenefitItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns four views in the index order that the private constructor casts:
        // root, icon, title, subtitle. No included layouts and no id-only views are passed.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 3 is the benefit. Any other id leaves the binding untouched and returns
        // false, which tells the caller the variable is not part of this layout.
        if (3 == variableId) {
            setBenefit((Benefit) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBenefit(@Nullable Benefit benefit) {
        // The field is written outside the lock. Only the dirty bit needs the lock, because
        // executeBindings reads and clears the bits there.
        this.benefit = benefit;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // Uses property id 3, the same id setVariable accepts, then schedules the next
        // executeBindings pass.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Snapshot-and-clear under the lock: a setter arriving during this pass sets a fresh bit
        // and causes another pass instead of being wiped out.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Benefit benefit = this.benefit;
        boolean typeBig = false;
        int subtitleTextColor = 0;
        int beneficialText = 0;
        List<String> bullets = null;
        String strbeneficialText = null;
        int iconLinearLayoutManager = 0;
        int subtitleVisibility = 0;

        // Mask 3 covers bit 1 (benefit set) and bit 2 (invalidateAll), so either one recomputes
        // everything. With a null benefit, bullets stay null and typeBig stays false.
        if ((dirtyFlags & 3L) != 0) {

            if (benefit != null) {
                bullets = benefit.getSubData();
                typeBig = benefit.getChecked();
                strbeneficialText = benefit.getBenefit();
            }
            if ((dirtyFlags & 3L) != 0) {
                if (typeBig) {
                    dirtyFlags |= 160L;
                } else {
                    dirtyFlags |= 80L;
                }
            }


            // An empty but non-null list still gives 1, so the subtitle stays visible; only a null
            // list hides it.
            iconLinearLayoutManager = bullets != null ? 1 : 0;

            // Example: a checked benefit gives both the subtitle and the title the first colour
            // resource, and an unchecked or null benefit gives both the second.
            subtitleTextColor = typeBig ? getColorFromResource(subtitleView, 2131099648) : getColorFromResource(subtitleView, 2131100035);

            beneficialText = typeBig ? getColorFromResource(titleView, 2131099648) : getColorFromResource(titleView, 2131100035);

            if ((dirtyFlags & 3L) != 0) {
                if (iconLinearLayoutManager != 0) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }


            // Example: benefit null gives bullets null, then iconLinearLayoutManager 0, then
            // subtitle GONE.
            subtitleVisibility = (iconLinearLayoutManager != 0) ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 3L) != 0) {

            // The icon adapter receives the whole benefit, null included, not a single field of
            // it.
            BindingAdaptersKt.bindBenefitIcon(this.iconView, benefit);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, strbeneficialText);
            this.titleView.setTextColor(beneficialText);
            // The subtitle's text comes from the bullet-list adapter; its colour and visibility
            // are applied after it.
            BindingAdaptersKt.bindBulletList(this.subtitleView, bullets);
            this.subtitleView.setTextColor(subtitleTextColor);

            this.subtitleView.setVisibility(subtitleVisibility);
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
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    private BenefitItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]);
        // Index 0 is the root ConstraintLayout. Indices 1 to 3 were already handed to the
        // superclass as icon, title and subtitle.
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the view tags that mapBindings used to locate these views.
        this.rootLayout.setTag(null);
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        // setRootTag links the root view back to this binding. invalidateAll then sets bit 2, so
        // the first pass binds every view.
        setRootTag(root);
        invalidateAll();
    }

}
