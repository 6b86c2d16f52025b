/*
 * Turns large height changes of this layout into EventBus posts. Growth of more than 100 px posts
 * an Intent whose action is INTENT_CHANGE_HIGHER, and shrinking by more than 100 px posts
 * INTENT_CHANGE_LOWER. Subscribers tell the two apart by the Intent action.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听软键盘的弹起和收回
 * 高度变化超过100时通过EventBus发送消息
 *
 * */
public class SendSizeChangeMsgRelativeLayout extends RelativeLayout {
    /**
     * Used as the Intent action and the only payload subscribers get.
     */
    public static final String INTENT_CHANGE_HIGHER = "INTENT_CHANGE_HIGHER";
    public static final String INTENT_CHANGE_LOWER = "INTENT_CHANGE_LOWER";




    public SendSizeChangeMsgRelativeLayout(Context context) {
        super(context);
    }

    public SendSizeChangeMsgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendSizeChangeMsgRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
            //当软键盘弹起的时候，这个viewgroup的高度会变小
        if(h-oldh>100){
            Intent intent = new Intent(INTENT_CHANGE_HIGHER);
            EventBus.getDefault().post(intent);

        }else if(oldh-h>100){
            Intent intent = new Intent(INTENT_CHANGE_LOWER);
            EventBus.getDefault().post(intent);
        }
    }
}
