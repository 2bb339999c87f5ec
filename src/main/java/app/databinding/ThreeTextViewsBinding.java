/*
 * Binds a ConstraintLayout with three text views. Each view is looked up by id, and the method
 * throws at the first one missing, with its resource name in the message.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrezo.app.R;

public final class ThreeTextViewsBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextView roomTypesText;

    @NonNull
    public final TextView foodText;

    @NonNull
    public final TextView valueView;

    private ThreeTextViewsBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView roomTypesText, @NonNull TextView foodText, @NonNull TextView valueView) {
        this.rootLayout = rootLayout;
        this.roomTypesText = roomTypesText;
        this.foodText = foodText;
        this.valueView = valueView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ThreeTextViewsBinding bind(@NonNull View rootView) {
        // roomTypesText holds the view whose id is titleView, and foodText holds the one with id
        // subtitleView.
        TextView roomTypesText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById( rootView, R.id.titleView );
        if (roomTypesText == null) {
            // Each check throws at once, so later views are not looked up after one is missing.
            throw new NullPointerException( "Missing required view with ID: ".concat( rootView.getResources().getResourceName( R.id.titleView ) ) );
        }

        TextView foodText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById( rootView, R.id.subtitleView );
        if (foodText == null) {
            throw new NullPointerException( "Missing required view with ID: ".concat( rootView.getResources().getResourceName( R.id.subtitleView ) ) );
        }

        TextView valueView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById( rootView, R.id.valueView );
        if (valueView == null) {
            throw new NullPointerException( "Missing required view with ID: ".concat( rootView.getResources().getResourceName( R.id.valueView ) ) );
        }

        // The root must be a ConstraintLayout, or this cast throws ClassCastException.
        return new ThreeTextViewsBinding( (ConstraintLayout) rootView, roomTypesText, foodText, valueView );
    }
}
