// Stand-in for AndroidSwipeLayout's item manager for a RecyclerView adapter (not served by Maven Central).
package com.daimajia.swipe.implments;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeItemRecyclerMangerImpl extends SwipeItemMangerImpl {

    protected final RecyclerView.Adapter mAdapter;

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
        this.mAdapter = adapter;
    }
}
