/*
 * Binds a screen built from nine included layouts, each with its own child binding. The
 * constructor maps the root and the nine includes, registers each child as contained, and
 * invalidates everything. Setting the model marks a dirty bit; executeBindings then hands the
 * model to two of the children and runs pending bindings on all nine in a fixed order. A child
 * change reported through onFieldChange marks one bit per child. hasPendingBindings and
 * invalidateAll reach every child as well as this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public class InstantContactBinding2 extends InstantContactBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are ten slots: slot 0 is the root layout. setIncludes declares that view 0
        // contains the nine listed layouts, placed at slots 1 to 9 in the same order as the names
        // and layout ids.
        sIncludes = new IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[]{"instant_requirements_edit_title", "instant_initial_top_card_view",
                        "instant_requirements_button_view", "instant_requirements_card_view", "instant_requirements_title_view",
                        "instant_rent_selection_view", "instant_buttons_view", "instant_requirements_success_view",
                        "instant_undo_view"},
                new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9},
                new int[]{R.layout.instant_requirements_edit_title, R.layout.instant_initial_top_card_view, R.layout.instant_requirements_button_view, R.layout.instant_requirements_card_view, R.layout.instant_requirements_title_view, R.layout.instant_rent_selection_view, R.layout.instant_buttons_view, R.layout.instant_requirements_success_view, R.layout.instant_undo_view});
        //noinspection ConstantConditions
        sViewsWithIds = null;
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    public InstantContactBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates ten slots to match the include declaration above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    /**
     * Reports pending work if this binding's own flags are set. Otherwise it asks each child in
     * turn and stops at the first one that has pending bindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (buttonSix.hasPendingBindings()) {
            return true;
        } else if (buttonTwo.hasPendingBindings()) {
            return true;
        } else if (buttonFour.hasPendingBindings()) {
            return true;
        } else if (buttonFive.hasPendingBindings()) {
            return true;
        } else if (buttonEight.hasPendingBindings()) {
            return true;
        } else if (buttonThree.hasPendingBindings()) {
            return true;
        } else if (buttonOne.hasPendingBindings()) {
            return true;
        } else if (buttonSeven.hasPendingBindings()) {
            return true;
        } else if (buttonNine.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4096 is 0x1000, the full-invalidate bit. Each child is then invalidated too, so the
            // next pass rebinds the whole screen.
            mDirtyFlags = 4096L;
        }
        buttonSix.invalidateAll();
        buttonTwo.invalidateAll();
        buttonFour.invalidateAll();
        buttonFive.invalidateAll();
        buttonEight.invalidateAll();
        buttonThree.invalidateAll();
        buttonOne.invalidateAll();
        buttonSeven.invalidateAll();
        buttonNine.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 25, 20 and 2 select a setter; any other id returns false.
        if (25 == variableId) {
            setModel((PropertyListItemSealed.InstantContactModel) variable);
        } else if (20 == variableId) {
            setCardState((Counted) variable);
        } else if (2 == variableId) {
            setActionListener((NoteActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the listener without a dirty bit or a rebind, since executeBindings does not read it.
     */
    public void setActionListener(@Nullable NoteActionListener actionListener) {
        this.listener = actionListener;
    }

    /**
     * Like the listener, the state is only stored, with no rebind.
     */
    public void setCardState(@Nullable Counted cardState) {
        this.callback = cardState;
    }

    public void setModel(@Nullable PropertyListItemSealed.InstantContactModel model) {
        this.instantContactModel = model;
        synchronized (this) {
            // 512 is 0x200, the model bit that executeBindings checks.
            long dirty = mDirtyFlags | 512;
            mDirtyFlags = dirty;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        PropertyListItemSealed.InstantContactModel model = instantContactModel;
        // Mask 0x1200 is the model bit 0x200 plus the full-invalidate bit 0x1000. Example: right
        // after construction the flags are 0x1000, so both children get the model even while it is
        // still null.
        if ((0x1200L & dirtyFlags) != 0) {
            buttonTwo.setModel(model);
            buttonFive.setModel(model);
        }
        // Each child's pending work runs on every pass, whatever this binding's flags hold.
        executeBindingsOn(buttonSix);
        executeBindingsOn(buttonTwo);
        executeBindingsOn(buttonFour);
        executeBindingsOn(buttonFive);
        executeBindingsOn(buttonEight);
        executeBindingsOn(buttonThree);
        executeBindingsOn(buttonOne);
        executeBindingsOn(buttonSeven);
        executeBindingsOn(buttonNine);
    }

    private InstantContactBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] objArr) {
        // localFieldCount 9 gives one observed slot per child, matching the nine cases in
        // onFieldChange. Each mapped slot is cast to the binding type of its include.
        super(bindingComponent, root, 9
                , (ImageButtonsBinding) objArr[7]
                , (InstantContactBindingBase) objArr[2]
                , (WheelPickerBindingBase) objArr[6]
                , (ButtonBinding) objArr[3]
                , (InstantContactItemBinding) objArr[4]
                , (PlainBindingBase) objArr[1]
                , (LottieStatusBinding) objArr[8]
                , (AbstractInstantContactBinding) objArr[5]
                , (TextPairBindingBase) objArr[9]
        );
        // Marks each child as contained, so a rebind request from a child is routed through this
        // binding.
        setContainedBinding(buttonOne);
        setContainedBinding(buttonTwo);
        setContainedBinding(buttonThree);
        setContainedBinding(buttonFour);
        setContainedBinding(buttonFive);
        setContainedBinding(buttonSix);
        setContainedBinding(buttonSeven);
        setContainedBinding(buttonEight);
        setContainedBinding(buttonNine);

        this.rootLayout = (ConstraintLayout) objArr[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the children are registered, since invalidateAll calls into each of them.
        invalidateAll();
    }

    /**
     * Each onChange handler below reacts only to fieldId 0. Any other field id returns false and
     * marks nothing.
     */
    private boolean onChangeInstantRequirementsSuccess(LottieStatusBinding statusBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeInstantInitialTopCard(InstantContactBindingBase base, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeInstantRequirementsButton(ButtonBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeInstantRequirementsTitle(AbstractInstantContactBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeInstantRequirementsCard(InstantContactItemBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeInstantButtons(ImageButtonsBinding buttonsBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeInstantRentSelection(WheelPickerBindingBase pickerBindingBase, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeInstantUndo(TextPairBindingBase instantContactUnderScore, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeInstantRequirementsEditTitle(PlainBindingBase base, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Dispatches by observed slot: 0 success view, 1 button view, 2 top card, 3 buttons, 4 rent
     * selection, 5 undo, 6 edit title, 7 requirements card and 8 requirements title. A true result
     * asks the library for a rebind. The bits 0x1 to 0x100 set here are not tested by
     * executeBindings, which checks only 0x1200.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeInstantRequirementsSuccess((LottieStatusBinding) object, fieldId);
            case 1:
                return onChangeInstantRequirementsButton((ButtonBinding) object, fieldId);
            case 2:
                return onChangeInstantInitialTopCard((InstantContactBindingBase) object, fieldId);
            case 3:
                return onChangeInstantButtons((ImageButtonsBinding) object, fieldId);
            case 4:
                return onChangeInstantRentSelection((WheelPickerBindingBase) object, fieldId);
            case 5:
                return onChangeInstantUndo((TextPairBindingBase) object, fieldId);
            case 6:
                return onChangeInstantRequirementsEditTitle((PlainBindingBase) object, fieldId);
            case 7:
                return onChangeInstantRequirementsCard((InstantContactItemBinding) object, fieldId);
            case 8:
                return onChangeInstantRequirementsTitle((AbstractInstantContactBinding) object, fieldId);
            default:
                return false;
        }
    }
}
