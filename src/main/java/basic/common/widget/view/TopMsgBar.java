/*
 * Shows a message bar with four states: single line, expanded multi-line, hidden down to an icon,
 * and not displayed. setMsg puts the text in both TextViews and starts in single-line state. Taps
 * on the frames, the icon and the two buttons call changeState, which records the new state and
 * either switches the visible frames at once through applyStateToChangeView or animates the
 * multi-line text's height between the single-line height and the natural multi-line height.
 * onLayout captures that natural height after setMsg, and lastSpreadAnimationPercent carries
 * progress from one change to the next, so a reversal mid-animation starts from the current
 * height.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kx.android.farm.R;

public class TopMsgBar extends RelativeLayout{

    private static final int DURATION = 300;     //展开收起动画时长
    /**
     * Height changes of at most this many pixels are applied directly, without an animation.
     */
    private static final int NO_ANIM_DELTA = 10;//无动画时动画高度差

    private static final int STATE_SINGLE_LINE = 0;     //单行显示状态
    private static final int STATE_MULTI_LINE = 1;      //多行显示状态
    private static final int STATE_HIDE = 2;            //收起状态
    private static final int STATE_NOT_DISPLAY = 3;     //隐藏状态

    /**
     * Set by setMsg so the next onLayout re-reads multiLineTextHeight once the new text is laid
     * out at its natural size.
     */
    private boolean resetFlag = true;   //是否需要重新设置多行模式下的内容行高默认值

    private View singleLineFrame;
    private View multiLineFrame;
    private TextView singleLineText;
    private TextView multiLineText;
    private View hideIcon;
    private View btnHide;
    private View btnNotDisplay;
    /**
     * Natural height of the multi-line text: the target when expanding and the start when
     * collapsing; 0 until first read.
     */
    private int multiLineTextHeight = 0;
    private int state = STATE_NOT_DISPLAY;
    /**
     * 1 after any completed or skipped animation; an interrupted animation leaves its last
     * interpolated time here, which scales both the start height and the duration of the next
     * change.
     */
    private float lastSpreadAnimationPercent = 1;   //上次展开动画的百分比
    private String msg = "";

    private Context context;

    public TopMsgBar(Context context) {
        super(context);
        init(context);
    }

    public TopMsgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopMsgBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout must provide all seven ids looked up below; the views are used without null
        // checks.
        LayoutInflater.from(context).inflate(R.layout.layout_top_msg_bar, this);
        singleLineFrame = findViewById(R.id.single_line_frame);
        multiLineFrame = findViewById(R.id.multi_line_frame);
        singleLineText = (TextView) findViewById(R.id.single_line_text);
        multiLineText = (TextView) findViewById(R.id.multi_line_text);
        hideIcon = findViewById(R.id.hide_icon);
        btnHide = findViewById(R.id.btn_hide);
        btnNotDisplay = findViewById(R.id.btn_not_display);

        singleLineFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state == STATE_SINGLE_LINE) {
                    changeState(STATE_SINGLE_LINE, STATE_MULTI_LINE);
                }
            }
        });

        multiLineText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state == STATE_MULTI_LINE) {
                    changeState(STATE_MULTI_LINE, STATE_SINGLE_LINE);
                }
            }
        });

        hideIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state == STATE_HIDE) {
                    changeState(STATE_HIDE, STATE_SINGLE_LINE);
                }
            }
        });

        btnHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide and dismiss work from any state; changeState takes its last branch and only
                // switches visibilities.
                changeState(state, STATE_HIDE);
            }
        });

        btnNotDisplay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeState(state, STATE_NOT_DISPLAY);
            }
        });

        // The initial state is STATE_NOT_DISPLAY, so the bar starts GONE until setMsg is called.
        applyStateToChangeView();
    }

    /**
     * 设置消息文本
     *
     * @param msg 消息文本
     */
    public void setMsg(String msg) {
        this.msg = msg;
        setVisibility(VISIBLE);
        resetFlag = true;
        singleLineText.setText(msg);
        multiLineText.setText(msg);

        // Stopping running animations and lifting the min/max height bounds left by
        // TextView.setHeight lets the multi-line text lay out at its natural height for the new
        // message.
        multiLineText.clearAnimation();
        singleLineText.clearAnimation();
        multiLineText.setMaxHeight(Integer.MAX_VALUE);
        multiLineText.setMinHeight(0);

        state = STATE_SINGLE_LINE;
        applyStateToChangeView();
        // The layout pass this triggers runs onLayout with resetFlag set, capturing the new
        // multiLineTextHeight.
        requestLayout();
    }

    /**
     * 改变状态
     *
     * @param oldState 前状态
     * @param state    后状态
     */
    private void changeState(final int oldState, int state) {
        this.state = state;
        // Stops a height animation still running, so the new one starts from the progress kept in
        // lastSpreadAnimationPercent.
        multiLineText.clearAnimation();
        if (oldState == STATE_SINGLE_LINE && state == STATE_MULTI_LINE) {  //单行到多行
            // The multi-line frame is shown first and set to single-line height, so the expansion
            // grows out of the single line.
            applyStateToChangeView();
            // Example with single 40 px and multi 120 px, starting fresh with p 1: start 40 and
            // delta 80, over 300 ms.
            final int START_HEIGHT = (int) (singleLineText.getHeight() + (multiLineTextHeight - singleLineText.getHeight()) * (1 - lastSpreadAnimationPercent));
            final int DELTA_HEIGHT = (int) ((multiLineTextHeight - singleLineText.getHeight()) * lastSpreadAnimationPercent);

            multiLineText.setHeight(singleLineText.getHeight());

            if (Math.abs(DELTA_HEIGHT) <= NO_ANIM_DELTA) {  //小于一定值不采用动画
                lastSpreadAnimationPercent = 1;
                multiLineText.setHeight(START_HEIGHT + DELTA_HEIGHT);
            } else {                                        //采用动画
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        lastSpreadAnimationPercent = interpolatedTime;
                        multiLineText.setHeight((int) (START_HEIGHT + DELTA_HEIGHT * interpolatedTime));
                    }
                };
                animation.setDuration((long) (DURATION * lastSpreadAnimationPercent));
                multiLineText.startAnimation(animation);
            }
        } else if (oldState == STATE_MULTI_LINE && state == STATE_SINGLE_LINE) { //多行到单行
            // Collapsing an expansion stopped at p 0.5, with the text then at 80 px: start 120 +
            // (40 - 120) * 0.5 = 80 and delta -40, over 150 ms, so the collapse continues from
            // where the text stood.
            final int START_HEIGHT = (int) (multiLineTextHeight + (singleLineText.getHeight() - multiLineTextHeight) * (1 - lastSpreadAnimationPercent));
            final int DELTA_HEIGHT = (int) ((singleLineText.getHeight() - multiLineTextHeight) * lastSpreadAnimationPercent);
            if (Math.abs(DELTA_HEIGHT) <= NO_ANIM_DELTA) {  //小于一定值不采用动画
                applyStateToChangeView();
                lastSpreadAnimationPercent = 1;
                multiLineText.setHeight(START_HEIGHT + DELTA_HEIGHT);
            } else {                                        //采用动画
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        lastSpreadAnimationPercent = interpolatedTime;
                        multiLineText.setHeight((int) (START_HEIGHT + DELTA_HEIGHT * interpolatedTime));
                    }
                };
                animation.setDuration((long) (DURATION * lastSpreadAnimationPercent));
                // The frames switch to single-line only when the shrink ends, so the multi-line
                // frame stays visible while it animates.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        applyStateToChangeView();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                multiLineText.startAnimation(animation);
            }
        } else {
            applyStateToChangeView();
        }
    }

    /**
     * 依据当前状态改变界面布局
     */
    private synchronized void applyStateToChangeView() {
        // Frames are hidden with INVISIBLE, not GONE, so they stay measured and laid out and their
        // heights stay readable in changeState and onLayout.
        if (state == STATE_SINGLE_LINE) {
            setVisibility(VISIBLE);
            hideIcon.setVisibility(GONE);
            multiLineFrame.setVisibility(INVISIBLE);
            singleLineFrame.setVisibility(VISIBLE);
        }

        if (state == STATE_MULTI_LINE) {
            setVisibility(VISIBLE);
            hideIcon.setVisibility(GONE);
            singleLineFrame.setVisibility(INVISIBLE);
            multiLineFrame.setVisibility(VISIBLE);
        }

        if (state == STATE_HIDE) {
            setVisibility(VISIBLE);
            hideIcon.setVisibility(VISIBLE);
            singleLineFrame.setVisibility(INVISIBLE);
            multiLineFrame.setVisibility(INVISIBLE);
        }

        // Only this state hides the whole bar; every other state makes it VISIBLE again.
        if (state == STATE_NOT_DISPLAY) {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-reads only after setMsg or while the stored height is still 0, so heights set by the
        // animations are not taken as the natural height.
        if (resetFlag || multiLineTextHeight == 0) {
            multiLineTextHeight = multiLineText.getHeight();
            resetFlag = false;
        }
    }


}
