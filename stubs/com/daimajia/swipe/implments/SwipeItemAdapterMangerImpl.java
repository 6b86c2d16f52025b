// Stand-in for AndroidSwipeLayout's item manager for a BaseAdapter (not served by Maven Central).
package com.daimajia.swipe.implments;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

public class SwipeItemAdapterMangerImpl extends SwipeItemMangerImpl {

    private final BaseAdapter adapter;

    public SwipeItemAdapterMangerImpl(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void initialize(View target, int position) {
        updateConvertView(target, position);
    }

    public void updateConvertView(View convertView, int position) {
        View found = convertView.findViewById(((BaseSwipeAdapter) adapter).getSwipeLayoutResourceId(position));
        if (found instanceof SwipeLayout) {
            bind((SwipeLayout) found);
        }
    }
}
