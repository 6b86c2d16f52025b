/*
 * ArrayAdapter subclass that keeps its own reference to the list it hands to the platform, so
 * callers can read the items back.
 */
package basic.common.widget.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrayAdapter whose backing list can be read back (the platform keeps it private).
 */
public class AndroidArrayAdapter<T> extends ArrayAdapter<T> {

	private final List<T> mObjects;

	public AndroidArrayAdapter(Context context, int textViewResourceId) {
		// Always starts from a new empty ArrayList. The list-taking constructor is private, so the
		// stored reference is always the list the adapter was built on.
		this(context, textViewResourceId, new ArrayList<T>());
	}

	private AndroidArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
		mObjects = objects;
	}

	public List<T> getmObjects() {
		return mObjects;
	}
}
