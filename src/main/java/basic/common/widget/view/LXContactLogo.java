/*
 * Round contact avatar that inflates a layout holding the avatar image, a border image and a
 * gender badge. Every initContactLogo overload funnels into the seven-argument version with
 * defaults. That version loads the avatar through GlideImgManager, shows a badge by gender code,
 * installs click and long-click handlers, and can resize the views in dp. Clicks go to a
 * ClickListener when one is set; otherwise they open a group member or contact screen through
 * LXUtil. roomId, srcRoomId and sourceType are read at click time, so setters called after init
 * still take effect.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import basic.common.util.GlideImgManager;
import basic.common.util.LXUtil;
import basic.common.util.PixelUtil;
import basic.common.util.StrUtil;
import basic.common.widget.image.CircularImage;

import com.kx.android.farm.R;

public class LXContactLogo extends RelativeLayout {

    public static final boolean DEBUG = true;
    public static final String TAG = "lxcontactlogo";


    /**
     * Always this view itself; reBuildLogo resizes it as the outer frame.
     */
    private RelativeLayout logoFrame;
    protected CircularImage logo;

    protected CircularImage border;

    protected ImageView iv_gender_contact;
    public Context mContext;

    private ClickListener mClickListener;
    private LongClickListener mLongClickListener;

    /**
     * Source room passed to LXUtil.seeContact when roomId is 0.
     */
    private long srcRoomId;
    /**
     * Group room id; when it is nonzero, a click opens the group member view instead of the
     * contact view.
     */
    private long roomId;

    /**
     * Default source type forwarded to LXUtil.seeContact until setSourceType replaces it.
     */
    private String sourceType="5";

    public ClickListener getmClickListener() {
        return mClickListener;
    }

    public void setmClickListener(ClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public LongClickListener getmLongClickListener() {
        return mLongClickListener;
    }

    public void setmLongClickListener(LongClickListener mLongClickListener) {
        this.mLongClickListener = mLongClickListener;
    }

    public LXContactLogo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout's children to this view so the lookups below resolve here.
        inflater.inflate(R.layout.cus_contact_logo, this);

        logoFrame = this;
        logo = (CircularImage) findViewById(R.id.img_contact_logo);
        border = (CircularImage) findViewById(R.id.img_contact_corner);
        iv_gender_contact = (ImageView) findViewById(R.id.iv_gender_contact);
    }


    /**
     * The shorter constructors chain to the three-argument one, passing null attributes and style
     * 0.
     */
    public LXContactLogo(Context context) {
        this(context, null);
    }

    public LXContactLogo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * 初始化一个简单的imageView
     *
     * @param drawableId
     */
    public void initForSimpleImageView(int drawableId) {
        // This keeps the plain image from reacting to taps. A later initContactLogo that installs
        // a click listener makes the view clickable again, as setOnClickListener does in Android.
        setClickable(false);
        logo.setImageResource(drawableId);
    }

    /**
     * 传入群的roomId
     *
     * @param roomId
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }


    /**
     * 初始化联系人对象
     *
     * @param accountId              联系人ID
     * @param avatar                 头像
     * @param showBorder             是否显示边框
     * @param imageSize              头像尺寸
     * @param isOnclickShowContactor 是否点击显示联系人
     * @param gender                 性别
     */
    public void initContactLogo(long srcRoomId,final long accountId, String avatar, boolean showBorder, int imageSize, boolean isOnclickShowContactor, int gender) {
        this.srcRoomId = srcRoomId;

        // A non-empty avatar is loaded through GlideImgManager with default_logo passed for both
        // drawable arguments; otherwise default_logo is shown directly.
        if (StrUtil.isNotEmpty(avatar)) {

            GlideImgManager.getInstance().showImg(mContext, logo, avatar, R.mipmap.default_logo, R.mipmap.default_logo);
        } else {
            GlideImgManager.getInstance().showImg(mContext, logo, R.mipmap.default_logo);
        }
        if (showBorder) {
            border.setVisibility(View.GONE);
        } else {
            border.setVisibility(View.GONE);
        }

        // Gender 1 shows the boy badge and 2 the girl badge. Any other value, including the 0
        // passed by most overloads, hides the badge.
        if (gender == 1) {
            iv_gender_contact.setVisibility(View.VISIBLE);
            iv_gender_contact.setImageResource(R.mipmap.icon_gender_boy);
        } else if (gender == 2) {
            iv_gender_contact.setVisibility(View.VISIBLE);
            iv_gender_contact.setImageResource(R.mipmap.icon_gender_girl);
        } else {
            iv_gender_contact.setVisibility(View.GONE);
        }

        // When isOnclickShowContactor is false, no listener is touched here, so listeners from an
        // earlier call stay on the view.
        if (isOnclickShowContactor) {
            // This branch and the click branch further down have complementary conditions, so
            // exactly one click listener is installed. The open-contact one is used only for a
            // positive accountId with no ClickListener set yet.
            if (accountId > 0 && mClickListener == null) {
                setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            // mClickListener is checked again at click time because
                            // setmClickListener may be called after init.
                            if (mClickListener != null) {
                                mClickListener.onClick();
                            } else {
                                // roomId is read at click time, so a setRoomId call after init
                                // decides between the group member view and the contact view.
                                if (roomId != 0) {
                                    LXUtil.seeGroupMember(mContext, roomId, accountId);
                                } else {
                                    LXUtil.seeContact(mContext, LXContactLogo.this.srcRoomId, accountId,sourceType);
                                }
                            }
                        } catch (Exception e) {
                            // An exception from the ClickListener or the LXUtil navigation is
                            // printed and swallowed here instead of propagating out of the click.
                            e.printStackTrace();
                        }
                    }
                });
            }


            // Whenever this listener is installed, long presses are consumed. With a non-positive
            // accountId and no LongClickListener, nothing else happens.
            if (accountId <= 0 || mLongClickListener != null) {
                setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (mLongClickListener != null) {
                            mLongClickListener.onLongClick();
                        }
                        return true;
                    }
                });
            }
            // The open-contact click installed above is kept.
            if (accountId <= 0 || mClickListener != null) {
                // This listener only forwards to mClickListener, so with a non-positive accountId
                // a click never opens a contact screen.
                setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mClickListener != null) {
                            mClickListener.onClick();
                        }
                    }
                });
            }
        }
        // An imageSize of 0, which all the shorter overloads pass, leaves the layout sizes
        // untouched.
        if (imageSize > 0) {
            reBuildLogo(imageSize, imageSize);
        }

    }

    public long getSrcRoomId() {
        return srcRoomId;
    }

    public void setSrcRoomId(long srcRoomId) {
        this.srcRoomId = srcRoomId;
    }

    public void initContactLogo(final long accountId, String avatar, int gender) {
        initContactLogo(0, accountId, avatar, true, 0, true, gender);
    }

    /**
     * 初始化 联系人的Logo
     *
     * @param accountId 联系人的ID
     * @param avatar    联系人的头像
     */
    public void initContactLogo(final long accountId, String avatar) {
        initContactLogo(0, accountId, avatar, true, 0, true, 0);
    }

    public void initContactLogo(long srcRoomId,final long accountId, String avatar) {
        initContactLogo(srcRoomId,accountId, avatar, true, 0, true, 0);
    }


    /**
     * @param accountId  联系人的ID
     * @param avatar     联系人的头像
     * @param showBorder 是否显示边框
     */
    public void initContactLogo(long srcRoomId,final long accountId, String avatar, boolean showBorder) {
        initContactLogo(srcRoomId,accountId, avatar, showBorder, 0, true, 0);
    }

    public void initContactLogo(final long accountId, String avatar, boolean showBorder) {
        initContactLogo(0, accountId, avatar, showBorder, 0, true, 0);
    }

    /**
     * @param accountId   联系人的ID
     * @param avatar      联系人的头像
     * @param showBorder  是否需要边框
     * @param clickEnable 是否可以点击
     */
    public void initContactLogo(long srcRoomId,final long accountId, String avatar, boolean showBorder, boolean clickEnable) {
        initContactLogo(srcRoomId, accountId, avatar, showBorder, 0, clickEnable, 0);
    }

    /**
     * 初始化 联系人的Logo
     *
     * @param accountId   联系人的ID
     * @param avatar      联系人的头像URI
     * @param showBorder  是否需要边框
     * @param clickEnable 是否可以点击
     */
    public void initContactLogo(long srcRoomId,final long accountId, String avatar, boolean showBorder, boolean clickEnable, int gender) {
        initContactLogo(srcRoomId, accountId, avatar, showBorder, 0, clickEnable, gender);
    }

    /**
     * 重建logo
     *
     * @param logoWidth
     * @param logoHeight
     */
    private void reBuildLogo(int logoWidth, int logoHeight) {
        // Each size is converted from dp separately. For example, imageSize 40 gives the logo
        // 40dp, the border 45dp and the whole view 50dp, leaving 5dp around the logo on each side.
        int pxLogoWidth = PixelUtil.dp2px(mContext, logoWidth);
        int pxLogoHeight = PixelUtil.dp2px(mContext, logoHeight);

        int pxFrameWidh = PixelUtil.dp2px(mContext, logoWidth + 5);
        int pxFrameHeigth = PixelUtil.dp2px(mContext, logoHeight + 5);

        int realWidth = PixelUtil.dp2px(mContext, logoWidth + 5 + 5);
        int realHeight = PixelUtil.dp2px(mContext, logoHeight + 5 + 5);

        FrameLayout.LayoutParams logoParam = new FrameLayout.LayoutParams(pxLogoWidth, pxLogoHeight);
        logoParam.gravity = Gravity.CENTER;
        logo.setLayoutParams(logoParam);

        FrameLayout.LayoutParams bolderParam = new FrameLayout.LayoutParams(pxFrameWidh, pxFrameHeigth);

        border.setLayoutParams(bolderParam);

        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
        // The outer size replaces this view's own layout params with RelativeLayout params.
        logoFrame.setLayoutParams(frameParams);
    }


    public CircularImage getBorder() {
        return border;
    }

    /**
     * Only the field reference is swapped; the inflated view stays in the layout, and later calls
     * act on the new object.
     */
    public void setBorder(CircularImage border) {
        this.border = border;
    }

    public CircularImage getLogo() {
        return logo;
    }

    public void setLogo(CircularImage logo) {
        this.logo = logo;
    }

    /**
     * When set, it replaces the built-in contact navigation on click.
     */
    public interface ClickListener {
        void onClick();
    }

    /**
     * Called from the long-click handler, which is installed for a non-positive accountId or when
     * this listener was set before init.
     */
    public interface LongClickListener {
        void onLongClick();
    }
}
