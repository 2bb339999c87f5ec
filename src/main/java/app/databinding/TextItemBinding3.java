/*
 * View binding for a layout whose root is itself a TextView: inflate creates it from the layout
 * resource, and bind exposes that same view both as the root and as textView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class TextItemBinding3 implements ViewBinding {

    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView textView;

    private TextItemBinding3(@NonNull TextView rootView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static TextItemBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the TextView itself is returned. It is added to parent
        // afterwards only when attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(2131558962, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextItemBinding3 bind(@NonNull View rootView) {
        // An explicit check throws NullPointerException with the message "rootView" before the
        // cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // There is no child lookup: the root is cast directly, so a root of another type throws
        // ClassCastException.
        TextView textView = (TextView) rootView;

        return new TextItemBinding3((TextView) rootView, textView);
    }
}
