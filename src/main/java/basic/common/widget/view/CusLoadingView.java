/*
 * Shows a frame animation with an optional caption underneath and hides itself as soon as it is
 * built. Each constructor inflates the layout, the two attribute-taking ones read the caption from
 * XML, and initData loads the animation and then calls stopLoading so the view starts out GONE.
 * showLoading makes the view visible and starts the animation; stopLoading hides it and stops it.
 * Once enabled, touch blocking makes the view consume touches that reach it while it is shown.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.instantgame.R;

public class CusLoadingView extends RelativeLayout {

    private Context context;
    /*加载动画 */
    private ImageView imageView;
    /*加载动画 */
    private AnimationDrawable loadingDrawable;

    /*底部文字 */
    private TextView bottom_text;
    private String bottomText;
    /*加载中是否阻断触摸事件 */
    private boolean enableTouchBlockWhenLoadingShowing = false;

    public CusLoadingView(Context context) {
        super(context);

        this.context = context;

        init(context);

        initData();
    }

    public CusLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        init(context);

        initTypeArray(attrs);

        initData();
    }

    public CusLoadingView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        init(context);

        initTypeArray(attrs);

        initData();
    }

    /**
     * Only the attribute-taking constructors call this, so a view built in code keeps a null
     * caption and shows empty text.
     */
    private void initTypeArray(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CusLoadingView);

        // Reads the first attribute of the styleable as the caption text.
        bottomText = typedArray.getString(0);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }

        // The layout and ids come from the com.kx.android.farm resources, while the styleable
        // comes from com.lanterel.instantgame.
        LayoutInflater.from(context).inflate(com.kx.android.farm.R.layout.cus_view_loading, this);

        imageView = (ImageView) findViewById(com.kx.android.farm.R.id.image_loading);
        bottom_text = (TextView) findViewById(com.kx.android.farm.R.id.bottom_text);
    }

    private void initData() {
        imageView.setImageResource(com.kx.android.farm.R.anim.loading);
        loadingDrawable = (AnimationDrawable) imageView.getDrawable();

        bottom_text.setText(bottomText);

        // Leaves a freshly built view hidden until showLoading is called.
        stopLoading();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches that reach this view's own handler while it is visible, so they are not
        // passed on to views beneath it.
        if (enableTouchBlockWhenLoadingShowing && isShown()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void enableTouchBlockWhenLoadingShowing() {
        enableTouchBlockWhenLoadingShowing = true;
    }

    public void showLoading() {
        showLoading(false);
    }

    /**
     * 显示动画
     *
     * @param isAlreadyShown loading是否已经在展示
     */
    public void showLoading(boolean isAlreadyShown) {
        // Passing true skips the reload below and simply starts the drawable already held.
        setVisibility(VISIBLE);

        if (!isAlreadyShown) {
            // Stops the current animation, clears the image and loads the animation resource
            // again, then takes the newly set drawable so start acts on what is on screen.
            loadingDrawable = (AnimationDrawable) imageView.getDrawable();
            loadingDrawable.stop();
            imageView.setImageDrawable(null);
            imageView.setImageResource(com.kx.android.farm.R.anim.loading);
            loadingDrawable = (AnimationDrawable) imageView.getDrawable();
        }
        loadingDrawable.start();
    }

    /**
     * 停止动画
     */
    public void stopLoading() {
        setVisibility(GONE);
        loadingDrawable.stop();
    }

}
