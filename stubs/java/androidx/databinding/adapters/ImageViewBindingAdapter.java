/* Stand-in for the data binding runtime (androidx.databinding:databinding-adapters), which no registry serves:
   only the members this app calls. */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** The binding adapter for android:src with a drawable. */
public class ImageViewBindingAdapter {

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
