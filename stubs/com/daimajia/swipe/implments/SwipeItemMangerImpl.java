// Stand-in for AndroidSwipeLayout's item manager base (not served by Maven Central): keeps the shown rows and lets only one stay open.
package com.daimajia.swipe.implments;

import com.daimajia.swipe.SwipeLayout;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class SwipeItemMangerImpl {

    protected final Set<SwipeLayout> mShownLayouts = Collections.newSetFromMap(new WeakHashMap<SwipeLayout, Boolean>());

    /** Registers a row's SwipeLayout once; opening it closes the other rows. */
    protected void bind(SwipeLayout layout) {
        // The library also has a Multiple mode and remembers open positions for recycled rows.
        // This stub allows only one open row and keeps no positions.
        if (layout == null || !mShownLayouts.add(layout)) {
            return;
        }
        layout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout l) {
                closeAllExcept(l);
            }

            @Override
            public void onOpen(SwipeLayout l) {
            }

            @Override
            public void onStartClose(SwipeLayout l) {
            }

            @Override
            public void onClose(SwipeLayout l) {
            }

            @Override
            public void onUpdate(SwipeLayout l, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout l, float xvel, float yvel) {
            }
        });
    }

    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : mShownLayouts) {
            if (s != layout) {
                s.close();
            }
        }
    }
}
