/*
 * Caches views by integer id in a HashMap so they can be fetched later without searching a layout.
 * The typed getters cast whatever is stored and return null for an id that was never added. The
 * click-listener helpers accept either views or ids.
 */
package basic.common.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class ViewStorageManager {
    private HashMap<Integer, View> map = new HashMap<Integer, View>();

    public void addView(View view, int id) {
        // Adding a view under an id that is already used replaces the earlier view.
        map.put(id, view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // The cast is unchecked, so a type mismatch surfaces as ClassCastException where the
        // caller assigns the result.
        return (T) findView(id);
    }


    public ImageView getImageView(int id) {
        return (ImageView) findView(id);
    }

    public TextView getTextView(int id) {
        return (TextView) findView(id);
    }

    public ViewGroup getViewGroup(int id) {
        return (ViewGroup) findView(id);
    }

    /**
     * The Class argument is never read; it only fixes T at the call site.
     */
    public <T extends View> T getView(int id,Class<T> clszz) {
        return (T) findView(id);
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setViewOnClickListener(View.OnClickListener listener, View... views) {
        for (int i = 0; i < views.length; i++) {
            // Every view passed in must be non-null.
            views[i].setOnClickListener(listener);
        }
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setViewOnClickListener(View.OnClickListener listener, int... res) {
        for (int i = 0; i < res.length; i++) {
            View v = getView(res[i]);
            // Ids that were never added are skipped silently.
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    private View findView(int id) {
        return map.get(id);
    }
}
