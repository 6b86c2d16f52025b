/*
 * Clickable text span that forwards taps to a registered callback and draws its text in a chosen
 * colour or a default blue, without underline. Long presses are not detected here; a caller calls
 * performLongClick, which reaches the callback only if it also implements the long-click
 * interface.
 */
package basic.common.widget.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CusClickableSpan extends ClickableSpan {
    public interface SetOnClick{
        public void onViewClick(View view);
    }
    public interface SetOnClickWithLongClickSupport extends SetOnClick
    {
        public void onViewLongClick();
    }
    private SetOnClick mSetOnClick;
    /**
     * 0 means unset and selects the default blue, so a colour whose int value is 0 cannot be
     * chosen.
     */
    private int color;
    private String content;
    /**
     * Registers the tap callback; a later call replaces the earlier one.
     */
    public void OnClcik(SetOnClick mSetOnClick){
        this.mSetOnClick= mSetOnClick;
    }

    public CusClickableSpan(String content){
        this.content=content;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    	ds.setColor(color == 0 ? Color.parseColor("#157efb") : color);// 设置超链接文字颜色
        ds.setUnderlineText(false);// 设置是否需要下滑线
    }

    /**
     * Does nothing when no callback is set or it implements only SetOnClick.
     */
    public void performLongClick()
    {
        if (mSetOnClick != null && mSetOnClick instanceof SetOnClickWithLongClickSupport)
        {
            ((SetOnClickWithLongClickSupport) mSetOnClick).onViewLongClick();
        }
    }

    @Override
    public void onClick(View widget)
    {
        if(mSetOnClick!=null)
            mSetOnClick.onViewClick(widget);
    }
}
