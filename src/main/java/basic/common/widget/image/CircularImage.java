/*
 * Image view built on RoundedImageView that crops to a circle or a lightly rounded square, chosen
 * through getDefaultRadius. onDraw layers up to four things in order: an optional grey
 * placeholder, the image from super, a pair of coloured arcs on the border, and a bottom cover
 * band with centred text. Setters only change state, and the next draw reads it.
 */
package basic.common.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.kx.android.farm.R;

/**
 * 圆形图片
 * ImageView内部切割出方形图片, 实现圆形.
 * 支持两种功能，1.设置圆角，2.设置描边,和自带PieView类似，显示二级进度条。
 * 
 */
public class CircularImage extends RoundedImageView{
	/**
	 * Arc colours: the power arc grows left from the top, and the range arc grows right.
	 */
	private static final int COLOR_POWER = 0xff1BB7C2; //颜色力量
	private static final int COLOR_RANGE = 0xffEC344D; //颜色范围

	public static final int DEFAULT_STROKE_COLOR_RES = com.kx.android.farm.R.color.gray;
	public static final int DEFAULT_STROKE_WIDTH = 2;
	public static final int CIRCLE_RADIUS =  10;

	/**
	 * true selects radius 10000; false selects 10.
	 */
	private boolean isGoodCircle = true;
	private int coverColor;
	/**
	 * Cover band height in pixels; 0 means it is recomputed on the next draw, and clearCover
	 * resets it to 0.
	 */
	private int coverBgHeight = 0;
	private Paint paint;
	private Context context;
	@ColorInt private int textColor;
	private float fontHeight = 0;
	private float textSizePx = 0;
	private String text = "";
	private boolean isShowCover = false;

	private RectF twoPowerDisplayRectF;
	private Paint twoPowerDisplayPaint;
	private double power;
	private double range;
	private boolean enableTwoPowerDisplay = false;

	private boolean needPlaceHolder = false;

	private static final float COVER_BG_HEIGHT_PERCENT = 0.4f;

	public CircularImage(Context context) {
		super(context);
		init(context, null);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		this.context = context;
		
		// Without attrs the view keeps the circular default and its scale type is not forced to
		// CENTER_CROP.
		if(attrs == null){
			cornerRadius = getDefaultRadius();
			paint = new Paint();
			return;
		}
		
		// Styleable index 0 is read as the circle flag, defaulting to true.
		TypedArray a = context.obtainStyledAttributes(attrs, com.lanterel.instantgame.R.styleable.CircularImage);
		isGoodCircle = a.getBoolean(0, true);
		
		cornerRadius = getDefaultRadius();
		
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		a.recycle();
		
		paint = new Paint();
	}

	public void setNeedPlaceHolder(boolean needPlaceHolder){
		this.needPlaceHolder = needPlaceHolder;
		postInvalidate();
	}

	public void enableStroke(){
		enableStroke(DEFAULT_STROKE_WIDTH, DEFAULT_STROKE_COLOR_RES);
	}

	public void enableStroke(float strokeWidth, int strokeColorRes) {
		// Turning on the stroke also turns on arc drawing; disableStroke sets the width to 0 and
		// turns arcs off.
		enableTwoPowerDisplay = true;
		setBorderWidth(strokeWidth);
		setBorderColor(context.getResources().getColor(strokeColorRes));
	}

	public void disableStroke(){
		setBorderWidth(0);
		enableTwoPowerDisplay = false;
	}
	
	/**
	 * 设置是否裁切成圆形，true表示裁切，false表示不裁切
	 * @param isGoodCircle  
	 */
	public void setGoodCircle(boolean isGoodCircle) {
		this.isGoodCircle = isGoodCircle;
		// No invalidate here, so the new radius shows on the next draw.
		cornerRadius = getDefaultRadius();
	}

	public void setCoverColorAndText(@ColorInt int coverColor,String text,@ColorInt int textColor){
		this.coverColor = coverColor;
		this.textColor = textColor;
		// The shared paint becomes a filled, anti-aliased paint; the cover stays on until
		// clearCover.
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		this.text = text;
		isShowCover = true;
	}

	public void clearCover(){
		isShowCover = false;
		coverBgHeight = 0;
	}

	private void showTwoPowerDisplay(Canvas canvas) {
		if(twoPowerDisplayRectF == null){
			// Built on the first arc draw from the current size and border width, inset by half
			// the border so the stroke stays inside the view, and kept for later draws.
			twoPowerDisplayRectF = new RectF(0 + (float)getBorderWidth() / 2, 0 + (float)getBorderWidth() / 2, getWidth() - (float)getBorderWidth() / 2, getHeight() - (float)getBorderWidth() / 2);
		}

		if(twoPowerDisplayPaint == null){
			twoPowerDisplayPaint = new Paint();
			twoPowerDisplayPaint.setStyle(Paint.Style.STROKE);
			twoPowerDisplayPaint.setAntiAlias(true);
		}

		twoPowerDisplayPaint.setStrokeWidth(getBorderWidth());

		twoPowerDisplayPaint.setColor(COLOR_POWER);
		// A fraction of 1.0 maps to 180 degrees. Power 0.5 gives 90, so the arc runs from 180
		// (left) clockwise to 270 (top); range 0.5 runs from 270 to 360 (right).
		float powerAngle = (float)(power * 180);
		canvas.drawArc(twoPowerDisplayRectF, 270 - powerAngle, powerAngle, false, twoPowerDisplayPaint);

		twoPowerDisplayPaint.setColor(COLOR_RANGE);
		float rangeAngle = (float)(range * 180);
		canvas.drawArc(twoPowerDisplayRectF, 270, rangeAngle, false, twoPowerDisplayPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		if(needPlaceHolder){
			// Filled before super draws, so the grey only shows where the image is absent or
			// transparent.
			canvas.drawColor(0xffD9D9D9);
		}

		super.onDraw(canvas);

		if(enableTwoPowerDisplay){
			showTwoPowerDisplay(canvas);
		}

		if(!isShowCover) return;

		// Computed once: a height of 100 gives a 40 px band and 24 px text.
		if (coverBgHeight == 0){
			coverBgHeight = (int) (getHeight() * COVER_BG_HEIGHT_PERCENT);
			textSizePx = coverBgHeight * 0.6f;
			paint.setTextSize(textSizePx);
			paint.setTextAlign(Paint.Align.CENTER);
		}

		paint.setColor(coverColor);
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(bitmap);
		paint.setStyle(Paint.Style.FILL);
		// On an offscreen bitmap, radii are size*radius/100: 100 px wide gives 10000 in circle
		// mode (fully round) and 10 otherwise.
		canvas1.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getWidth() * getDefaultRadius() / 100, getHeight()*getDefaultRadius() / 100, paint); // 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
		// DST_OUT erases everything above the band, leaving only the bottom strip inside the
		// rounded shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas1.drawRect(new RectF(0, 0, getWidth(), getHeight() - coverBgHeight), paint);
		paint.setXfermode(null);
		paint.setColor(textColor);
		int top = getHeight()-coverBgHeight;
		int bottom = getHeight();
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
		// Centres text vertically in the band. With top -20 and bottom 5, the total is 25 and the
		// offset 7.5; a band from 60 to 100 centres at 80, so the baseline sits at 87.5.
		float offsetY = (fontTotalHeight / 2) - fontMetrics.bottom;
		float newY = top + (bottom-top)/2.0f + offsetY;
		canvas1.drawText(text, getWidth() / 2, newY, paint);
		canvas1.drawBitmap(bitmap, 0, 0, paint);
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}

	@Override
	protected float getDefaultRadius() {
		return isGoodCircle ? 10000f : 10f;
	}

	public void setArcData(double power,double range) {
		// Each call resets the border width and colour to the defaults via enableStroke; it does
		// not invalidate.
		enableStroke();
		this.power = power;
		this.range = range;
	}
}
