/*
 * LinearLayoutManager subclass whose constructors pass straight to the parent and whose layout
 * pass only calls the parent, so it lays out children exactly as LinearLayoutManager does. The
 * four-argument constructor is the one RecyclerView uses when a layout manager class is named in
 * XML.
 */
package basic.common.widget.normal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义LinearLayoutManager
 */
public class LogoLineLinearLayoutManager extends LinearLayoutManager{

    public LogoLineLinearLayoutManager(Context context) {
        super(context);
    }

    public LogoLineLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LogoLineLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }
}
