/*
 * Wraps the swipe library's list item manager so that any exception thrown while initializing or
 * updating a row is caught and dropped. That row is then simply left without the manager's setup
 * instead of failing the whole list bind.
 */
package basic.common.widget.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;

public class MySwipeItemAdapterMangerImpl extends SwipeItemAdapterMangerImpl {

	public MySwipeItemAdapterMangerImpl(BaseAdapter adapter) {
		super(adapter);
	}

	@Override
	public void initialize(View target, int position) {
		try {
			super.initialize(target, position);
		} catch (Exception e) {
			// 忽略初始化时的异常
		}
	}

	@Override
	public void updateConvertView(View convertView, int position) {
		try {
			super.updateConvertView(convertView, position);
		} catch (Exception e) {

		}
	}
}
