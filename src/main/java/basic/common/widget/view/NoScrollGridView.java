/*
 * A GridView that measures tall enough for all its rows and, unless setDispatchActionMove(true) is
 * called, swallows move events so it cannot be scrolled by dragging.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}
	
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private boolean isDispatchActionMove = false;
	
	public void setDispatchActionMove(boolean isDispatchActionMove){
		this.isDispatchActionMove = isDispatchActionMove;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(!isDispatchActionMove){
			if(ev.getAction() == MotionEvent.ACTION_MOVE){
				// Returning true consumes the move without dispatching it, so no scroll starts,
				// while down and up events still reach the grid for taps.
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits; AT_MOST
		// with it lets the grid report its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
