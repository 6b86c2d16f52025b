/*
 * A ListView that drops every move event, so it never scrolls by drag, and measures up to an
 * optional height cap. isOnMeasure reports whether a measure pass has run without a layout pass
 * following it yet.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}
	
	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 0 means no cap.
	 */
	private int maxHeight = 0;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() ==  MotionEvent.ACTION_MOVE){
			// The move is consumed without dispatch; taps still pass through.
			return true;
		} 
		return super.dispatchTouchEvent(ev);
	}
	
	public void setMaxHeight(int maxheight){
		this.maxHeight = maxheight;
	}
	private boolean isOnMeasure =false;
	public boolean isOnMeasure() {
		return isOnMeasure;
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set here and cleared in onLayout, so it is true between a measure pass and the layout
		// that follows.
		isOnMeasure=true;
		int maxHeight = this.maxHeight;
		if(maxHeight == 0){
			maxHeight = Integer.MAX_VALUE >> 2;
		}
		// The parent's height constraint is replaced: the list grows to its content up to
		// maxHeight, e.g. a 300 px cap with 500 px of rows measures 300.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure=false;
		super.onLayout(changed, l, t, r, b);
	}
}
