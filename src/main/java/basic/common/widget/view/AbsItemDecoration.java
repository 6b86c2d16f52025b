/*
 * Base ItemDecoration whose subclasses expose opaque keys and a title height to callers.
 */
package basic.common.widget.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 抽象类
 */
public abstract class AbsItemDecoration extends RecyclerView.ItemDecoration {

  public abstract Object getKeys();

  public abstract void setKeys(Object keys);

  public abstract void setmTitleHeight(int mTitleHeight);

}
