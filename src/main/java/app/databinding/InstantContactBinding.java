/*
 * Declares an abstract data-binding base whose nine public fields are bindings of nested layouts
 * rather than plain views, plus three protected variable fields for a subclass to set. The
 * constructor only stores what it is given, so a concrete subclass decides which binding goes into
 * each slot.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public abstract class InstantContactBinding extends ViewDataBinding {

    /**
     * Typed as ImageButtonsBinding, the base that ActionButtonsBinding extends, so an
     * ActionButtonsBinding can fill this slot.
     */
    @NonNull
    public final ImageButtonsBinding buttonOne;
    @NonNull
    public final InstantContactBindingBase buttonTwo;
    @NonNull
    public final WheelPickerBindingBase buttonThree;
    @NonNull
    public final ButtonBinding buttonFour;
    @NonNull
    public final InstantContactItemBinding buttonFive;
    @NonNull
    public final PlainBindingBase buttonSix;
    @NonNull
    public final LottieStatusBinding buttonSeven;
    @NonNull
    public final AbstractInstantContactBinding buttonEight;
    @NonNull
    public final TextPairBindingBase buttonNine;

    /**
     * These start null. This class offers no setters or getters for them, so only subclass code
     * reads or writes them.
     */
    protected Counted callback;
    protected PropertyListItemSealed.InstantContactModel instantContactModel;
    protected NoteActionListener listener;

    /**
     * The nine binding parameters have distinct types, so passing one in the wrong position fails
     * to compile rather than silently swapping slots.
     */
    protected InstantContactBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            ImageButtonsBinding buttonOne,
            InstantContactBindingBase buttonTwo,
            WheelPickerBindingBase buttonThree,
            ButtonBinding buttonFour,
            InstantContactItemBinding buttonFive,
            PlainBindingBase buttonSix,
            LottieStatusBinding buttonSeven,
            AbstractInstantContactBinding buttonEight,
            TextPairBindingBase buttonNine
    ) {
        super(bindingComponent, root, localFieldCount);

        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.buttonFour = buttonFour;
        this.buttonFive = buttonFive;
        this.buttonSix = buttonSix;
        this.buttonSeven = buttonSeven;
        this.buttonEight = buttonEight;
        this.buttonNine = buttonNine;
    }
}
