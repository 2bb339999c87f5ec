/*
 * Wraps one inflated card layout: a LinearLayout root that holds a CardView and an ImageView, and
 * it gives callers typed references to those views. inflate builds the view tree and hands it to
 * bind. bind looks each child up by id and throws at once if either is absent, so a binding never
 * holds a null view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;

public final class CardItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final CardView cardView;
    public final ImageView imageView;

    private CardItemBinding(LinearLayout rootView, CardView cardView, ImageView imageView) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.imageView = imageView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CardItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets parent supply layout params while still
        // returning the layout's own root, which is then added by hand; parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.card_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CardItemBinding bind(View root) {
        CardView cardView = ViewBindings.findChildViewById(root, R.id.cardView);
        if (cardView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(R.id.cardView));
        }
        ImageView imageView = ViewBindings.findChildViewById(root, R.id.imageView);
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(R.id.imageView));
        }
        // The cast assumes the layout's root element is a LinearLayout; any other root type throws
        // ClassCastException here.
        return new CardItemBinding(
                (LinearLayout) root,
                cardView,
                imageView);
    }
}
