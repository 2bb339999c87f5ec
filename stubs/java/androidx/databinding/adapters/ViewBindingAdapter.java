/* Stand-in for the data binding runtime (androidx.databinding:databinding-adapters), which no registry serves:
   only the members this app calls. */
package androidx.databinding.adapters;

import android.view.View;

/** The binding adapter for android:onClick together with android:clickable. */
public class ViewBindingAdapter {

    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }
}
