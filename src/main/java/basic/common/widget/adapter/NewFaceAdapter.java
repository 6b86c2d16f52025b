/*
 * A RecyclerView version of the face grid adapter built on BaseQuickAdapter. The type passed at
 * construction fixes both the row layout and how convert binds each item: a drawable, emoji text
 * or a delete drawable, or an image loaded by file path through Glide. Each bind also wires the
 * cell's parent layout to an optional OnItemClickLongClickListener for taps, long presses and the
 * end of a touch. reCalculateIconSize updates the stored normal height and padding from a measured
 * panel height.
 */
package basic.common.widget.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.config.Constants;
import basic.common.model.FaceObject;
import basic.common.util.ImageUrlUtil;
import basic.common.util.PixelUtil;
import basic.common.util.StrUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kx.android.farm.R;

import java.util.List;

public class NewFaceAdapter extends BaseQuickAdapter<FaceObject, BaseViewHolder> {
    /**
     * Fixed at construction; it picks both the row layout and the binding branch in convert.
     */
    private int type = 1;
    private Context context;
    /**
     * Optional. While it is null, taps and touches are ignored and long presses return false.
     */
    private OnItemClickLongClickListener listener;

    /**
     * Working sizes in dip. reCalculateIconSize overwrites the normal height and padding from the
     * measured view height.
     */
    private int currentWidthFaceNormalByDip = WIDTH_STANDARD_FACE_NORMAL_BY_DIP;
    private int currentHeightFaceNormalByDip = HEIGHT_STANDARD_FACE_NORMAL_BY_DIP;
    private int currentPaddingFaceNormalByDip = PADDING_STANDARD_FACE_NORMAL_BY_DIP;
    private int currentMarginFaceNormalByDip = MARGIN_STANDARD_FACE_NORMAL_BY_DIP;

    private int currentWidthFaceGifByDip = WIDTH_STANDARD_FACE_GIF_BY_DIP;
    private int currentHeightFaceGifByDip = HEIGHT_STANDARD_FACE_GIF_BY_DIP;
    private int currentPaddingFaceGifByDip = PADDING_STANDARD_FACE_GIF_BY_DIP;

    /** 笑脸面板高度, 单位:dip */
    private static final int HEIGHT_FACE_PANEL_HEIGHT_BY_DIP = 241;

    /** 面板中除表情行以外占用的高度, 单位:dip */
    private static final int HEIGHT_FACE_PANEL_HEIGHT_BY_LINE = 20;

    /** 一般笑脸控件标准宽度, 单位:dip */
    private static final int WIDTH_STANDARD_FACE_NORMAL_BY_DIP = 45;
    /** 一般笑脸控件标准高度, 单位:dip */
    private static final int HEIGHT_STANDARD_FACE_NORMAL_BY_DIP = 55;
    /** 一般笑脸控件标准padding值, 单位:dip */
    private static final int PADDING_STANDARD_FACE_NORMAL_BY_DIP = 4;
    /**
     * Top margin in dip, which is subtracted from each row's height when recalculating.
     */
    private static final int MARGIN_STANDARD_FACE_NORMAL_BY_DIP = 10;

    /** gif笑脸图片标准宽度, 单位:dip */
    private static final int WIDTH_STANDARD_FACE_GIF_BY_DIP = 58;
    /** gif笑脸图片标准高度, 单位:dip */
    private static final int HEIGHT_STANDARD_FACE_GIF_BY_DIP = 80;
    /** gif笑脸图片标准padding值, 单位:dip */
    private static final int PADDING_STANDARD_FACE_GIF_BY_DIP = 4;

    /** 标准界面高度, 单位:dip */
    private static final int HEIGHT_STANDARD_WHOLE_VIEW_BY_DIP = 298;

    /**
     * Static because it is evaluated as an argument in the constructor chain, before the instance
     * exists. Types outside 1 to 3 fall back to layout 1.
     */
    private static int switcherLayoutId(int type) {
        if (type == 1) {
            return R.layout.im_smiley_item_1;
        } else if (type == 2) {
            return R.layout.im_smiley_item_2;
        } else if (type == 3) {
            return R.layout.im_smiley_item_3;
        } else {
            return R.layout.im_smiley_item_1;
        }
    }

    /**
     * Example: for a view about 258 dip tall, addition = 40 and gridHeight = 241 - 40 - 20 = 181.
     * With three rows, 181 / 3 = 60, so the height is 60 - 1 - 10 = 49 dip. A height of 0 falls
     * back to the 298 dip standard.
     */
    private void reCalculateIconSizeNew(int viewHeight) {
        if (viewHeight == 0)
            viewHeight = PixelUtil.dp2px(context, 298);
        int addition = HEIGHT_STANDARD_WHOLE_VIEW_BY_DIP - PixelUtil.px2dp(context, viewHeight);
        int gridHeight = HEIGHT_FACE_PANEL_HEIGHT_BY_DIP - addition - HEIGHT_FACE_PANEL_HEIGHT_BY_LINE;
        int line = 3;
        if (type == 3)
            line = 2;
        currentPaddingFaceNormalByDip = 2;
        currentHeightFaceNormalByDip = gridHeight / line - 1 - currentMarginFaceNormalByDip;
    }

    /**
     * 重新计算笑脸图片大小
     *
     * @param viewHeight 实际界面高度, 单位:pix
     */
    public void reCalculateIconSize(int viewHeight) {
        reCalculateIconSizeNew(viewHeight);
    }

    /**
     * The row layout is derived from type through switcherLayoutId.
     */
    public NewFaceAdapter(Context context, List<FaceObject> data, int type) {
        this(context, data, type, switcherLayoutId(type));
        this.context = context;
        this.type = type;
    }


    public NewFaceAdapter(Context context, List<FaceObject> data) {
        this(context, data, 1);
    }

    /**
     * A caller-supplied layout must contain item_iv_face_parent, which is used for every bind. It
     * also needs item_iv_face for types 1 to 3 and item_tv_face for type 2.
     */
    public NewFaceAdapter(Context context, List<FaceObject> data, int type, int layoutResId) {
        super(layoutResId, data);
        this.context = context;
        this.type = type;
    }

    public void setListener(OnItemClickLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FaceObject emoji) {
        // BaseViewHolder.getView returns null for an id the layout lacks, so tv_face can be used
        // only with the type 2 layout.
        ImageView iv_face = helper.getView(R.id.item_iv_face);
        TextView tv_face = helper.getView(R.id.item_tv_face);
        RelativeLayout iv_face_parent = helper.getView(R.id.item_iv_face_parent);
        int type = this.type;
        if (type == 1) {
            if (emoji.getResourceId() == R.drawable.selector_face_delete) {
                iv_face.setImageResource(emoji.getResourceId());
            } else if (emoji.getResourceId() == 0) {
                // Resource id 0 marks an empty slot, which is shown as transparent.
                iv_face.setImageResource(R.color.transparent);
            } else {
                iv_face.setImageResource(emoji.getResourceId());
            }
        } else if (type == 2) {
            if (emoji.getResourceId() == R.drawable.selector_face_delete) {
                iv_face.setImageResource(R.drawable.selector_face_delete);
                iv_face.setVisibility(View.VISIBLE);
                tv_face.setVisibility(View.GONE);
            } else {
                tv_face.setText(emoji.getEmoji());
                iv_face.setVisibility(View.GONE);
                tv_face.setVisibility(View.VISIBLE);
                // The hidden image is cleared too, so a reused holder does not keep the delete
                // icon.
                iv_face.setImageResource(R.color.transparent);
            }
        } else if (type == 3) {
            if (StrUtil.isNotEmpty(emoji.getFilePath())) {
                // Still images use the middle-size logo URL and crop to fill. File type 2 (gif)
                // uses the full picture URL on DOMAIN_PIC and fits inside instead.
                String url = ImageUrlUtil.getMiddleLogo(emoji.getFilePath());
                iv_face.setScaleType(ImageView.ScaleType.CENTER_CROP);
                //gif
                if (emoji.getFileType() == 2) {
                    url = ImageUrlUtil.formatPic(emoji.getFilePath(), Constants.DOMAIN_PIC);
                    iv_face.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                RequestOptions glideOptions = new RequestOptions();
                // Glide shows the placeholder while loading and the error drawable if the load
                // fails.
                glideOptions.placeholder(R.drawable.app_default_search_logo)
                        .error(R.drawable.app_default_search_logo_false);
                Glide.with(context).load(url).apply(glideOptions).into(iv_face);
            } else {
                // With no file path the cell is blanked and the scale type reset, since a reused
                // holder may still carry CENTER_INSIDE from a gif.
                iv_face.setImageResource(R.color.transparent);
                iv_face.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        if (type == 1 || type == 3) {
            reSizeFaceIcon(iv_face_parent, iv_face, this.type);
        } else if (type == 2) {
            reSizeFaceIcon(iv_face_parent, tv_face, this.type);
        }
        // Listeners are set again on every bind because holders are reused. Each closure captures
        // this bind's item, while the long press reads the adapter position at the moment of the
        // press.
        iv_face_parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    return listener.onItemLongClick(emoji, iv_face_parent, helper.getAdapterPosition());
                return false;
            }
        });
        iv_face_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(emoji);
            }
        });
        // Returns false so the event still reaches click and long-click handling. Both UP and
        // CANCEL report the end of a press, so the listener hears of it even when the gesture is
        // aborted.
        iv_face_parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (listener != null)
                        listener.onTouchUp();
                }
                return false;
            }
        });
    }

    private void reSizeFaceIcon(RelativeLayout rl, View iv, int type) {
    }

    /**
     * Callbacks for one face cell: a plain tap, a long press with the cell view and its adapter
     * position, and the end of any touch. The long-press return value tells the view whether the
     * press was consumed.
     */
    public interface OnItemClickLongClickListener {
        void onTouchUp();

        boolean onItemLongClick(FaceObject item, View view, int position);

        void onItemClick(FaceObject emoji);
    }

}
