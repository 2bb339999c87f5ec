/*
 * Binds a ConstraintLayout holding three image views. Each view is looked up by id in order, and a
 * NullPointerException naming the first missing one is thrown.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrezo.app.R;

public final class ThreeImageViewsBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final ImageView secondaryIconView;

    @NonNull
    public final ImageView arrowIconView;

    private ThreeImageViewsBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView iconView, @NonNull ImageView secondaryIconView, @NonNull ImageView arrowIconView) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.secondaryIconView = secondaryIconView;
        this.arrowIconView = arrowIconView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ThreeImageViewsBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup stores its id and breaks out of this labeled block, so only the first
        // missing view is reported. Reaching the end of the block returns the binding instead.
        missingId:
        {
            // findChildViewById searches the views below the root and returns null when none has
            // this id.
            ImageView iconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById( rootView, R.id.iconView );
            if (iconView == null) {
                id = R.id.iconView;
                break missingId;
            }

            ImageView secondaryIconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById( rootView, R.id.secondaryIconView );
            if (secondaryIconView == null) {
                id = R.id.secondaryIconView;
                break missingId;
            }

            ImageView arrowIconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById( rootView, R.id.arrowIconView );
            if (arrowIconView == null) {
                id = R.id.arrowIconView;
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ThreeImageViewsBinding( (ConstraintLayout) rootView, iconView, secondaryIconView, arrowIconView );
        }
        // Java keeps labels and variables in separate namespaces, so this String can share the
        // label's name.
        String missingId = rootView.getResources().getResourceName( id );
        throw new NullPointerException( "Missing required view with ID: ".concat( missingId ) );
    }
}
