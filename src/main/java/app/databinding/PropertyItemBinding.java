/*
 * Declares the binding type for the layout_ad_horizontal row, holding its root ConstraintLayout,
 * its image and three bound variables. Its static inflate methods return the concrete binding the
 * data binding runtime creates.
 */
package app.databinding;

import com.selrezo.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public abstract class PropertyItemBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    public final ShapeableImageView image;

    protected PropertyListItemSealed item;

    protected NoteActionListener listener;

    protected Counted viewData;

    /**
     * The imageView parameter is stored in the field named image.
     */
    protected PropertyItemBinding(Object component, View view, int index, ConstraintLayout rootLayout, ShapeableImageView imageView) {
        super(component, view, index);
        this.rootLayout = rootLayout;
        this.image = imageView;
    }

    /**
     * Delegates with DataBindingUtil's default component, so callers need not supply one.
     */
    public static PropertyItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachedToParent) {
        return inflate(inflater, parent, attachedToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PropertyItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachedToParent, Object component) {
        // inflateInternal inflates the layout and creates its binding; the cast holds only because
        // that layout's binding extends PropertyItemBinding.
        return (PropertyItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_ad_horizontal, parent, attachedToParent, component);
    }

}
