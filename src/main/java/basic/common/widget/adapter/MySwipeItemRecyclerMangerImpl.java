/*
 * Closes every shown swipe layout except the given one, but skips any layout that was closed by
 * this method less than 500 ms earlier. The last close time of each layout is kept in a map.
 */
package basic.common.widget.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.HashMap;

public class MySwipeItemRecyclerMangerImpl extends SwipeItemRecyclerMangerImpl {

	private HashMap<SwipeLayout, Long> closeHashMap = new HashMap<>();

	private static final long CLOSE_INTERVAL = 500; // ms

	public MySwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
		super(adapter);
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		for (SwipeLayout s : mShownLayouts) {
			if (s != layout) {
				Long lastCloseTime = closeHashMap.get(s);
				if (lastCloseTime == null) {
					closeHashMap.put(s, System.currentTimeMillis());
					s.close();
				} else {
					// Example: for a layout last closed at t=1000 ms, a call at 1400 skips it,
					// while a call at 1600 closes it again and records 1600. Math.abs keeps a
					// clock set backwards from blocking closes for long.
					if (Math.abs(lastCloseTime - System.currentTimeMillis()) > CLOSE_INTERVAL){
						closeHashMap.put(s, System.currentTimeMillis());
						s.close();
					}
				}
			}
		}
	}
}
