/*
 * A title bar view that inflates a fixed layout into itself. The layout holds a centred title with
 * an optional side icon and three button slots: left, second right and right. Each slot is a
 * ViewStub that is inflated the first time getArea or initArea asks for it, and a TopBarHolder is
 * stored as its tag, so every setter for icons, text, counts and badges fetches the area and works
 * through that tag. A finger lifted on a slot goes through onLayoutClicked to the TopBarListener,
 * and with no listener the left slot finishes the hosting Activity. Calls share the cached label
 * and background between showMessageCount and hideMessageCount, and the right slot's clickable
 * flag.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.util.PixelUtil;

import com.kx.android.farm.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标题栏布局
 */

public class Topbar extends RelativeLayout {
    public static final String TOPBARBACKGROUND = "top_bar_background";
    public static final int IMAGE_SIZE = 30;
    /**
     * Context given to the constructor; init uses it for resources and inflation, and
     * onLayoutClicked finishes it when it is an Activity.
     */
    private Context context;
    /**
     * Layout inflated by init; it must contain every id that init, initArea and showSubTitle look
     * up.
     */
    protected int layoutResId = R.layout.topbar_layout;
    protected TextView titleView;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout rightLayout2;
    private RelativeLayout middleLayout;
    private RelativeLayout titleSideLay;
    /**
     * Stubs for the three button slots; each is inflated at most once, after which the matching
     * leftLayout, rightLayout or rightLayout2 field is set and the stub is no longer read.
     */
    private ViewStub leftStub;
    private ViewStub rightStub;
    private ViewStub rightStub2;
    private ImageView titleSide;
    private LayoutInflater inflater;
    /**
     * Button listener set by setmListener or by the showConfig overload that takes one; while it
     * is null, a tap on the left slot finishes the Activity.
     */
    private TopBarListener mListener;
    private TopBarTitleListener mTListener;
    private View line;
    /**
     * Label text and background saved by showMessageCount and put back, then cleared, by
     * hideMessageCount; these are single fields shared by all areas.
     */
    private String buttonTextCache;
    private Drawable buttonImgCache;
    /**
     * Last style passed to setTopBarStyle; init applies it.
     */
    private int style = STYLE_NORMAL;

    /**
     * 左按钮区域
     */
    public static final int LEFT_AREA = 1;

    /**
     * 中间按钮区域
     */
    public static final int MIDDLE_AREA = 2;

    /**
     * 右按钮2区域
     */
    public static final int RIGHT_AREA2 = 3;

    /**
     * 右按钮区域
     */
    public static final int RIGHT_AREA = 4;

    /**
     * 普通样式
     */
    public static final int STYLE_NORMAL = 0;

    /**
     * 黑色样式
     */
    public static final int STYLE_BLACK = 1;

    /**
     * 黑色样式修改返回键
     */
    public static final int STYLE_SPECIAL = 2;
    /**
     * Length in milliseconds of one fade leg in showMessageAnim.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Label sizes in sp: the large size for a normal button, the small one for the label shown
     * beside a message count.
     */
    private static final float TEXT_SIZE_LARGE = 16;
    private static final float TEXT_SIZE_SMALL = 10;
    //上一次显示的消息条数
    private int preCount = -1;
    /**
     * Inner root of the inflated layout; setBackgroundImageRes paints this view, not the Topbar,
     * which init colours separately.
     */
    private RelativeLayout rootLayout;
    /**
     * Read only in onLayoutClicked for the right slot; performButton3Click does not check it.
     */
    private boolean rightBtnClickable = true; // 右侧操作标签是否可点击

    /**
     * Constructor for code; it uses the default layout and runs init at once.
     */
    public Topbar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Constructor for XML; attrs go to the superclass only, and init does not read them.
     */
    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Sets the background, inflates layoutResId, looks up the title, side icon, stubs and divider,
     * and then puts the back icon on the left slot.
     */
    protected void init() {
        // In the layout editor nothing is inflated, so all view fields stay null there.
        if (isInEditMode()) {
            return;
        }

        setBackgroundColor(context.getResources().getColor(R.color.topbar_background));

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as root attaches the layout's children directly, so the findViewById
        // calls below search them.
        inflater.inflate(layoutResId, this);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        middleLayout = (RelativeLayout) findViewById(R.id.middle_layout);
        titleView = (TextView) findViewById(R.id.topbar_title);
        titleSide = (ImageView) findViewById(R.id.topbar_side_icon);
        titleSideLay = (RelativeLayout) findViewById(R.id.topbar_side_icon_lay);
        leftStub = (ViewStub) findViewById(R.id.left_layout);
        rightStub = (ViewStub) findViewById(R.id.right_layout);
        rightStub2 = (ViewStub) findViewById(R.id.right_layout2);
        line = findViewById(R.id.line);
        // The divider starts hidden; callers reach it through getLine.
        line.setVisibility(View.GONE);

        // 默认显示左按钮
        showButtonImage(R.drawable.topbar_goback_selector, LEFT_AREA);
        // Applying the style after the default back icon lets STYLE_BLACK replace that icon with
        // the white one.
        setTopBarStyle(style);
    }

    /**
     * 设置标题，并控制各按钮是否显示
     *
     * @param title
     * @param showLeft
     * @param showRight2
     * @param showRight
     */
    @Deprecated
    public void showConfig(String title, boolean showLeft, boolean showRight2, boolean showRight) {
        setTitle(title);
        showConfig(showLeft, showRight2, showRight);
    }

    /**
     * 只显示标题，左边返回按钮，右边没有任何东西
     *
     * @param title 标题名字
     */
    public void showConfig(String title) {
        // A resource id of 0 makes the next overload show only the left slot.
        showConfig(title, 0);
    }

    /**
     * 显示标题和右边的按钮，可以是图标，可以是文字
     *
     * @param title
     * @param imgTextResId 图片或文字资源
     */
    public void showConfig(String title, int imgTextResId) {
        // A null listener leaves any listener that is already set in place.
        showConfig(title, imgTextResId, null);
    }

    /**
     * 显示标题和右边的按钮，可以是图标，可以是文字
     *
     * @param title
     * @param imgTextResId 图片或文字资源,这是改变右边按钮的图标资源或文字资源
     * @param listener     设置按钮的侦听
     */
    public void showConfig(String title, int imgTextResId, TopBarListener listener) {
        setTitle(title);
        // An id of zero or less hides both right slots. A positive id shows the right slot but
        // still hides right slot 2.
        if (imgTextResId <= 0) {
            showConfig(true, false, false);
            return;
        } else {
            showConfig(true, false, true);
        }
        try {
            // The resource type name decides how the id is used. An id from R.drawable gives
            // "drawable" and becomes an icon, and one from R.string gives "string" and becomes
            // text. Any other type leaves the slot shown but unchanged.
            String resourceType = this.getResources().getResourceTypeName(imgTextResId);
            if (resourceType.equalsIgnoreCase("drawable")) {
                showButtonImage(imgTextResId, RIGHT_AREA);
            } else if (resourceType.equalsIgnoreCase("string")) {
                showButtonText(getResources().getString(imgTextResId), RIGHT_AREA);
            }
        } catch (Resources.NotFoundException e) {
            // 指定的资源ID不存在时，不做任何操作
            e.printStackTrace();
        }
        // The listener is stored for every slot, not only the right one, so left and right-2 taps
        // also go to it.
        if (listener != null) {
            setmListener(listener);
        }
    }

    /**
     * 设置样式
     *
     * @param style
     */
    public void setTopBarStyle(int style) {
        // The style is stored even when it is unknown. STYLE_NORMAL, STYLE_SPECIAL and any other
        // value change nothing, so they do not undo an earlier STYLE_BLACK.
        this.style = style;
        switch (style) {
            case STYLE_NORMAL:
                break;
            case STYLE_BLACK:
                // This paints rootLayout from a colour resource; Resources.getDrawable turns a
                // colour id into a colour drawable.
                this.setBackgroundImageRes(R.color.black);
                // 修改左按钮为全白
                showButtonImage(R.drawable.topbar_back_white, LEFT_AREA);
                break;
            default:
                break;
        }
    }

    /**
     * 显示导航栏二级标题
     *
     * @param subTitle
     */
    public void showSubTitle(String subTitle) {
        // The subtitle view is looked up on each call rather than kept in a field.
        TextView tv_sub = (TextView) findViewById(R.id.topbar_subtitle);
        tv_sub.setVisibility(View.VISIBLE);
        tv_sub.setText(subTitle);
    }

    /**
     * 隐藏导航栏二级标题
     */
    public void hideSubTitle() {
        TextView tv_sub = (TextView) findViewById(R.id.topbar_subtitle);
        tv_sub.setVisibility(View.GONE);
    }

    /**
     * 已过期，显示标题栏的各个元素
     *
     * @param title
     * @param showLeft
     * @param showRight2
     * @param showRight
     * @param showProgress
     */
    @Deprecated
    public void showConfig(String title, boolean showLeft, boolean showRight2, boolean showRight, boolean showProgress) {
        showConfig(title, showLeft, showRight2, showRight);
        if (showProgress) {
            // The progress bar lives in the right area, so that area is made and shown first.
            initArea(RIGHT_AREA);
            // The spinner is created on first use at child index 2 of the right slot.
            showProgressBar(true);
        }
    }

    /**
     * 控制左、右2、右按钮是否显示，右按钮不显示时右按钮2也不显示
     */
    public void showConfig(boolean showLeft, boolean showRight2, boolean showRight) {
        // Right slot 2 depends on the right slot. With showRight false, showRight2 is forced to
        // false, so (true, true, false) shows only the left slot.
        if (!showRight) {
            showRight2 = false;
        }
        // A slot that was never inflated needs no hiding, so each else branch touches only a slot
        // whose layout exists.
        if (showLeft) {
            initArea(LEFT_AREA);
        } else if (leftLayout != null) {
            leftLayout.setVisibility(View.GONE);
        }

        if (showRight) {
            initArea(RIGHT_AREA);
        } else if (rightLayout != null) {
            rightLayout.setVisibility(View.GONE);
        }

        if (showRight2) {
            initArea(RIGHT_AREA2);
        } else if (rightLayout2 != null) {
            rightLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if right slot 2 was never inflated.
     */
    public void setRightLayout2Gone() {
        if (rightLayout2 != null) {
            rightLayout2.setVisibility(View.GONE);
        }
    }

    public void setRightLayoutGone() {
        if (rightLayout != null) {
            rightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化Topbar的左，中，右按钮
     *
     * @param layoutId 按钮的ID
     */
    private void initArea(final int layoutId) {
        // Maps the area id to its cached layout and its stub; LEFT_AREA, RIGHT_AREA2 and
        // RIGHT_AREA each have a stub here.
        RelativeLayout layout = null;
        ViewStub stub = null;
        switch (layoutId) {
            case LEFT_AREA:
                layout = leftLayout;
                stub = leftStub;
                break;
            case RIGHT_AREA2:
                layout = rightLayout2;
                stub = rightStub2;
                break;
            case RIGHT_AREA:
                layout = rightLayout;
                stub = rightStub;
                break;
            default:
                break;
        }
        // On first use the stub is inflated and the result is stored in the matching field, so
        // later calls take the else branch. A TopBarHolder is then set as the tag, and every
        // method that reads getTag relies on it.
        if (layout == null) {
            // first come in the area
            layout = (RelativeLayout) stub.inflate();
            switch (layoutId) {
                case LEFT_AREA:
                    leftLayout = layout;
                    break;
                case RIGHT_AREA2:
                    rightLayout2 = layout;
                    break;
                case RIGHT_AREA:
                    rightLayout = layout;
                    break;
                default:
                    break;
            }

            TopBarHolder holder = new TopBarHolder();
            layout.setTag(holder);
            holder.button = (TextView) layout.findViewById(R.id.topbar_button);
            // The text button starts visible at the large size. It and the count view are made
            // non-clickable, so their touches pass up to the listener on the slot itself.
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_LARGE);
            holder.textView = (TextView) layout.findViewById(R.id.topbar_message_count);
            holder.textView.setVisibility(View.GONE);
            holder.button.setClickable(false);
            holder.imgButton = (ImageView) layout.findViewById(R.id.topbar_img);
            holder.textView.setClickable(false);
            holder.ivPoint = (TextView) layout.findViewById(R.id.iv_msg_point);

            // Returns true for down, move and cancel, which keeps the gesture on this slot. It
            // dispatches the click only on ACTION_UP, even when the finger moved off the slot
            // before lifting.
            layout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        case MotionEvent.ACTION_UP:
                            onLayoutClicked(layoutId);
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Returning false on the up event still lets the view's own touch
                            // handling run after the click has been dispatched.
                            return false;
                        default:
                            break;
                    }
                    return true;
                }
            });
        } else {
            // A slot inflated earlier is only made visible again; its holder and touch listener
            // are kept.
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the slot for an area id and inflates it on first request, so callers may read its
     * TopBarHolder tag. An id that matches no case returns null.
     */
    public RelativeLayout getArea(int layoutId) {
        RelativeLayout layout = null;
        switch (layoutId) {
            case LEFT_AREA:
                if (leftLayout == null) {
                    initArea(LEFT_AREA);
                }
                layout = leftLayout;
                break;
            case MIDDLE_AREA:
                // Asking for the middle area hides the title and its side icon, so the caller can
                // fill middleLayout with its own views.
                titleView.setVisibility(View.GONE);
                titleSide.setVisibility(View.GONE);
                if (middleLayout == null) {
                    initArea(MIDDLE_AREA);
                }
                layout = middleLayout;
                break;
            case RIGHT_AREA2:
                if (rightLayout2 == null) {
                    initArea(RIGHT_AREA2);
                }
                layout = rightLayout2;
                break;
            case RIGHT_AREA:
                if (rightLayout == null) {
                    initArea(RIGHT_AREA);
                }
                layout = rightLayout;
                break;
            default:
                break;
        }
        return layout;
    }

    /**
     * Hides the text button and count view but keeps the icon, and returns the slot for the caller
     * to add views to. The id must name one of the three button slots, since only those carry a
     * holder tag.
     */
    public RelativeLayout customizeArea(int layoutId) {
        RelativeLayout layout = getArea(layoutId);
        TopBarHolder holder = (TopBarHolder) layout.getTag();
        holder.button.setVisibility(View.GONE);
        holder.textView.setVisibility(View.GONE);
        return layout;
    }

    /**
     * 显示或隐藏topbar的某个区域
     *
     * @param layoutId
     * @param visible
     */
    public void showArea(int layoutId, boolean visible) {
        // This goes through getArea, so hiding a slot that was never shown still inflates it
        // first.
        RelativeLayout layout = getArea(layoutId);
        if (visible) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the count as text in the point view and shows it. The value is written as given, so 0
     * is shown too, unlike showMessageCount.
     */
    public void showMessagePoint(int layoutId, int count) {
        RelativeLayout layout = getArea(layoutId);
        layout.setVisibility(View.VISIBLE);
        layout.setBackgroundResource(R.color.transparent);
        TopBarHolder holder = (TopBarHolder) layout.getTag();
        holder.ivPoint.setText(count + "");
        holder.ivPoint.setVisibility(View.VISIBLE);

    }

    /**
     * Forces the slot visible, so hiding the point never hides the slot.
     */
    public void hideMessagePoint(int layoutId) {
        RelativeLayout layout = getArea(layoutId);
        layout.setVisibility(View.VISIBLE);
        layout.setBackgroundResource(R.color.transparent);
        TopBarHolder holder = (TopBarHolder) layout.getTag();
        holder.ivPoint.setVisibility(View.GONE);
    }

    /**
     * 消息数据在TopBar上显示，可以修改文字
     *
     * @param layoutId    区域ID
     * @param count       消息数字
     * @param displayText 消息的文字
     */
    public void showMessageCount(int layoutId, int count, String displayText) {
        // A count of zero or less is handled as a request to hide.
        if (count <= 0) {
            hideMessageCount(layoutId);
            return;
        }
        RelativeLayout layout = getArea(layoutId);
        layout.setVisibility(View.VISIBLE);
        layout.setBackgroundResource(R.color.transparent);
        TopBarHolder holder = (TopBarHolder) layout.getTag();
        // The current label and background are saved before they are replaced, so that
        // hideMessageCount can put them back.
        buttonTextCache = holder.button.getText().toString();
        buttonImgCache = holder.button.getBackground();
        // The label drops to the small size so it fits beside the number in textView;
        // hideMessageCount sets the large size again.
        holder.button.setTextSize(TEXT_SIZE_SMALL);
        holder.button.setText(displayText);
        holder.button.setBackgroundResource(android.R.color.transparent);
        holder.textView.setText(count + "");
        holder.textView.setVisibility(View.VISIBLE);
        showMessageAnim(layoutId);
    }

    /**
     * 消息数据在TopBar上显示，文字为默认的“新消息”
     *
     * @param layoutId 区域ID
     * @param count    消息数字
     */
    public void showMessageCount(int layoutId, int count) {
        showMessageCount(layoutId, count, "新消息");
    }

    /**
     * Applies the text cache first and then the background cache, which also empties the text.
     * Each cache is cleared once used, so a later call with nothing saved only resets the size and
     * hides the count.
     */
    public void hideMessageCount(int layoutId) {
        RelativeLayout layout = getArea(layoutId);
        layout.setBackgroundResource(R.color.transparent);
        TopBarHolder holder = (TopBarHolder) layout.getTag();
        holder.button.setTextSize(TEXT_SIZE_LARGE);
        if (!TextUtils.isEmpty(buttonTextCache)) {
            holder.button.setText(buttonTextCache);
            holder.button.setBackgroundResource(R.color.transparent);
            buttonTextCache = "";
        }
        if (buttonImgCache != null) {
            holder.button.setBackgroundDrawable(buttonImgCache);
            holder.button.setText("");
            buttonImgCache = null;
        }

        holder.textView.setText("");
        holder.textView.setVisibility(View.GONE);
    }

    /**
     * @param layoutId
     */
    @Deprecated
    public void showMessageCountLeft(int layoutId, int count) {
        // Here layoutId works as a flag: 0 shows the count on the left slot, and any other value
        // hides it.
        if (layoutId == 0) {
            showMessageCount(LEFT_AREA, count);
        } else {
            hideMessageCount(LEFT_AREA);
        }
    }

    /**
     * 在左按钮区域显示消息数字，可以指定文字
     *
     * @param count       消息数字
     * @param displayText 消息的文字
     */

    public void showMessageCountLeft(int count, String displayText) {
        showMessageCount(LEFT_AREA, count, displayText);
    }

    @Deprecated
    public void showMessageCountRight2(int layoutId, int count) {
        // Same flag rule as the left version: 0 shows the count on right slot 2, and anything else
        // hides it.
        if (layoutId == 0) {
            showMessageCount(RIGHT_AREA2, count);
        } else {
            hideMessageCount(RIGHT_AREA2);
        }
    }

    /**
     * 在右按钮2区域显示消息数字，可以指定文字
     *
     * @param count       消息数字
     * @param displayText 消息的文字
     */

    public void showMessageCountRight2(int count, String displayText) {
        showMessageCount(RIGHT_AREA2, count, displayText);
    }

    @Deprecated
    public void showMessageCountRight(int layoutId, int count) {
        if (layoutId == 0) {
            showMessageCount(RIGHT_AREA, count);
        } else {
            hideMessageCount(RIGHT_AREA);
        }
    }

    /**
     * 在右按钮区域显示消息数字，可以指定文字
     *
     * @param count       消息数字
     * @param displayText 消息的文字
     */

    public void showMessageCountRight(int count, String displayText) {
        showMessageCount(RIGHT_AREA, count, displayText);
    }

    @Deprecated
    public void showLeftNewMessage(int layoutId) {
        // layoutId is a flag: 0 shows the badge on the left slot, and anything else hides it.
        if (layoutId == 0) {
            showNewMessage(LEFT_AREA);
        } else {
            hideNewMessage(LEFT_AREA);
        }
    }

    @Deprecated
    public void showRightNewMessage(int layoutId) {
        if (layoutId == 0) {
            showNewMessage(RIGHT_AREA);
        } else {
            hideNewMessage(RIGHT_AREA);
        }
    }

    @Deprecated
    public void showRightNewMessage2(int layoutId) {
        if (layoutId == 0) {
            showNewMessage(RIGHT_AREA2);
        } else {
            hideNewMessage(RIGHT_AREA2);
        }
    }

    /**
     * true adds or reveals the badge on the left slot; false hides it.
     */
    public void isLeftNewMessageShow(boolean flag) {
        if (flag) {
            showNewMessage(LEFT_AREA);
        } else {
            hideNewMessage(LEFT_AREA);
        }
    }

    public void isRightNewMessageShow(boolean flag) {
        if (flag) {
            showNewMessage(RIGHT_AREA);
        } else {
            hideNewMessage(RIGHT_AREA);
        }
    }

    public void isRightNewMessage2Show(boolean flag) {
        if (flag) {
            showNewMessage(RIGHT_AREA2);
        } else {
            hideNewMessage(RIGHT_AREA2);
        }
    }

    /**
     * Shows a plain dot badge, using tip style 0 and count 0.
     */
    public void showNewMessage(int area) {
        showNewMessage(area, 0);
    }

    public void showNewMessage(int area, int tipStyle) {
        showNewMessage(area, tipStyle, 0);
    }

    /**
     * Builds a new badge view on each call and hands it to attachNewMessageViewToTopbar, which
     * places it at child index TEMP_VIEW_INDEX of the slot.
     */
    public void showNewMessage(int area, int tipStyle, int count) {
        final RelativeLayout layout = getArea(area);// TopBar 某个区域，是一个布局集合
        boolean needShowAnim = (preCount != count);
        preCount = count;
        // A count of zero or less gives a 20 by 20 pixel dot image; a positive count gives a 17dp
        // square text badge with the number.
        if (count <= 0) {
            ImageView numberTip = new ImageView(context);
            numberTip.setBackgroundResource(R.drawable.point);
            RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(20, 20);
            if (tipStyle == 1) {
                // The dot is placed left of and above the text button, then pulled back by
                // negative margins. With 20px size and 20px margins, its right edge lands 20px
                // inside the button's left edge and its bottom 20px below the button's top, so it
                // sits inside the top-left corner.
                mParam.addRule(LEFT_OF, R.id.topbar_button);
                mParam.addRule(ABOVE, R.id.topbar_button);

                mParam.setMargins(0, 0, -20, -20);
            } else {
                mParam.addRule(LEFT_OF, R.id.topbar_button);
                mParam.addRule(ABOVE, R.id.topbar_button);

                mParam.setMargins(0, 0, -20, -20);
            }
            numberTip.setLayoutParams(mParam);
            attachNewMessageViewToTopbar(layout, numberTip, needShowAnim);
        } else {
            TextView numberTip = new TextView(context);
            numberTip.setTextSize(7.0f);
            // -1 is 0xFFFFFFFF as an ARGB colour, opaque white.
            numberTip.setTextColor(-1);
            numberTip.setGravity(Gravity.CENTER);
            numberTip.setText(count + "");
            numberTip.setBackgroundResource(R.drawable.p_count);
            RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(PixelUtil.dp2px(context, 17),
                    PixelUtil.dp2px(context, 17));
            if (tipStyle == 1) {
                mParam.addRule(LEFT_OF, R.id.topbar_button);
                mParam.addRule(ABOVE, R.id.topbar_button);

                // With a 17dp badge and a 12dp pull-back, the badge overlaps the button's top-left
                // corner by 12dp and sticks out 5dp to the left and above.
                mParam.setMargins(0, 0, -PixelUtil.dp2px(context, 12), -PixelUtil.dp2px(context, 12));
            } else {
                mParam.addRule(LEFT_OF, R.id.topbar_button);
                mParam.addRule(ABOVE, R.id.topbar_button);

                mParam.setMargins(0, 0, -PixelUtil.dp2px(context, 12), -PixelUtil.dp2px(context, 12));
            }

            numberTip.setLayoutParams(mParam);
            attachNewMessageViewToTopbar(layout, numberTip, needShowAnim);
        }
    }

    /**
     * First removes any child at TEMP_VIEW_INDEX and ignores the error when there are too few
     * children. If another child has then moved into that index, that child is made visible and
     * the new view is not added; otherwise the new view is added there.
     */
    private void attachNewMessageViewToTopbar(final ViewGroup layout, View view, boolean needShowAnim) {
        try {
            layout.removeViewAt(TEMP_VIEW_INDEX);
        } catch (Exception e) {
        }
        if (layout.getChildAt(TEMP_VIEW_INDEX) != null) {
            layout.getChildAt(TEMP_VIEW_INDEX).setVisibility(View.VISIBLE);
        } else {
            layout.addView(view, TEMP_VIEW_INDEX);
        }
    }

    /**
     * Hides, without removing, whatever child sits at TEMP_VIEW_INDEX, where the badge is placed.
     */
    public void hideNewMessage(int area) {
        RelativeLayout layout = getArea(area);
        if (layout.getChildAt(TEMP_VIEW_INDEX) != null) {
            layout.getChildAt(TEMP_VIEW_INDEX).setVisibility(View.GONE);
        }
    }

    /**
     * Child index used for the badge in a slot; showProgressBar and initProgressBar use the same
     * literal index 2 in the right slot.
     */
    private static final int TEMP_VIEW_INDEX = 2;
    private static final int TEMP_VIEW_FOR_SHOW_NUMBER_INDEX = TEMP_VIEW_INDEX + 1;

    /**
     * 已过期，请使用其他方式
     *
     * @param leftResId
     * @param right2ResId
     * @param rightResId
     * @param isImageResId
     */
    @Deprecated
    public void showButtonImage(int leftResId, int right2ResId, int rightResId, boolean isImageResId) {
        showButtonImage(leftResId, right2ResId, rightResId);
    }

    /**
     * Fades the label and count from full opacity to 20% and back. Five repeats in reverse mode
     * make six 500 ms legs, about 3 seconds, and the last leg ends at full opacity.
     */
    private void showMessageAnim(int layoutId) {
        RelativeLayout layout = getArea(layoutId);
        TopBarHolder holder = (TopBarHolder) layout.getTag();
        Animation tipsAnimation = new AlphaAnimation(1F, 0.2F);
        tipsAnimation.setRepeatMode(Animation.REVERSE);
        tipsAnimation.setRepeatCount(5);
        tipsAnimation.setDuration(ANIMATION_DURATION);
        // One Animation object is shared by both views so they blink in step; setAnimation only
        // attaches it, and start() begins it.
        holder.button.setAnimation(tipsAnimation);
        holder.textView.setAnimation(tipsAnimation);
        tipsAnimation.start();
    }

    /**
     * 显示图标，用图标作为按钮，有点容易与文字按钮混淆
     *
     * @param leftResId   左图标
     * @param right2ResId 右2图标
     * @param rightResId  右图标
     */
    public void showButtonImage(int leftResId, int right2ResId, int rightResId) {
        // An id of zero or less first puts the default back icon on the left slot, and the next
        // call keeps it, since ids below 1 change no icon. Each call still inflates its slot
        // through getArea, even for an id of 0.
        if (leftResId <= 0) {
            showButtonImage(R.drawable.topbar_goback_selector, LEFT_AREA);
        }
        showButtonImage(leftResId, LEFT_AREA);
        showButtonImage(right2ResId, RIGHT_AREA2);
        showButtonImage(rightResId, RIGHT_AREA);
    }

    /**
     * 显示图标，用图标作为按钮，有点容易与文字按钮混淆
     *
     * @param nResId 图标资源
     * @param area   哪一个按钮
     */
    public void showButtonImage(int nResId, int area) {
        // An id of zero or less only clears the slot background. A positive id shows the slot and
        // icon and hides the text button and count.
        RelativeLayout layout = getArea(area);
        layout.setBackgroundResource(R.color.transparent);
        TopBarHolder holder = (TopBarHolder) layout.getTag();
        if (nResId > 0) {
            layout.setVisibility(View.VISIBLE);
            holder.button.setVisibility(View.GONE);
            holder.button.setText("");
            holder.imgButton.setVisibility(View.VISIBLE);
            holder.imgButton.setImageResource(nResId);
            holder.textView.setVisibility(View.GONE);

        }
    }

    /**
     * 显示文字到按钮上
     *
     * @param text
     * @param area
     */
    public void showButtonText(String text, int area) {
        // Shows text in place of the icon, right-aligned. An empty or null text only clears the
        // label and leaves the icon as it was.
        RelativeLayout layout = getArea(area);
        layout.setBackgroundResource(R.color.transparent);
        TopBarHolder holder = (TopBarHolder) layout.getTag();

        if (!TextUtils.isEmpty(text)) {
            holder.button.setBackgroundResource(android.R.color.transparent);
            holder.button.setText(text);
            holder.button.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            holder.button.setTextSize(TEXT_SIZE_LARGE);
            // The width is the measured text width, truncated, plus 5 pixels: text measuring
            // 40.7px gives a width of 45.
            int px = (int) (holder.button.getPaint().measureText(text)) + 5;
            holder.button.getLayoutParams().width = px;
            holder.button.requestLayout();
            holder.button.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            holder.imgButton.setVisibility(View.GONE);
        } else {
            holder.button.setText("");
        }
    }

    /**
     * 显示文字到按钮上，可带有图片
     *
     * @param text    文字
     * @param area    哪个文字按钮
     * @param bgResid 文字按钮的背景图片
     * @param color   文字的颜色
     */
    public void showButtonText(String text, int area, int bgResid, int color) {
        // Like the two-argument form, but the text is centred and coloured. color is an ARGB
        // value, not a resource id, and an empty text also clears the background.
        RelativeLayout layout = getArea(area);
        layout.setBackgroundResource(R.color.transparent);
        TopBarHolder holder = (TopBarHolder) layout.getTag();

        if (!TextUtils.isEmpty(text)) {
            holder.button.setText(text);
            holder.button.setTextColor(color);
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setGravity(Gravity.CENTER);
            holder.button.setTextSize(TEXT_SIZE_LARGE);
            int px = (int) (holder.button.getPaint().measureText(text)) + 5;
            holder.button.getLayoutParams().width = px;
            if (bgResid > 0) {
                holder.button.setBackgroundResource(bgResid);
                // With a background id, the chained assignment makes the button a 20dp square and
                // replaces the measured width.
                holder.button.getLayoutParams().height = holder.button.getLayoutParams().width = PixelUtil.dp2px(context,
                        20);
            } else {
                holder.button.setBackgroundResource(android.R.color.transparent);
            }
            holder.button.requestLayout();
            holder.textView.setVisibility(View.GONE);
            holder.imgButton.setVisibility(View.GONE);
        } else {
            holder.button.setText("");
            holder.button.setBackgroundResource(android.R.color.transparent);
        }
    }

    public void setRightTextColor(int colorResId) {
        // Ids of zero or less are ignored; otherwise the right slot is inflated if needed.
        if (colorResId > 0) {
            RelativeLayout layout = getArea(RIGHT_AREA);
            layout.setBackgroundResource(R.color.transparent);
            TopBarHolder holder = (TopBarHolder) layout.getTag();
            // The value is a color resource id and is resolved to a color before it is applied.
            holder.button.setTextColor(context.getResources().getColor(colorResId));
        }
    }

    /**
     * Unlike showButtonText, this leaves the icon, gravity, width and visibility of the text
     * button unchanged. An empty text changes only the slot background.
     */
    public void showButtonSpannableText(SpannableString text, int area) {
        RelativeLayout layout = getArea(area);
        layout.setBackgroundResource(R.color.transparent);
        TopBarHolder holder = (TopBarHolder) layout.getTag();
        if (!TextUtils.isEmpty(text)) {
            holder.button.setBackgroundResource(android.R.color.transparent);
            holder.button.setText(text);
            holder.button.setTextSize(TEXT_SIZE_LARGE);
            holder.textView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示文字到三个按钮上
     *
     * @param leftText
     * @param right2Text
     * @param rightText
     */
    public void showButtonText(String leftText, String right2Text, String rightText) {
        // Each area is handled on its own, so a null or empty text clears only that area's label.
        showButtonText(leftText, LEFT_AREA);
        showButtonText(right2Text, RIGHT_AREA2);
        showButtonText(rightText, RIGHT_AREA);
    }

    public void showTitleSide(boolean isShow) {
        if (isShow) {
            titleSide.setVisibility(View.VISIBLE);
        } else {
            titleSide.setVisibility(View.GONE);
        }
    }

    /**
     * Ids of zero or less leave the side icon untouched, including its visibility.
     */
    public void setTitleSideImg(int sideImg) {
        if (sideImg > 0) {
            titleSide.setVisibility(View.VISIBLE);
            titleSide.setImageResource(sideImg);
        }
    }

    /**
     * Reads rightLayout directly, so the right slot must already be inflated. The spinner is
     * created on first use and kept at child index 2.
     */
    @Deprecated
    public void showProgressBar(boolean isShow) {
        if (rightLayout.getChildAt(2) == null) {
            initProgressBar();
        }
        if (isShow) {
            rightLayout.getChildAt(2).setVisibility(View.VISIBLE);
            customizeArea(RIGHT_AREA2);
        } else {
            rightLayout.getChildAt(2).setVisibility(View.GONE);
            TopBarHolder holder = (TopBarHolder) rightLayout.getTag();
            holder.button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Child views of one inflated slot, stored as its tag by initArea: button is the text label,
     * textView the message count, imgButton the icon and ivPoint the point text. As an inner
     * class, each holder keeps a reference to its Topbar.
     */
    public class TopBarHolder {
        public TextView button;
        public TextView textView;
        public ImageView imgButton;
        public TextView ivPoint;

    }

    /**
     * 初始化进度条
     */
    private void initProgressBar() {
        // Adds a default-size spinner with 24-pixel margins at child index 2 of the right slot,
        // which moves any child already there up by one index.
        ProgressBar progressBar = new ProgressBar(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(24, 24, 24, 24);
        progressBar.setLayoutParams(params);
        rightLayout.addView(progressBar, 2);
    }

    /**
     * 按钮上显示图片资源
     *
     * @param iconId
     * @param iconId2
     * @param iconId3
     */
    @Deprecated
    public void imageConfig(int iconId, int iconId2, int iconId3) {
        showButtonImage(iconId, iconId2, iconId3);
    }

    /**
     * 按钮上显示文字
     *
     * @param text1 左文字
     * @param text2 右2文字
     * @param text3 右文字
     */
    @Deprecated
    public void imageConfig(String text1, String text2, String text3) {
        showButtonText(text1, text2, text3);
    }

    /**
     * 获取左按钮的文字按钮
     *
     * @return
     */
    @Deprecated
    public TextView getButton1() {
        // Inflates the left slot if needed and returns its text button.
        if (leftLayout == null) {
            initArea(LEFT_AREA);
        }
        TopBarHolder holder = (TopBarHolder) leftLayout.getTag();
        return holder.button;
    }

    @Deprecated
    public TextView getImage1() {
        if (leftLayout == null) {
            initArea(LEFT_AREA);
        }
        TopBarHolder holder = (TopBarHolder) leftLayout.getTag();
        return holder.button;
    }

    @Deprecated
    public TextView getButton2() {
        if (rightLayout2 == null) {
            initArea(RIGHT_AREA2);
        }
        TopBarHolder holder = (TopBarHolder) rightLayout2.getTag();
        return holder.button;
    }

    @Deprecated
    public TextView getImage2() {
        if (rightLayout2 == null) {
            initArea(RIGHT_AREA2);
        }
        TopBarHolder holder = (TopBarHolder) rightLayout2.getTag();
        return holder.button;
    }

    @Deprecated
    public TextView getButton3() {
        if (rightLayout == null) {
            initArea(RIGHT_AREA);
        }
        TopBarHolder holder = (TopBarHolder) rightLayout.getTag();
        return holder.button;
    }

    @Deprecated
    public TextView getImage3() {
        if (rightLayout == null) {
            initArea(RIGHT_AREA);
        }
        TopBarHolder holder = (TopBarHolder) rightLayout.getTag();
        return holder.button;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * color is a colour resource id resolved through resources, unlike the raw ARGB value in
     * showButtonText.
     */
    public void setTitleTextColor(int color) {
        titleView.setTextColor(context.getResources().getColor(color));
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Setting a title also removes any drawable added by setTitleRightDrawable.
        titleView.setText(title);
        titleView.setCompoundDrawables(null, null, null, null);
    }

    public void setTitleRightDrawable(Drawable right) {
        // setCompoundDrawables draws using the drawable's own bounds, so the caller must set
        // bounds first; the padding is 20 pixels.
        titleView.setCompoundDrawables(null, null, right, null);
        titleView.setCompoundDrawablePadding(20);
    }

    /**
     * 设置标题点击监听，参数不生效
     *
     * @param flag
     */
    public void setTitleCanClick(boolean flag) {
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performTitleClick(v);
            }
        });
    }

    /**
     * 标题点击监听
     */
    public void setTitleCanClick() {
        // Makes both the title and the side-icon container forward taps to performTitleClick, and
        // shows the side icon.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performTitleClick(v);
            }
        });

        titleSideLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performTitleClick(v);
            }
        });
        this.showTitleSide(true);

    }

    public void setBackgroundImageRes(int resId) {
        // The id may be a colour or a drawable. It is applied to rootLayout, so the Topbar's own
        // background from init stays behind it.
        this.rootLayout.setBackground(context.getResources().getDrawable(resId));

    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void setRootLayout(RelativeLayout rootLayout) {
        // This only changes which view setBackgroundImageRes paints; the inflated layout stays in
        // place.
        this.rootLayout = rootLayout;
    }

    @Deprecated
    public void showButton1(boolean isShow) {
        showArea(LEFT_AREA, isShow);
    }

    @Deprecated
    public void showButton2(boolean isShow) {
        showArea(RIGHT_AREA2, isShow);
    }

    @Deprecated
    public void showButton3(boolean isShow) {
        showArea(RIGHT_AREA, isShow);
    }

    public TopBarTitleListener getmTListener() {
        return mTListener;
    }

    public void setmTListener(TopBarTitleListener mTListener) {
        this.mTListener = mTListener;
    }

    public void setmListener(TopBarListener mListener) {
        this.mListener = mListener;
    }

    public TopBarListener getmListener() {
        return mListener;
    }

    /**
     * 点击事件
     *
     * @param layoutId
     */
    private void onLayoutClicked(int layoutId) {
        // Dispatches a slot tap and passes the slot layout as the view. Left goes to
        // onButton1Click, or finishes the Activity when there is no listener and the context is
        // one. Right slot 2 goes to onButton2Click, and the right slot goes to onButton3Click only
        // while rightBtnClickable is true.
        switch (layoutId) {
            case LEFT_AREA:
                if (mListener != null) {
                    mListener.onButton1Click(leftLayout);
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
                break;
            case RIGHT_AREA2:
                if (mListener != null) {
                    mListener.onButton2Click(rightLayout2);
                }
                break;
            case RIGHT_AREA:
                if (mListener != null && rightBtnClickable) {
                    mListener.onButton3Click(rightLayout);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Also recolours the right label: black when enabled, and when disabled 0x0a000000, which is
     * black with alpha 10 of 255.
     */
    public void setRightAreaTextBtnClickable(boolean tf) {
        this.rightBtnClickable = tf;
        RelativeLayout layout = getArea(RIGHT_AREA);
        TopBarHolder holder = (TopBarHolder) layout.getTag();
        if (tf) {
            holder.button.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.button.setTextColor(0x0a000000);
        }
    }

    /**
     * One callback per button slot; a slot tap reaches it through onLayoutClicked, and the
     * performButton methods call it directly.
     */
    public static interface TopBarListener {

        /**
         * 左按钮被点击
         *
         * @param view
         */
        void onButton1Click(View view);

        /**
         * 右按钮2被点击
         *
         * @param view
         */
        void onButton2Click(View view);

        /**
         * 右按钮被点击
         *
         * @param view
         */
        void onButton3Click(View view);
    }

    /**
     * Receives title taps wired up by setTitleCanClick.
     */
    public static interface TopBarTitleListener {
        void onTitleClick(View v);
    }

    /**
     * 如果需要主动调用方法激活标题点击事件, 可调用该方法
     *
     * @param view
     */
    public void performTitleClick(View view) {
        // Does nothing when no title listener is set.
        if (mTListener != null) {
            mTListener.onTitleClick(view);
        }
    }

    /**
     * 如果需要主动调用方法激活左按钮点击事件, 可调用该方法
     *
     * @param view
     */
    public void performButton1Click(View view) {
        // Unlike a tap on the left slot, this does not finish the Activity when no listener is
        // set.
        if (mListener != null) {
            mListener.onButton1Click(view);
        }
    }

    /**
     * 如果需要主动调用方法激活右按钮2点击事件, 可调用该方法
     *
     * @param view
     */
    public void performButton2Click(View view) {
        if (mListener != null) {
            mListener.onButton2Click(view);
        }
    }

    /**
     * 如果需要主动调用方法激活右按钮点击事件,可调用该方法
     *
     * @param view
     */
    public void performButton3Click(View view) {
        // Calls the listener whatever rightBtnClickable holds.
        if (mListener != null) {
            mListener.onButton3Click(view);
        }
    }

    public View getLine() {
        return line;
    }

    public void setLine(View line) {
        // Replaces only the field; the divider inflated by init stays in the layout.
        this.line = line;
    }
}
