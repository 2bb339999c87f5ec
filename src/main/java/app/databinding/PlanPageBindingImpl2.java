/*
 * Drives a plan page container from a PlanPageViewModel. Three LiveData values (plan selected,
 * progressing, title) decide the container's visibility, clickability and alpha, whether the image
 * or the progress bar shows, and the title text. setViewModel and the onChange handlers only set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock, re-reads only the LiveData whose masks are hit, re-registers observers for them,
 * and writes the results into the views. The constructor maps four views, clears their tags and
 * calls invalidateAll so the first pass computes everything.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;

import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;

public class PlanPageBindingImpl2 extends PlanPageBinding4 {

    /**
     * Both are null: there are no included layouts and no views mapped by id alone, so mapBindings
     * fills the array only from the layout's bound views.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    // bit 0: model.planSelectedLive, bit 1: model.progressingLive, bit 2: model.titleLive, bit 3: model, bit 4: invalidate all
    private long mDirtyFlags = -1L;

    /**
     * mapBindings scans root for the 4 bound views and returns them in an array indexed 0 to 3.
     * The private constructor then unpacks that array.
     */
    public PlanPageBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PlanPageBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed slots, local field ids 0 to 2, which match the cases in
        // onFieldChange. Array index 0 is the container, 1 the title, 2 the image and 3 the
        // progress bar.
        super(bindingComponent, root, 3
            , (ImageView) bindings[2]
            , (ProgressBar) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[1]
            );
        // The views' binding tags are only needed while mapBindings locates them, so they are
        // cleared here. setRootTag then links root to this binding.
        this.imageView.setTag(null);
        this.progressBar.setTag(null);
        this.containerLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The plain assignment deliberately replaces any pending bits. Bit 4 (0x10) appears in
        // every mask in executeBindings, so it alone forces every expression to be re-evaluated on
        // the next pass.
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (18 == variableId) {
            setViewModel((PlanPageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(PlanPageViewModel Model) {
        this.viewModel = Model;
        synchronized(this) {
            // Bit 3 (0x8) is in all three masks, 0x19, 0x1a and 0x1c. A new model therefore
            // re-reads all three LiveData values and re-registers their observers.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is planSelectedLive, 1
        // is progressingLive and 2 is titleLive. An unknown slot returns false, so no rebind
        // follows.
        switch (localFieldId) {
            case 0 :
                return onChangeVisibleFlag((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeLoadingFlag((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeTitleFlag((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVisibleFlag(LiveData<Boolean> VisibleFlag, int fieldId) {
        // Only fieldId 0 marks bit 0. Returning true makes the runtime schedule a rebind; any
        // other fieldId leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingFlag(LiveData<Boolean> LoadingFlag, int fieldId) {
        // Slot 1 follows the same pattern with bit 1 (0x2), which only the 0x1a mask reads.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleFlag(LiveData<String> TitleFlag, int fieldId) {
        // Slot 2 sets bit 2 (0x4), which only the 0x1c title mask reads.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<Boolean> modelVisibleFlag = null;
        LiveData<String> modelTitleFlag = null;
        LiveData<Boolean> modelLoadingFlag = null;
        PlanPageViewModel model = viewModel;
        Boolean modelVisibleFlagValue = null;
        boolean modelVisibleFlagValueNotNull = false;
        boolean modelVisibleFlagGetValue = false;
        boolean modelNotNull = false;
        String modelTitleFlagValue = null;
        boolean modelTitleFlagValueNotNull = false;
        Boolean modelLoadingFlagValue = null;
        boolean modelLoadingFlagValueNotNull = false;
        boolean modelLoadingFlagGetValue = false;
        int rootVisibility = 0;
        boolean rootClickable = false;
        float rootAlpha = 0.0f;
        int progressBar2Visibility = 0;
        int imageView2Visibility = 0;

        // Each mask combines one LiveData bit with model bit 3 and invalidate bit 4: 0x19 is bits
        // 0, 3 and 4, 0x1a is bits 1, 3 and 4, and 0x1c is bits 2, 3 and 4. For example, if only
        // the title changed, dirtyFlags is 0x4, so only the 0x1c blocks run.
        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {

                    if (model != null) {
                        // read model.planSelectedLive
                        modelVisibleFlag = model.getPlanSelectedLive();
                    }
                    // Ties slot 0 to whatever LiveData the current model returns, or null when
                    // there is no model. Later planSelected changes then come back through
                    // onFieldChange case 0.
                    updateLiveDataRegistration(0, modelVisibleFlag);

                if (modelVisibleFlag != null) {
                    // read model.planSelectedLive.getValue()
                    modelVisibleFlagValue = modelVisibleFlag.getValue();
                }

                modelVisibleFlagValueNotNull = modelVisibleFlagValue != null;
                if((dirtyFlags & 0x19L) != 0) {
                    if(modelVisibleFlagValueNotNull) {
                            // These higher bits only record which branch was taken in this local
                            // copy; they are never written back to mDirtyFlags.
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                modelNotNull = model != null;
                if ((dirtyFlags & 0x1aL) != 0) {
                    if(modelNotNull) {
                            // 0x10000 marks a non-null model and gates the progressingLive read
                            // further down.
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (model != null) {
                        // read model.titleLive
                        modelTitleFlag = model.getTitleLive();
                    }
                    updateLiveDataRegistration(2, modelTitleFlag);

                if (modelTitleFlag != null) {
                    // read model.titleLive.getValue()
                    modelTitleFlagValue = modelTitleFlag.getValue();
                }

                // read model.titleLive.getValue() != null
                modelTitleFlagValueNotNull = modelTitleFlagValue != null;
                if((dirtyFlags & 0x1cL) != 0) {
                    if(modelTitleFlagValueNotNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            }
        }

        if ((dirtyFlags & 0x1cL) != 0) {

                // falls back to the default title string when the model has none
                modelTitleFlagValue = modelTitleFlagValueNotNull ? modelTitleFlagValue : this.titleText.getResources().getString(2131953162);
        }

        if ((dirtyFlags & 0x19L) != 0) {

                // A null or missing planSelected value counts as false, so the container stays
                // GONE until the model reports true.
                modelVisibleFlagGetValue = modelVisibleFlagValueNotNull ? modelVisibleFlagValue.booleanValue() : false;
            if((dirtyFlags & 0x19L) != 0) {
                if(modelVisibleFlagGetValue) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                rootVisibility = ((modelVisibleFlagGetValue) ? (View.VISIBLE) : (View.GONE));
        }

        // Runs only for a non-null model. Otherwise the loading value stays null and slot 1 is not
        // registered during this pass.
        if ((dirtyFlags & 0x10000L) != 0) {

                if (model != null) {
                    // read model.progressingLive
                    modelLoadingFlag = model.getProgressingLive();
                }
                updateLiveDataRegistration(1, modelLoadingFlag);

            if (modelLoadingFlag != null) {
                // read model.progressingLive.getValue()
                modelLoadingFlagValue = modelLoadingFlag.getValue();
            }

            modelLoadingFlagValueNotNull = modelLoadingFlagValue != null;
        }

        if ((dirtyFlags & 0x1aL) != 0) {

                // With no model, the loading value is treated as absent, which leads to the
                // not-loading appearance below.
                modelLoadingFlagValueNotNull = modelNotNull ? modelLoadingFlagValueNotNull : false;
            if((dirtyFlags & 0x1aL) != 0) {
                if(modelLoadingFlagValueNotNull) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
        }

        // 0x40000 is set only when a loading value was found. This block re-reads the LiveData,
        // re-registers slot 1 and unboxes the value.
        if ((dirtyFlags & 0x40000L) != 0) {

                if (model != null) {
                    // read model.progressingLive
                    modelLoadingFlag = model.getProgressingLive();
                }
                updateLiveDataRegistration(1, modelLoadingFlag);

            if (modelLoadingFlag != null) {
                // read model.progressingLive.getValue()
                modelLoadingFlagValue = modelLoadingFlag.getValue();
            }

                modelLoadingFlagGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelLoadingFlagValue);
        }

        if ((dirtyFlags & 0x1aL) != 0) {

                // Example: progressing true gives image GONE, progress bar VISIBLE, container not
                // clickable and alpha 0.5. A false or absent value gives image VISIBLE, progress
                // bar GONE, clickable and alpha 1.0.
                modelLoadingFlagGetValue = modelLoadingFlagValueNotNull ? modelLoadingFlagGetValue : false;
            if((dirtyFlags & 0x1aL) != 0) {
                if(modelLoadingFlagGetValue) {
                        dirtyFlags |= 0x504400L;
                }
                else {
                        dirtyFlags |= 0x282200L;
                }
            }

                rootClickable = !modelLoadingFlagGetValue;
                progressBar2Visibility = ((modelLoadingFlagGetValue) ? (View.VISIBLE) : (View.GONE));
                rootAlpha = ((modelLoadingFlagGetValue) ? (0.5f) : (1.0f));
                imageView2Visibility = ((modelLoadingFlagGetValue) ? (View.GONE) : (View.VISIBLE));
        }

        if ((dirtyFlags & 0x1aL) != 0) {

            this.imageView.setVisibility(imageView2Visibility);
            this.progressBar.setVisibility(progressBar2Visibility);
            this.containerLayout.setClickable(rootClickable);
            // Alpha is applied only when the build SDK is 11 or higher; otherwise the container's
            // alpha is left unchanged.
            if(androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {
            this.containerLayout.setAlpha(rootAlpha);
            }
        }
        // Visibility is written under its own mask, so a loading change alone does not touch it.
        if ((dirtyFlags & 0x19L) != 0) {

            this.containerLayout.setVisibility(rootVisibility);
        }
        // The title is written only under 0x1c. Its fallback string comes from titleText's
        // resources by resource id.
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modelTitleFlagValue);
        }
    }
}
