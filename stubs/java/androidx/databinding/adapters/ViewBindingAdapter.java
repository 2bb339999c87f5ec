/* Stand-in for the data binding runtime (androidx.databinding:databinding-adapters), which no registry serves:
   only the members this app calls. */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

/** The binding adapters for android:background and for android:onClick with android:clickable. */
public class ViewBindingAdapter {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }
}
