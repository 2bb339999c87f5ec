/*
 * LinearLayoutManager with vertical scrolling turned off, so its RecyclerView does not scroll
 * vertically.
 */
package com.selrezo.app.utilities;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NonScrollableRecyclerLayoutManager extends LinearLayoutManager {
    protected NonScrollableRecyclerLayoutManager() {
        super(null);
    }
    
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
