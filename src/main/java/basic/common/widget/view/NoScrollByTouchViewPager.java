/*
 * A ViewPager whose swipe paging can be switched off: while blockTouchScroll is true it neither
 * intercepts nor handles touches, so children still receive events and pages change only through
 * code.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollByTouchViewPager extends ViewPager {
	private boolean blockTouchScroll = false;
	public NoScrollByTouchViewPager(Context context) {
		super(context);
	}

	public NoScrollByTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setBlockTouchScroll(boolean blockTouchScroll) {
		this.blockTouchScroll=blockTouchScroll;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (blockTouchScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (blockTouchScroll) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
