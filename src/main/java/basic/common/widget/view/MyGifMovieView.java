/*
 * An image view whose measured size comes from a movie size set from outside through
 * setRealMovieWidth and setRealMovieHeight, not from its content or the parent's constraints.
 * onMeasure caps the width at the maxWidth styled attribute and scales the height by the same
 * factor, keeping the aspect ratio.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanterel.instantgame.R;

public class MyGifMovieView extends AppCompatImageView {
	private int realMovieHeight;
	private int realMovieWidth;
	private int mMeasuredMovieWidth;
	private int mMeasuredMovieHeight;

	private int maxWidth;
	public MyGifMovieView(Context context) {
		this(context, null);
	}

	public MyGifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyGifMovieView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			init(context, attrs, defStyleAttr);
	}
    public int getRealMovieWidth() {
		return realMovieWidth;
	}
	/**
	 * The new value only takes effect on the next measure pass.
	 */
	public void setRealMovieWidth(int realMovieWidth) {
		this.realMovieWidth = realMovieWidth;
	}
	public int getRealMovieHeight() {
		return realMovieHeight;
	}

	public void setRealMovieHeight(int realMovieHeight) {
		this.realMovieHeight = realMovieHeight;
	}
	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyGifMovieView);
		// Index 0 of the styleable; when unset, Integer.MAX_VALUE leaves the width uncapped.
		maxWidth = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
		a.recycle();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

		// Example: 800x600 with maxWidth 400 gives a scale of 400/800 = 0.5 and a measured size of
		// 400x300.
		int realMovieWidth=this.realMovieWidth;
		if (realMovieWidth>maxWidth) {
			realMovieWidth=maxWidth;
		}
		int realMovieHeight=this.realMovieHeight;
		// Until both sizes are set, the view falls back to its suggested minimum size.
		if((realMovieWidth == 0) || (realMovieHeight == 0)) {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}else {
			float realWidthHeight = (float) realMovieWidth / (float) this.realMovieWidth;
			int realNewHeight = (int) (realMovieHeight * realWidthHeight);
			this.mMeasuredMovieWidth=realMovieWidth;
			this.mMeasuredMovieHeight=realNewHeight;
			setMeasuredDimension(this.mMeasuredMovieWidth, this.mMeasuredMovieHeight);//不要使用父类的测量方法
		}
		
	}

	
}
