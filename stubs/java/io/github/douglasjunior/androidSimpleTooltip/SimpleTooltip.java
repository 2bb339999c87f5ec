/* Stand-in for Android Simple Tooltip (io.github.douglasjunior.android-simple-tooltip), which no registry serves:
   only the members this app calls. Sizes are given in pixels. */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A bubble with a text, shown next to an anchor view until it is touched outside. */
public class SimpleTooltip {
    private final Builder builder;
    private PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
    }

    /** Shows the bubble on the anchor's side given by the gravity (Gravity.TOP, BOTTOM, START or END). */
    public void show() {
        Context context = builder.context;
        View content = LayoutInflater.from(context).inflate(builder.contentLayout, null, false);
        TextView text = content.findViewById(builder.textViewId);
        if (text == null) {
            text = new TextView(context);
            if (content instanceof ViewGroup) {
                ((ViewGroup) content).addView(text);
            }
        }
        text.setText(builder.text);
        text.setTextColor(builder.textColor);
        // No arrow is drawn here and arrowWidth and arrowColor are never read, unlike the library,
        // which draws an arrow between the bubble and its anchor; in this stub, arrowHeight only
        // sets the corner radius and the gap from the anchor.
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.arrowHeight);
        content.setBackground(background);
        content.measure(View.MeasureSpec.makeMeasureSpec(builder.maxWidth > 0 ? builder.maxWidth : Integer.MAX_VALUE / 2,
                builder.maxWidth > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.UNSPECIFIED);
        popup = new PopupWindow(content, content.getMeasuredWidth(), content.getMeasuredHeight(), !builder.modal);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        View anchor = builder.anchorView;
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];
        switch (Gravity.getAbsoluteGravity(builder.gravity, anchor.getLayoutDirection())) {
            case Gravity.TOP:
                y -= content.getMeasuredHeight() + builder.arrowHeight;
                break;
            case Gravity.LEFT:
                x -= content.getMeasuredWidth() + builder.arrowHeight;
                break;
            case Gravity.RIGHT:
                x += anchor.getWidth() + builder.arrowHeight;
                break;
            default:
                y += anchor.getHeight() + builder.arrowHeight;
                break;
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private int arrowHeight;
        private int arrowWidth;
        private int maxWidth;
        private boolean modal;
        private int contentLayout = android.R.layout.simple_list_item_1;
        private int textViewId = android.R.id.text1;
        private int arrowColor;
        private int backgroundColor;
        private int textColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View view) {
            anchorView = view;
            return this;
        }

        public Builder text(CharSequence value) {
            text = value;
            return this;
        }

        public Builder gravity(int value) {
            gravity = value;
            return this;
        }

        /**
         * This value is stored but never read in this stub, so the bubble stays still; the library
         * animates a shown tooltip when this is set.
         */
        public Builder animated(boolean value) {
            animated = value;
            return this;
        }

        public Builder arrowHeight(int px) {
            arrowHeight = px;
            return this;
        }

        public Builder arrowWidth(int px) {
            arrowWidth = px;
            return this;
        }

        public Builder maxWidth(int px) {
            maxWidth = px;
            return this;
        }

        public Builder modal(boolean value) {
            modal = value;
            return this;
        }

        public Builder contentView(int layoutId, int textId) {
            contentLayout = layoutId;
            textViewId = textId;
            return this;
        }

        public Builder arrowColor(int color) {
            arrowColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
