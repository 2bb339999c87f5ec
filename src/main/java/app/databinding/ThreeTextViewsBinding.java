package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrezo.app.R;

/**
 * Three required text views under a ConstraintLayout root. Instances come only from bind.
 */
public final class ThreeTextViewsBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView valueView;

    private ThreeTextViewsBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull TextView valueView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ThreeTextViewsBinding bind(@NonNull View rootView) {
        // Views are checked in order title, subtitle, value. The first missing one is the one
        // named in the exception.
        TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById( rootView, R.id.titleView );
        if (titleView == null) {
            throw new NullPointerException( "Missing required view with ID: ".concat( rootView.getResources().getResourceName( R.id.titleView ) ) );
        }

        TextView subtitleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById( rootView, R.id.subtitleView );
        if (subtitleView == null) {
            throw new NullPointerException( "Missing required view with ID: ".concat( rootView.getResources().getResourceName( R.id.subtitleView ) ) );
        }

        TextView valueView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById( rootView, R.id.valueView );
        if (valueView == null) {
            throw new NullPointerException( "Missing required view with ID: ".concat( rootView.getResources().getResourceName( R.id.valueView ) ) );
        }

        // The cast throws if the root is not a ConstraintLayout.
        return new ThreeTextViewsBinding( (ConstraintLayout) rootView, titleView, subtitleView, valueView );
    }
}
