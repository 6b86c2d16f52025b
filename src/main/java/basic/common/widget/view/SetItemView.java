/*
 * A settings-row view that inflates one layout with these parts: a left icon, center text, right
 * text, a second right icon, a right slot holding either an arrow or a checkbox, bottom text and a
 * divider. An int mode controls whether each part is shown. The two-argument constructor reads the
 * modes from the FunItemView attributes; the public setters change them later. setMainBackground
 * picks a rounded background by the row's position in a group. The getters and setters expose the
 * child view references found during init.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.instantgame.R;

public class SetItemView extends LinearLayout {
    /**
     * Position values for setMainBackground. Any value outside 1..3 falls back to the fully
     * rounded background.
     */
    public static final int MAINBACKGROUND_ONLYONE = 0;
    public static final int MAINBACKGROUND_FIRST = 1;
    public static final int MAINBACKGROUND_MIDDLE = 2;
    public static final int MAINBACKGROUND_LAST = 3;

    public static final int LEFT_HIDEIMAGE = 0;
    public static final int LEFT_SHOWIMAGE = 1;

    /**
     * Right-slot modes: hide the whole slot, show the checkbox, or show the arrow icon.
     */
    public static final int RIGHT_HIDEALL = 0;
    public static final int RIGHT_SHOWCHECK = 1;
    public static final int RIGHT_SHOWARRAW = 2;

    public static final int SENDCONDRIGHT_HIDEIMAGE = 0;
    public static final int SENDCONDRIGHT_SHOWIMAGE = 1;

    public static final int BOTTOM_HIDETEXT = 0;
    public static final int BOTTOM_SHOWTEXT = 1;

    //主体部分
    private LinearLayout rl_funitem_main;
    //左边
    private ImageView iv_funitem_left;
    //中间
    private TextView tv_funitem_center;
    //右边
    private TextView tv_funitem_right;
    //右边第二个
    private ImageView iv_funitem_sencondright;
    //右边第一个
    private FrameLayout fl_funitem_right;
    private ImageView iv_funitem_right;
    private CheckBox cb_funitem_right;
    //底部
    private TextView tv_funitem_bottom;
    //分割线
    private View view_line;


    public SetItemView(Context context) {
        super(context);
        // The context must be assigned before init, because init inflates through this field. The
        // one-argument path applies no modes and leaves visibilities as they are in the inflated
        // layout.
        this.context=context;
        init();
    }

    public SetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
        // Attributes are read by index within the styleable: 1 is left, 3 is right, 4 is
        // second-right and 0 is bottom; index 2 is read and discarded. Missing attributes give 0,
        // which hides the left image, the whole right slot, the second-right image and the bottom
        // text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FunItemView);
        int leftConfig=typedArray.getInteger(1,0);
        int rightConfig=typedArray.getInteger(3,0);
        int sencondRightConfig=typedArray.getInteger(4,0);
        int bottomConfig=typedArray.getInteger(0,0);
        typedArray.getInteger(2,0);

        setLeftConfig(leftConfig);
        setRightConfig(rightConfig);
        setSencondRightConfig(sencondRightConfig);
        setBottomConfig(bottomConfig);

        //设置分割线
        setLineConfig(false);

    }
    /**
     * Set by both constructors and read only by init.
     */
    private Context context;

    private void init(){
        // Inflating with this as root attaches the layout's children under this LinearLayout,
        // which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(com.kx.android.farm.R.layout.view_item_set,this);
        rl_funitem_main=findViewById(com.kx.android.farm.R.id.rl_funitem_main);
        iv_funitem_left=findViewById(com.kx.android.farm.R.id.iv_funitem_left);
        tv_funitem_center=findViewById(com.kx.android.farm.R.id.tv_funitem_center);
        tv_funitem_right=findViewById(com.kx.android.farm.R.id.tv_funitem_right);
        iv_funitem_sencondright=findViewById(com.kx.android.farm.R.id.iv_funitem_sencondright);
        fl_funitem_right=findViewById(com.kx.android.farm.R.id.fl_funitem_right);
        iv_funitem_right=findViewById(com.kx.android.farm.R.id.iv_funitem_right);
        cb_funitem_right=findViewById(com.kx.android.farm.R.id.cb_funitem_right);
        tv_funitem_bottom=findViewById(com.kx.android.farm.R.id.tv_funitem_bottom);

        view_line=findViewById(com.kx.android.farm.R.id.view_line);
    }
    private OnMainClickListner onMainClickListner;
    private interface OnMainClickListner{
        void onClick(View view);
    }
    /**
     * Example: MAINBACKGROUND_MIDDLE (2) gives ic_preference_middle, while 7 or 0 both give
     * ic_preference_one.
     */
    public void setMainBackground(int backgroundType){
        if(backgroundType==MAINBACKGROUND_FIRST){
            rl_funitem_main.setBackgroundResource(com.kx.android.farm.R.drawable.ic_preference_first);
        }else if(backgroundType==MAINBACKGROUND_MIDDLE){
            rl_funitem_main.setBackgroundResource(com.kx.android.farm.R.drawable.ic_preference_middle);
        }else if(backgroundType==MAINBACKGROUND_LAST){
            rl_funitem_main.setBackgroundResource(com.kx.android.farm.R.drawable.ic_preference_last);
        }else {
            //默认为全部圆角
            rl_funitem_main.setBackgroundResource(com.kx.android.farm.R.drawable.ic_preference_one);
        }
    }
    //显示隐藏
    public void setBottomConfig(int config){
        // Only BOTTOM_SHOWTEXT shows the text; every other value uses GONE, so the row gives up
        // that space instead of leaving a blank.
        if(config==BOTTOM_SHOWTEXT){
            tv_funitem_bottom.setVisibility(VISIBLE);
        }else {
            tv_funitem_bottom.setVisibility(GONE);
        }
    }
    public void setSencondRightConfig(int config){
        // Same rule as the bottom text: only the show constant makes the icon visible, and any
        // other number hides it.
        if(config==SENDCONDRIGHT_SHOWIMAGE){
            iv_funitem_sencondright.setVisibility(VISIBLE);
        }else {
            iv_funitem_sencondright.setVisibility(GONE);
        }
    }
    public void setRightConfig(int config){
        // The arrow and checkbox share one FrameLayout. Each show mode makes the container visible
        // and sets both children, so switching between arrow and checkbox never leaves both
        // showing. Hide-all touches only the container.
        if(config==RIGHT_SHOWARRAW){
            //显示右边箭头icon
            fl_funitem_right.setVisibility(VISIBLE);
            iv_funitem_right.setVisibility(VISIBLE);
            cb_funitem_right.setVisibility(GONE);
        }else if(config==RIGHT_SHOWCHECK){
            //显示右边选择框
            fl_funitem_right.setVisibility(VISIBLE);
            cb_funitem_right.setVisibility(VISIBLE);
            iv_funitem_right.setVisibility(GONE);
        }else {
            //隐藏右边全部
            fl_funitem_right.setVisibility(GONE);
        }
    }
    public void setLeftConfig(int config){
        // Only LEFT_SHOWIMAGE shows the icon; 0 or an unknown value removes it with GONE.
        if(config==LEFT_SHOWIMAGE){
            iv_funitem_left.setVisibility(VISIBLE);
        }else {
            iv_funitem_left.setVisibility(GONE);
        }
    }
    public void setLineConfig(boolean isShow){
        if(isShow){
            view_line.setVisibility(VISIBLE);
        }else {
            view_line.setVisibility(GONE);
        }
    }
    public void setCenterText(String text){
        // Forces the center text visible even if the layout started it hidden.
        tv_funitem_center.setVisibility(VISIBLE);
        tv_funitem_center.setText(text);
    }
    public void setRightText(String text){
        // Like the center text, setting right text also forces it visible.
        tv_funitem_right.setVisibility(VISIBLE);
        tv_funitem_right.setText(text);
    }
    public void setBottomText(String text){
        // Does not change visibility, so the text appears only after
        // setBottomConfig(BOTTOM_SHOWTEXT).
        tv_funitem_bottom.setText(text);
    }

    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
        // Stores the listener and also attaches it to the checkbox, so the getter returns what the
        // checkbox is actually using.
        cb_funitem_right.setOnCheckedChangeListener(onCheckedChangeListener);
    }
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public OnMainClickListner getOnMainClickListner() {
        return onMainClickListner;
    }

    public void setOnMainClickListner(OnMainClickListner onMainClickListner) {
        this.onMainClickListner = onMainClickListner;
    }

    public LinearLayout getRl_funitem_main() {
        return rl_funitem_main;
    }

    /**
     * These setters only replace the field. Later mode and text calls act on the passed view,
     * which may not be the one inside this row's layout.
     */
    public void setRl_funitem_main(LinearLayout rl_funitem_main) {
        this.rl_funitem_main = rl_funitem_main;
    }

    public ImageView getIv_funitem_left() {
        return iv_funitem_left;
    }

    public void setIv_funitem_left(ImageView iv_funitem_left) {
        this.iv_funitem_left = iv_funitem_left;
    }

    public TextView getTv_funitem_center() {
        return tv_funitem_center;
    }

    public void setTv_funitem_center(TextView tv_funitem_center) {
        this.tv_funitem_center = tv_funitem_center;
    }

    public TextView getTv_funitem_right() {
        return tv_funitem_right;
    }

    public void setTv_funitem_right(TextView tv_funitem_right) {
        this.tv_funitem_right = tv_funitem_right;
    }

    public ImageView getIv_funitem_sencondright() {
        return iv_funitem_sencondright;
    }

    public void setIv_funitem_sencondright(ImageView iv_funitem_sencondright) {
        this.iv_funitem_sencondright = iv_funitem_sencondright;
    }

    public FrameLayout getFl_funitem_right() {
        return fl_funitem_right;
    }

    public void setFl_funitem_right(FrameLayout fl_funitem_right) {
        this.fl_funitem_right = fl_funitem_right;
    }

    public ImageView getIv_funitem_right() {
        return iv_funitem_right;
    }

    public void setIv_funitem_right(ImageView iv_funitem_right) {
        this.iv_funitem_right = iv_funitem_right;
    }

    public CheckBox getCb_funitem_right() {
        return cb_funitem_right;
    }

    public void setCb_funitem_right(CheckBox cb_funitem_right) {
        this.cb_funitem_right = cb_funitem_right;
    }

    public TextView getTv_funitem_bottom() {
        return tv_funitem_bottom;
    }

    public void setTv_funitem_bottom(TextView tv_funitem_bottom) {
        this.tv_funitem_bottom = tv_funitem_bottom;
    }
}
