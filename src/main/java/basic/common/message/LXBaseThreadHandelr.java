/*
 * Handler that holds its owner only through a weak reference and passes each message to a listener
 * given at construction. The reference itself does not keep the owner alive.
 */
package basic.common.message;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class LXBaseThreadHandelr<T> extends Handler {
    WeakReference<T> mActivityReference;
    // 对第三方而言:避免出现非主线程中修改了UI元素的错误,同时避免出现内存泄露问题,消息需要在此处转接
    public interface OnHandelrMessageListener {
        void handleMessage(Message msg);
    }

    OnHandelrMessageListener onHandelrMessageListener;

    public LXBaseThreadHandelr(T theme,
            OnHandelrMessageListener onHandelrMessageListener) {
        mActivityReference = new WeakReference<>(theme);
        this.onHandelrMessageListener = onHandelrMessageListener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the owner has been collected are dropped. Exceptions the
        // listener throws are printed and swallowed, so they never reach the looper.
        if (mActivityReference.get() != null) {
            try {
                onHandelrMessageListener.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
