/*
 * A swipe list adapter base that installs the exception-swallowing item manager in place of the
 * default.
 */
package basic.common.widget.adapter;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

public abstract class MyBaseSwipeAdapter extends BaseSwipeAdapter {

	public MyBaseSwipeAdapter() {
		mItemManger = new MySwipeItemAdapterMangerImpl(this);
	}
}
