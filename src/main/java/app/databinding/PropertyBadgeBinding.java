/*
 * Wraps a view tree rooted at a ConstraintLayout and exposes its required image and text children.
 * The static inflate looks both up inside the given view and throws a NullPointerException naming
 * the resource of the first id not found, so a binding is built only when both views exist.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class PropertyBadgeBinding implements androidx.viewbinding.ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView imageView;
    public final TextView textView;

    private PropertyBadgeBinding(ConstraintLayout rootView, ImageView imageView, TextView textView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
    }

    public static PropertyBadgeBinding inflate(View rootView) {
        // id of the view currently looked up, reported if it is missing
        int missingId = 2131364237;
        ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131364237);
        if (imageView != null) {
            // Set before the second lookup so that, when only the text view is missing, the error
            // message names its id instead of the image view's.
            missingId = 2131365496;
            TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131365496);
            if (textView != null) {
                return new PropertyBadgeBinding((ConstraintLayout) rootView, imageView, textView);
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
