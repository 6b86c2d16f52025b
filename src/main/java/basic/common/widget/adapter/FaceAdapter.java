/*
 * Adapts a list of face items into grid cells in one of three modes, chosen by an int type. Mode 1
 * shows a drawable, mode 2 shows emoji text or a delete drawable, and mode 3 loads an image by
 * file path through Glide. reCalculateIconSize derives the normal cell height from the measured
 * panel height and stores it in the adapter's working size fields. getView reads those fields when
 * it resizes each bound cell, so the recalculation has to run before rows are built for the new
 * height to show; until then the standard 55 dip is used.
 */
package basic.common.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.kx.android.farm.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter{

	/**
	 * Layout and binding mode: 1 shows a drawable, 2 shows emoji text or a delete drawable, 3
	 * loads an image by file path. Any other value inflates layout 1 and binds nothing.
	 */
	private int type = 1;
	private Context context;
	private LayoutInflater inflater;
	private List<FaceObject> data;

	/**
	 * Working sizes in dip, starting at the standard values below. reCalculateIconSize overwrites
	 * the normal height and padding, and reSizeFaceIcon reads the height and margin.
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
	 * Top margin in dip placed above each type 1 or 2 face, and also subtracted from each row's
	 * height when recalculating.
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
	 * 重新计算笑脸图片大小
	 * 
	 * @param viewHeight
	 *            实际界面高度, 单位:pix
	 */
	public void reCalculateIconSize(int viewHeight) {
		reCalculateIconSizeNew(viewHeight);
	}

	private void reCalculateIconSizeNew(int viewHeight) {
		// A zero height, as from a view not yet measured, falls back to the 298 dip standard, so
		// addition is about 0.
		if(viewHeight == 0)
			viewHeight = PixelUtil.dp2px(context,298);
		// How many dip the real view is shorter than the standard. A taller view gives a negative
		// value and therefore a taller grid.
		int addition = HEIGHT_STANDARD_WHOLE_VIEW_BY_DIP - PixelUtil.px2dp(context,viewHeight);
		int gridHeight = HEIGHT_FACE_PANEL_HEIGHT_BY_DIP - addition - HEIGHT_FACE_PANEL_HEIGHT_BY_LINE;
		// Type 3 images are laid out in two rows, the other types in three.
		int line = 3;
		if(type == 3)
			line = 2;
		currentPaddingFaceNormalByDip = 2;
		// Example with the fallback height: gridHeight = 241 - 0 - 20 = 221, and 221 / 3 = 73 by
		// integer division, so the height becomes 73 - 1 - 10 = 62 dip. With type 3 it is 110 - 1
		// - 10 = 99 dip.
		currentHeightFaceNormalByDip = gridHeight / line - 1 - currentMarginFaceNormalByDip;
	}

	public FaceAdapter(Context context, List<FaceObject> data, int type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.type = type;
	}
	
	public FaceAdapter(Context context, List<FaceObject> data) {
		this(context, data, 1);
	}
	
	/**
	 * 笑脸控件尺寸重新调整
	 * 
	 * @param rl
	 *      - 笑脸控件的父布局
	 * @param iv
	 *      - 笑脸控件
	 * @param type
	 *      - 笑脸类型
	 */
	private void reSizeFaceIcon(RelativeLayout rl, View iv,int type) {
		// Of these values, only the height and, for types 1 and 2, the top margin reach the layout
		// params below.
		int width = 0, height = 0, padding = 0 ,margin = 0;
		
		if (type == 1 || type == 2) {
			width = currentWidthFaceNormalByDip;
			height = currentHeightFaceNormalByDip;
			padding = currentPaddingFaceNormalByDip;
			margin = currentMarginFaceNormalByDip;
		} else{
			width = currentWidthFaceGifByDip;
			height = currentHeightFaceGifByDip;
			padding = currentPaddingFaceGifByDip;
		}
		
		// The face view must sit directly in a RelativeLayout, or this cast throws
		// ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		params.height = PixelUtil.dp2px(context, height); // 设置高度
		
		if (type == 1 || type == 2) {
			params.setMargins(0, PixelUtil.dp2px(context, margin), 0, 0); // 设置上边距
		}

		iv.setLayoutParams(params);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row's views after a single findViewById pass. tv_face is set only for type 2, and
	 * iv_face is null for types outside 1 to 3.
	 */
	class ViewHolder{
		private RelativeLayout iv_face_parent;
		private ImageView iv_face;
		private TextView tv_face;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceObject emoji = data.get(position);

		ViewHolder holder;

		// Each new row inflates the layout for the current type and stores its holder as the view
		// tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			int type = this.type;
			if (type == 1) {
				convertView = inflater.inflate(R.layout.im_smiley_item_1, null);
				holder.iv_face = (ImageView) convertView.findViewById(R.id.item_iv_face);
			}else if(type == 2){
				convertView = inflater.inflate(R.layout.im_smiley_item_2, null);
				holder.tv_face = (TextView) convertView.findViewById(R.id.item_tv_face);
				holder.iv_face = (ImageView) convertView.findViewById(R.id.item_iv_face);
			}else if(type == 3){
				convertView = inflater.inflate(R.layout.im_smiley_item_3, null);
				holder.iv_face = (ImageView) convertView.findViewById(R.id.item_iv_face);
			}else{
				convertView = inflater.inflate(R.layout.im_smiley_item_1, null);
			}
			holder.iv_face_parent = (RelativeLayout) convertView.findViewById(R.id.item_iv_face_parent);
				
            convertView.setTag(holder);
        } else {
			// A recycled view asked for position 0 is returned without rebinding, so it keeps
			// whatever item it last showed.
			if (position == 0) {
				return convertView;
			}
            holder = (ViewHolder) convertView.getTag();
        }

		int type = this.type;
		if (type == 1) {
			if(emoji.getResourceId() == R.drawable.selector_face_delete){
				holder.iv_face.setImageResource(emoji.getResourceId());
			}else if(emoji.getResourceId() == 0){
				// Resource id 0 marks an empty slot, which is shown as transparent.
				holder.iv_face.setImageResource(R.color.transparent);
			}else{
				holder.iv_face.setImageResource(emoji.getResourceId());
			}
		}else if (type == 2) {
			if(emoji.getResourceId() == R.drawable.selector_face_delete){
				holder.iv_face.setImageResource(R.drawable.selector_face_delete);
				holder.iv_face.setVisibility(View.VISIBLE);
				holder.tv_face.setVisibility(View.GONE);
			}else {
				holder.tv_face.setText(emoji.getEmoji());
				holder.iv_face.setVisibility(View.GONE);
				holder.tv_face.setVisibility(View.VISIBLE);
				// The hidden image is cleared too, so a recycled row does not keep the delete
				// icon.
				holder.iv_face.setImageResource(R.color.transparent);
			}
		}else if(type == 3){
			if(StrUtil.isNotEmpty(emoji.getFilePath())){
				// Still images use the middle-size logo URL and crop to fill. File type 2 (gif)
				// uses the full picture URL on DOMAIN_PIC and fits inside instead.
				String url = ImageUrlUtil.getMiddleLogo(emoji.getFilePath());
				holder.iv_face.setScaleType(ImageView.ScaleType.CENTER_CROP);
				//gif
				if(emoji.getFileType() == 2){
					url = ImageUrlUtil.formatPic(emoji.getFilePath(), Constants.DOMAIN_PIC);
					holder.iv_face.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
				RequestOptions glideOptions = new RequestOptions();
				// Glide shows the placeholder while loading and the error drawable if the load
				// fails.
				glideOptions .placeholder(R.drawable.app_default_search_logo)
					.error(R.drawable.app_default_search_logo_false);
				Glide.with(context).load(url).apply(glideOptions) .into(holder.iv_face);
			}else{
				// With no file path the cell is blanked and the scale type reset, since a recycled
				// view may still carry CENTER_INSIDE from a gif.
				holder.iv_face.setImageResource(R.color.transparent);
				holder.iv_face.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}

		if (type == 1 || type == 3) {
			reSizeFaceIcon(holder.iv_face_parent, holder.iv_face, this.type);
		} else if (type == 2) {
			// Type 2 resizes both the text and the image view, because either one may be the
			// visible one.
			reSizeFaceIcon(holder.iv_face_parent, holder.tv_face, this.type);
			reSizeFaceIcon(holder.iv_face_parent, holder.iv_face, this.type);
		}
		return convertView;
	}

}
