/*
 * bind looks up the back button and the plan switcher under the given view and returns a holder
 * for both, or throws naming the first one absent. The root is kept as a plain View, so any layout
 * type is accepted.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.app.R;

/**
 * View binding for the plan page toolbar: the back button and the plan switcher.
 */
public final class PlanPageBinding3 implements ViewBinding {

    private final View rootView;

    public final ImageView backButton;

    public final TextView planSwitcher;

    private PlanPageBinding3(View rootView, ImageView backButton, TextView planSwitcher) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.planSwitcher = planSwitcher;
    }

    public static PlanPageBinding3 bind(View view) {
        int id;
        // Here id is set only on failure, just before the break, so after the block it always
        // names the view that was missing.
        missingId: {
            ImageView backButton = (ImageView) ViewBindings.findChildViewById(view, R.id.backButton);
            if (backButton == null) {
                id = R.id.backButton;
                break missingId;
            }
            TextView planSwitcher = (TextView) ViewBindings.findChildViewById(view, R.id.planSwitcher);
            if (planSwitcher == null) {
                id = R.id.planSwitcher;
                break missingId;
            }
            // No cast is needed, because rootView is typed View and the root is stored as it was
            // passed in.
            return new PlanPageBinding3(view, backButton, planSwitcher);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
