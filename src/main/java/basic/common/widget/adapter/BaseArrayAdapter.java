/*
 * Array adapter with a bulk add that copes with a null collection and with API levels below 11,
 * plus access to the backing list.
 */
package basic.common.widget.adapter;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 在AndroidArrayAdapter基础上增加了addAllData和getData方法
 */

public class BaseArrayAdapter<T> extends AndroidArrayAdapter<T> {

	public BaseArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public void addAllData(Collection<? extends T> collection) {
        if(collection == null) {
            notifyDataSetChanged();
            return;
        }
		// From API 11 addAll adds every element, nulls included; the older loop skips null
		// elements.
		if (Build.VERSION.SDK_INT >= 11) {
			super.addAll(collection);
		} else {
			for (T t : collection) {
                if (t != null) {
                    add(t);
                }
			}
		}
	}

	public List<T> getData() {
		// A null backing list yields a new empty list that is not linked to the adapter.
		List<T> list = getmObjects();
        list = list == null ? new ArrayList<T>() : list;
        return list;
	}
}
