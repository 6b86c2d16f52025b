/*
 * Image view that plays the singlelineloading frame animation. It starts hidden and stopped;
 * showLoading makes it visible and starts the animation, and stopLoading hides and stops it.
 */
package basic.common.widget.image;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.kx.android.farm.R;

public class CusLoadingImageView extends AppCompatImageView {

    private AnimationDrawable loadingDrawable;

    public CusLoadingImageView(Context context) {
        super(context);
        init(context);
    }

    public CusLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setImageResource(R.drawable.singlelineloading);
        // The resource must be an AnimationDrawable, or this cast throws ClassCastException.
        loadingDrawable = (AnimationDrawable) getDrawable();
        stopLoading();
    }

    public void showLoading() {
        showLoading(false);
    }

    public void showLoading(boolean keepCurrentFrame) {
        setVisibility(VISIBLE);
        // Stopping first means start runs the animation again from its first frame. With
        // keepCurrentFrame true, a running animation simply continues.
        if (!keepCurrentFrame) {
            //是否保持当前的帧不变。
            loadingDrawable = (AnimationDrawable) getDrawable();
            loadingDrawable.stop();
            loadingDrawable = (AnimationDrawable) getDrawable();
        }
        loadingDrawable.start();
    }

    public void stopLoading() {
        setVisibility(GONE);
        // loadingDrawable is set in init, so this is valid from construction.
        loadingDrawable.stop();
    }
}
