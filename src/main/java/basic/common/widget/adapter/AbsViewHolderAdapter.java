/*
 * Base list adapter where a subclass supplies a row layout id and a convert callback. generateView
 * inflates a row through BaseViewHodler and gives it its own MySwipeListener; fillValues reads
 * that holder back from the row view's tag, wires the row's SwipeLayout and then calls convert.
 * Swipe callbacks write state shared by all rows: the layout dragged last, open and close flags,
 * and the key of the row that last opened, which a later bind uses to close a row with the same
 * key. Once a TouchBlockableRelativeLayout is registered, touches outside the open layout's bottom
 * view are blocked, and a down touch there closes it.
 */
package basic.common.widget.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;

import basic.common.widget.view.TouchBlockableRelativeLayout;

import com.daimajia.swipe.SwipeLayout;
import com.kx.android.farm.R;

import java.util.ArrayList;

public abstract class AbsViewHolderAdapter<ItemDataType> extends AbsBaseAdapter<ItemDataType> implements Filterable {
	public abstract int getLayoutId();

	/**
	 * Called from fillValues after the swipe wiring; item is null here only when allowNullData
	 * returns true.
	 */
	public abstract void convert(BaseViewHodler viewHolder,
			final ItemDataType item);

	/**
	 * Returning true lets fillValues bind rows whose item is null instead of leaving the view as
	 * it was.
	 */
	protected boolean allowNullData() {
		return false;
	}

	/**
	 * The key is stored on the row's swipe listener and compared by reference (==) with the key of
	 * the row that opened last; the default null never matches, because that comparison also needs
	 * a non-null stored key.
	 */
	protected Object getItemKeyObject(BaseViewHodler viewHolder,
			final ItemDataType item) {
		return null;
	}

	public AbsViewHolderAdapter(Context context) {
		super(context);
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// A null view with a parent makes get inflate a new row and tag it with its holder; only
		// this path attaches a swipe listener to a holder.
		BaseViewHodler h = BaseViewHodler.get(null, parent, getLayoutId(), position);
		h.setListener(new MySwipeListener());
		return h.getConvertView();
	}

	/**
	 * Last position bound by fillValues and returned by getPosition; not updated when a null item
	 * is skipped.
	 */
	public int position;

	@Override
	public void fillValues(int position, View view) {
		final ItemDataType item = getItem(position);
		if (item == null && !allowNullData()) {
			return;
		}
		this.position = position;
		// Passing the view with a null parent makes get read the holder from the tag set in
		// generateView and update its position.
		final BaseViewHodler holder = BaseViewHodler.get(
				view, null, getLayoutId(), position);
		onSetCurSwipeLayout(holder, item);
		convert(holder, item);
	}
	// 为条目中的 SwipeLayout 绑定监听并恢复状态
	protected void onSetCurSwipeLayout(BaseViewHodler holder,
			ItemDataType item) {
		final SwipeLayout sLayout = (SwipeLayout) holder.getView(R.id.swipe_layout);
		if (sLayout == null) {
			return;
		}
		resetSwipeLayoutState();
		// The click forwarder is set only when the SwipeLayout's parent exists and is not itself
		// an AdapterView.
		if (sLayout.getParent() != null
				&& !(sLayout.getParent() instanceof AdapterView<?>)) {
			sLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performAdapterViewItemClick(sLayout);
				}
			});
		}
		sLayout.setClickToClose(true);
		// Removing before adding keeps a recycled row from holding its listener twice, which would
		// run each callback twice.
		sLayout.removeSwipeListener(holder.getListener());
		sLayout.addSwipeListener(holder.getListener());
		holder.getListener().rawId = getItemKeyObject(holder, item);
		// Example: the row keyed by object K opened, so the stored key is K; when a row whose key
		// is that same K is bound, the stored key is cleared first and the layout is closed.
		if (swipeLayoutOpenPositionKeyId != null
				&& holder.getListener().rawId == swipeLayoutOpenPositionKeyId) {
			swipeLayoutOpenPositionKeyId = null;// 关闭原来的opened layout
			sLayout.close(true, false);
		}
	}
	// 将 SwipeLayout 上的点击转发为所在 AdapterView 的条目点击
	private void performAdapterViewItemClick(SwipeLayout swipeLayout) {
		if (swipeLayout == null) {
			return;
		}
		// Only a fully closed row reports an item click; taps on an open or moving row are left to
		// click-to-close.
		if (swipeLayout.getOpenStatus() != SwipeLayout.Status.Close) {
			return;
		}
		ViewParent view = swipeLayout.getParent();
		// Walks up the ancestors to the nearest AdapterView; with none, the click is dropped.
		while (view != null && !(view instanceof AdapterView)) {
			view = view.getParent();
		}
		if (view == null) {
			return;
		}
		AdapterView<?> adapterView = (AdapterView<?>) view;
		int position = adapterView.getPositionForView(swipeLayout);
		if (position != AdapterView.INVALID_POSITION) {
			// getChildAt takes an index among visible children, so position 12 with first visible
			// 10 gives child 2.
			adapterView.performItemClick(
					adapterView.getChildAt(position
							- adapterView.getFirstVisiblePosition()),
					position, adapterView.getAdapter().getItemId(position));
		}
	}
	// 不做实际过滤，始终返回全部数据
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults result = new FilterResults();
				new ArrayList<ItemDataType>();
				// The result holds the very list object returned by getData.
				result.values = AbsViewHolderAdapter.this.getData();
				result.count = (AbsViewHolderAdapter.this.getData() == null) ? 0
						: AbsViewHolderAdapter.this.getData().size();
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				ArrayList<ItemDataType> datas = (ArrayList<ItemDataType>) results.values;
				// A null result becomes an empty list; an empty list invalidates the view, a
				// non-empty one notifies a change.
				if (datas == null) {
					datas = new ArrayList<ItemDataType>();
				}
				AbsViewHolderAdapter.this.setData(datas);
				if (datas != null && datas.size() > 0) {
					AbsViewHolderAdapter.this.notifyDataSetChanged();
				} else {
					AbsViewHolderAdapter.this.notifyDataSetInvalidated();
				}
			}
		};
	}

	// ///////////////// SwipeLayout辅佐

	private TouchBlockableRelativeLayout swipeAssistLayout;
	/**
	 * Set by the listener callbacks; onHandRelease unfreezes touch only while onClose is true.
	 */
	private boolean onOpen = false;
	private boolean onClose = false;
	/**
	 * The layout last reported by onUpdate, that is the one dragged last; it is used by the touch
	 * blocker and closeSwipeLayout.
	 */
	private SwipeLayout curSwipeLayout;
	/**
	 * rawId of the row that last finished opening; cleared when any layout closes or a matching
	 * row is rebound.
	 */
	private Object swipeLayoutOpenPositionKeyId = null;

	public static boolean isMotionEventInBounds(MotionEvent ev,
			final View target) {
		// Compares raw screen coordinates with the target's on-screen rectangle, edges included: a
		// target at (100,200) sized 50x40 contains x 100..150 and y 200..240.
		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();
		int[] l = new int[2];
		target.getLocationOnScreen(l);// x , y
		if (x >= l[0] && x <= l[0] + target.getWidth() && y >= l[1]
				&& y <= l[1] + target.getHeight()) {
			return true;
		}
		return false;
	}

	protected void freezeTouch() { // 冻结触屏事件
		if (swipeAssistLayout == null) {
			return;
		}
		swipeAssistLayout.enableBlock(true);
	}

	protected void defreezeTouch() { // 解冻触摸事件
		if (swipeAssistLayout == null) {
			return;
		}
		swipeAssistLayout.enableBlock(false);
	}

	public void resetSwipeLayoutState() { // 重置 Swipelayout 状态
		onClose = true;
		onOpen = false;
		defreezeTouch();
	}

	public void setTouchBlockableView(TouchBlockableRelativeLayout rl) {
		swipeAssistLayout = rl;
		swipeAssistLayout.setBlockedTouchEventListener(new TouchBlockableRelativeLayout.BlockedTouchEventListener() {
			@Override
			public boolean blockedTouchEvent(MotionEvent ev) {
				// Nothing is blocked until some row has been dragged.
				if (curSwipeLayout == null) {
					return false;
				}
				View targetView = curSwipeLayout.getCurrentBottomView();
				// Any event outside the current bottom view returns true; only a down event also
				// closes the layout, so the rest of that gesture is blocked without closing it
				// again.
				if (!isMotionEventInBounds(ev, targetView)) {
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						curSwipeLayout.close(true, true);// 如果是在SwipeLayout以外的地方，收拢层、并且不响应事件
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * No-op until a row has been dragged.
	 */
	public void closeSwipeLayout(boolean suddenly) {
		if (curSwipeLayout == null) {
			return;
		}
		curSwipeLayout.close(suddenly);
	}

	public int getPosition() {
		return position;
	}
	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The same id is returned for every position and matches the id onSetCurSwipeLayout looks
		// up.
		return R.id.swipe_layout;
	}
	/**
	 * One instance per inflated row, kept across rebinds; it writes the enclosing adapter's shared
	 * swipe state.
	 */
	class MySwipeListener implements SwipeLayout.SwipeListener {
		/**
		 * Refreshed from getItemKeyObject on each bind.
		 */
		Object rawId;
		@Override
		public void onStartOpen(SwipeLayout layout) {
			onClose = false;
			onOpen = false;
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			onOpen = true;
			onClose = false;
			swipeLayoutOpenPositionKeyId = rawId;
		}

		@Override
		public void onStartClose(SwipeLayout layout) {
			onOpen = false;
			onClose = false;
		}

		@Override
		public void onClose(SwipeLayout layout) {
			onClose = true;
			onOpen = false;
			// Re-enables the surface that onUpdate disabled while dragging.
			layout.getSurfaceView().setEnabled(true);
			defreezeTouch();
			swipeLayoutOpenPositionKeyId = null;
		}

		@Override
		public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
			curSwipeLayout = layout;
			curSwipeLayout.getSurfaceView().setEnabled(false);
		}

		@Override
		public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
			// onStartOpen and onStartClose clear onClose, so a release before the layout is fully
			// closed freezes touch until onClose or a rebind unfreezes it.
			if (onClose) {
				defreezeTouch();
			} else {
				freezeTouch();
			}
		}
	}
}
