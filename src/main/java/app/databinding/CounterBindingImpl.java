/*
 * Binds an icon and a label from two values. count picks the icon through bindImageResource, text
 * fills the label, and a null text hides the whole root layout. Each setter marks its bit in
 * mDirtyFlags and requests a rebind. executeBindings applies only the views whose bits are set,
 * and the full-rebind bit 0x4 covers both.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.binding.views.BindingAdaptersKt;

public class CounterBindingImpl extends ImageTextBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = null;
    }

    
    // 0x1: count, 0x2: text, 0x4: full rebind
    private long mDirtyFlags = -1L;
    
    /**
     * Slot 0 of the bindings array. Its visibility follows whether text is null, and the label
     * view's own visibility is not touched.
     */
    private final ConstraintLayout rootLayout;

    public CounterBindingImpl(DataBindingComponent component, View root) {
        // Three slots: 0 root layout, 1 icon, 2 label.
        this(component, root, ViewDataBinding.mapBindings(component, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            // The value is unboxed when it is passed to setCount, so a null Integer throws
            // NullPointerException.
            setCount((java.lang.Integer) variable);
        } else if (15 == variableId) {
            setText((java.lang.String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCount(int count) {
        mCount = count;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setText(java.lang.String text) {
        mText = text;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int count = mCount;
        java.lang.String text = mText;
        long textDirty = dirtyFlags & 0x6L;
        // Starts at 0, which is View.VISIBLE; only a null text changes it.
        int textViewGONEViewVISIBLE = 0;

        if (textDirty != 0) {
            // A null text makes the root layout GONE. Any non-null text, even one with no
            // characters, keeps it VISIBLE.
            boolean textIsNull = text == null;
            if (textDirty != 0) {
                dirtyFlags |= textIsNull ? 0x10L : 0x8L;
            }
            if (textIsNull) {
                textViewGONEViewVISIBLE = View.GONE;
            }
        }
        // 0x5 is the count bit plus the full-rebind bit. For example, setCount(3) sets only 0x1,
        // so the icon is rebound while the label and the visibility are left as they were.
        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdaptersKt.bindImageResource(this.iconView, count);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, text);
            // Right after construction mText is null, so the root stays GONE until setText
            // supplies a value.
            this.rootLayout.setVisibility(textViewGONEViewVISIBLE);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both the 0x5 and 0x6 masks, so a full rebind refreshes the
                // icon, the label and the visibility.
                mDirtyFlags = 0x4L;
        }
        super.requestRebind();
    }
    private CounterBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]);
        this.iconView.setTag(null);
        this.labelView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
