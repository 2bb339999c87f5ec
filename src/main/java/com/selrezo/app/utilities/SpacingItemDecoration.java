/*
 * Adds horizontal gaps to a RecyclerView using a LinearLayoutManager. Every item gets spacing on
 * its right, and the first item also gets it on its left, so the gaps at both ends match the gaps
 * between items.
 */
package com.selrezo.app.utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager or a subclass; any other layout manager makes it
        // throw ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int position = layoutManager.getPosition(view);
        if (position == 0) {
            // Only position 0 gets a left inset; with spacing 16, the first item gets 16 px on
            // both sides and the others 16 px on the right only.
            outRect.set(spacing, 0, spacing, 0);
        } else {
            outRect.set(0, 0, spacing, 0);
        }
    }
}
