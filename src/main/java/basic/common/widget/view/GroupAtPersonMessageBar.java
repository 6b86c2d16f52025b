/*
 * Shows one notification node from GroupAtPersonController as a bar with its text and a
 * type-specific icon. The bar is hidden until setMission supplies a node, and it forwards bar and
 * close-button clicks to a single listener together with that node.
 */
package basic.common.widget.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kx.android.farm.R;

public class GroupAtPersonMessageBar extends RelativeLayout {

	private Context context;
	private TextView msgText;
	private View closeBtn;
	private ImageView icon; 
	private GroupAtPersonController.AtNode atNode;
	private OnClickMessageBarListener listener;

	private boolean isClickable = true;

	public GroupAtPersonMessageBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GroupAtPersonMessageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GroupAtPersonMessageBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Starts hidden; only setMission makes it visible.
		hideMessageBar();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_at_person_message_bar, this);
		msgText = (TextView) view.findViewById(R.id.msg);
		closeBtn = (View) view.findViewById(R.id.close);
		icon = (ImageView) view.findViewById(R.id.icon);

		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bar clicks are dropped when the node is not clickable, but the close button
				// below forwards onClose either way.
				if (listener != null && isClickable)
					listener.onClickMessageBar(atNode);
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClose(atNode);
			}
		});
	}

	/**
	 * The text is passed in already built; the node supplies only the click flag and the icon
	 * choice. Types other than AT, BROAD_CAST and INVITE leave the icon as the previous node left
	 * it.
	 */
	public void setMission(SpannableStringBuilder str, GroupAtPersonController.AtNode atNode) {
		this.atNode = atNode;
		this.isClickable = atNode.isClickable(); 
		msgText.setText(str);
		int type = atNode.getType();
		if( type == GroupAtPersonController.TYPE_AT ) {
			icon.setVisibility(View.GONE);
		} else if( type == GroupAtPersonController.TYPE_BROAD_CAST ) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.at_msg_bar_icon_broadcast);
		}  else if( type == GroupAtPersonController.TYPE_INVITE ) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.at_msg_bar_icon_invite);
		}
		showMessageBar();
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void setOnClickMessageBarListener(OnClickMessageBarListener listener) {
		this.listener = listener;
	}

	private void showMessageBar() {
		setVisibility(View.VISIBLE);
	}

	public void hideMessageBar() {
		setVisibility(View.GONE);
	}

	/**
	 * 当前消息栏事务被点击
	 * 
	 * */
	public interface OnClickMessageBarListener {
		/**
		 * Both callbacks receive the node from the last setMission, or null if none has been set
		 * yet.
		 */
		void onClickMessageBar(GroupAtPersonController.AtNode atNode);

		void onClose(GroupAtPersonController.AtNode atNode);
	}
}
