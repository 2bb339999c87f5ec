/*
 * Binds a plan page header: a string becomes the title text, and a click on the close icon asks
 * the view model to emit its assistance URL. setText sets bit 2, setViewModel bit 1 and
 * invalidateAll bit 4. executeBindings rewrites the title when bit 2 or 4 is set and attaches the
 * click listener only when bit 4 is set. The view model is read in the click callback, not during
 * binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


import com.selrezo.app.R;
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;

public class PlanPageBindingImpl extends PlanHeaderBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The icon is found by its id and placed at index 3; the title and the close icon occupy
        // indices 1 and 2.
        sViewsWithIds.put(R.id.iconView, 3);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final View.OnClickListener callback;

    private long dirtyFlags = -1L;

    public PlanPageBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root, title, close icon and icon.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable ids 18 and 1 select the view model and the text; any other id returns false.
        if (18 == variableId) {
            setViewModel((PlanPageViewModel) variable);
        } else if (1 == variableId) {
            setText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setText(@Nullable String text) {
        this.text = text;
        synchronized (this) {
            // Bit 2 lies inside mask 6, so the next pass rewrites the title.
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable PlanPageViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 1 lies outside both masks that executeBindings tests, so a new model affects
            // only later clicks.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * sourceId is not consulted, since callback is the only click source. The model is read when
     * the click happens, so a model set after binding is still used; with no model the click does
     * nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // viewModel
        PlanPageViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);


        if (viewModelJavaLangObjectNull) {


            viewModel.emitAssistanceUrl();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Snapshot-and-clear under the lock, so a setter arriving during the pass sets a fresh
            // bit for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String text = this.text;

        // Mask 6 is text bit 2 plus full bit 4. Example: after the first pass clears the flags,
        // setText("Gold") leaves 2; 2 & 6 = 2 rewrites the title, and 2 & 4 = 0 leaves the
        // listener alone.
        if ((dirtyFlags & 6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, text);
        }
        // Only a full invalidation attaches the close-icon listener.
        if ((dirtyFlags & 4L) != 0) {

            this.closeIcon.setOnClickListener(callback);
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
            // Bit 4 falls inside both masks, so a full pass sets the title and the click listener.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    private PlanPageBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[3]
                , (AppCompatTextView) bindings[1]
                , (ImageView) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // iconView's tag is not touched here; that view is located through sViewsWithIds by its
        // id.
        this.titleView.setTag(null);
        this.closeIcon.setTag(null);
        setRootTag(root);
        // listeners
        callback = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        // callback is assigned before invalidateAll requests the first pass, which attaches it to
        // the close icon.
        invalidateAll();
    }

}
