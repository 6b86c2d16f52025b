/*
 * Holder for one inflated row view. The constructor inflates the layout, tags the root view with
 * the holder and starts an id-keyed SparseArray cache of child views. get either builds a new
 * holder, when given no view but a parent, or reads it back from a view's tag, so one holder lives
 * as long as its row view. The setters find views through the cache and return the holder for
 * chaining, and the holder also carries the row's swipe listener, set by the adapter.
 */
package basic.common.widget.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

    public class BaseViewHodler {
        private SparseArray<View> viewMap;
        private View convertView;
        private ViewGroup parent;
        private int position;
        private AbsViewHolderAdapter.MySwipeListener listener;
        public BaseViewHodler(ViewGroup parent, int layoutId, int position) {
            this.parent = parent;
            this.position = position;
            // Inflated with no root, so the row is not attached to parent here.
            convertView = View.inflate(parent.getContext(), layoutId, null);
            viewMap = new SparseArray<View>();
            // The tag is what lets get find this holder again from the view alone.
            convertView.setTag(this);
        }

        public static BaseViewHodler get(View convertView, ViewGroup parent,
                                         int layoutId, int position) {
            BaseViewHodler baseViewHodler = null;
            // A non-null view must carry a holder tag; on reuse only the position is updated, and
            // the original parent is kept.
            if (convertView == null && parent != null) {
                baseViewHodler = new BaseViewHodler(parent, layoutId, position);
            } else {
                baseViewHodler = (BaseViewHodler) convertView.getTag();
                baseViewHodler.position = position;
            }
            return baseViewHodler;
        }

        /**
         * The first view stored for an id wins; later puts for that id are ignored.
         */
        public void putView(int id, View view) {
            if (viewMap.get(id) == null) {
                viewMap.put(id, view);
            }
        }

        public <T extends View> T getOuterView(int id) {
            // Reads the cache only, so it returns null for an id never put or looked up.
            return (T) viewMap.get(id);
        }

        public <T extends View> T getView(int id) {
            View view = viewMap.get(id);
            if (view == null) {
                // The first lookup for an id searches the row's view tree and caches the result; a
                // null result is searched again on the next call.
                view = convertView.findViewById(id);
                viewMap.put(id, view);
            }
            return (T) view;

        }

        /**
         * The Class argument only fixes the return type; no type check is made.
         */
        public <T extends View> T getView(int id, Class<T> t) {
            View view = viewMap.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                viewMap.put(id, view);
            }
            return (T) view;
        }

        public int getPosition() {
            return position;
        }

        public View getConvertView() {
            return convertView;
        }

        public ViewGroup getParent() {
            return parent;
        }

        public BaseViewHodler setText(int id, CharSequence text) {
            TextView tv = getView(id);
            tv.setText(text);
            return this;
        }

        public BaseViewHodler setImageResource(int id, int resId) {
            final ImageView tv = getView(id);
            tv.setImageResource(resId);
            return this;
        }

        public BaseViewHodler setImageBitmap(int id, Bitmap bm) {
            ImageView tv = getView(id);
            tv.setImageBitmap(bm);
            return this;
        }

        public BaseViewHodler setBackgroundColor(int id, int color) {
            // The id must name an ImageView, as the view is cast to one before its background is
            // set.
            ImageView tv = getView(id);
            tv.setBackgroundColor(color);
            return this;
        }

        public BaseViewHodler setVisible(int id, boolean visible) {
            View tv = getView(id);
            // Hidden views use GONE, so they also give up their layout space.
            tv.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        public BaseViewHodler setOnclick(int id, View.OnClickListener clickListener) {
            getView(id).setOnClickListener(clickListener);
            return this;
        }

        public AbsViewHolderAdapter.MySwipeListener getListener() {
            return listener;
        }

        public void setListener(AbsViewHolderAdapter.MySwipeListener listener) {
            this.listener = listener;
        }
    }
