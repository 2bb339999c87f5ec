/*
 * Wraps a layout whose root is a ConstraintLayout holding a progress bar. It either inflates the
 * layout or binds an existing view, and fails at once when the bar is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrezo.app.R;

public final class ProgressBarLayoutBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ProgressBar progressBar;

    private ProgressBarLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull ProgressBar progressBar) {
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ProgressBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate( inflater, null, false );
    }

    @NonNull
    public static ProgressBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so its layout params apply, and the root
        // is added by hand only when asked. attachToParent true needs a non-null parent.
        View root = inflater.inflate( R.layout.progress_bar_layout, parent, false );
        if (attachToParent) {
            parent.addView( root );
        }
        return bind( root );
    }

    @NonNull
    public static ProgressBarLayoutBinding bind(@NonNull View rootView) {
        ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById( rootView, R.id.progress_bar );
        if (progressBar == null) {
            // The message names the missing view's resource name, so a layout without progress_bar
            // fails here rather than later.
            throw new NullPointerException( "Missing required view with ID: ".concat( rootView.getResources().getResourceName( R.id.progress_bar ) ) );
        }

        // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
        return new ProgressBarLayoutBinding( (ConstraintLayout) rootView, progressBar );
    }
}
