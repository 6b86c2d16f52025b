/*
 * A ViewFlipper that cycles one-line notices, one TextView per string, switching every 3 seconds
 * with the notice_in and notice_out animations. addNotice rebuilds the children from a list, and a
 * click on a notice reports its index and raw string to the registered listener. As with any
 * ViewFlipper, flipping starts only once startFlipping() is called or auto-start is set.
 */
package basic.common.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.kx.android.farm.R;

import java.util.List;

public class NoticeView extends ViewFlipper implements View.OnClickListener{

	private Context mContext;
	private List<String> mNotices;
	private OnNoticeClickListener mOnNoticeClickListener;
	public NoticeView(Context context) {
		super(context);
		init(context);
	}
	
	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.mContext = context;
		
		setFlipInterval(3000);
		// 5 dp on each side, converted to pixels for the current screen density.
		setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
		setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.notice_in));
		setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.notice_out));
	}
	
	public void addNotice(List<String> notices){
		// The list is kept, not copied, because onClick looks notices up in it by index; changing
		// it afterwards changes what clicks report.
		this.mNotices = notices;
		removeAllViews();
		for(int i = 0;i < mNotices.size();i++){
			String notice = notices.get(i);
			final TextView tv = new TextView(mContext);
			tv.setSingleLine();
			// Strings are parsed as HTML for display, while the listener receives the original
			// markup.
			tv.setText(Html.fromHtml(notice));
			tv.setTextSize(14f);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setGravity(Gravity.CENTER);
			// The index tag links each view back to its entry in mNotices.
			tv.setTag(i);
			tv.setOnClickListener(this);
			FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(tv, lp);
		}
	}
	
	@Override
	public void onClick(View v) {
		int position = (Integer)v.getTag();
		String notice = mNotices.get(position);
		// Without a listener, clicks are ignored.
		if(mOnNoticeClickListener != null){
			mOnNoticeClickListener.onNotieClick(position,notice);
		}
	}
	
	public void setOnNoticeClickListener(OnNoticeClickListener mOnNoticeClickListener){
		this.mOnNoticeClickListener = mOnNoticeClickListener;
	}
	
	public interface OnNoticeClickListener{
		public void onNotieClick(int position,String content);
	}
	
	private int dp2px(float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, mContext.getResources().getDisplayMetrics());
	}
}
