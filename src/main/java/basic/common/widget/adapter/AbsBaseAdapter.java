/*
 * Base for the list adapters built on MyBaseSwipeAdapter. It stores the Context and the row list,
 * and answers count, item and id from that list.
 */
package basic.common.widget.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the swipe-row list adapters: holds the context and the rows' data.
 */
public abstract class AbsBaseAdapter<T> extends MyBaseSwipeAdapter {

	protected Context context;
	private ArrayList<T> data = new ArrayList<T>();

	public AbsBaseAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list set through setData counts as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when rows move.
		return position;
	}

	public List<T> getData() {
		// Returns the live list, not a copy, so changes made through it show at the next refresh.
		return data;
	}

	/** Takes the list as it is; the caller refreshes the views. */
	public void setData(ArrayList<T> data) {
		this.data = data;
	}
}
