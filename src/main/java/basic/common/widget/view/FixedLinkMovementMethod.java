/*
 * Routes taps on ClickableSpan links in a TextView and tells short taps from long presses. On
 * ACTION_DOWN over a link it selects the span's text, records the time and posts a delayed message
 * carrying the span. On ACTION_UP it removes that message and calls the span's onClick if less
 * than CLICK_DELAY has passed. If the finger stays down longer, the static handler calls
 * performLongClick on the span. The handler is created only in getInstance, so the method must be
 * obtained there first.
 */
package basic.common.widget.view;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class FixedLinkMovementMethod extends LinkMovementMethod {

	private static Handler handler;
	private static final long CLICK_DELAY = 500; // 设置长按时间 0.5秒
	private long lastClickTime;

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Turns view coordinates into layout coordinates by removing padding and adding the
			// scroll offset.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

			if (link.length != 0) {
				// A tap counts when the offset lies inside the first span's range, or when x is
				// not past the horizontal position of that offset.
				if (off >= buffer.getSpanStart(link[0]) && off < buffer.getSpanEnd(link[0])
						|| !(x > layout.getPrimaryHorizontal(off))) {

					if (action == MotionEvent.ACTION_UP) {
						handler.removeMessages(0);
						if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY) {
							link[0].onClick(widget);
						}
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
						lastClickTime = System.currentTimeMillis();
						Message msg = new Message();
						msg.what = 0;
						msg.obj = link[0];
						handler.removeMessages(0);
						handler.sendMessageDelayed(msg, CLICK_DELAY);
					}
					return true;
				} else {
					return false;
				}
			} else {
				// With no link under the touch, the selection is cleared and the event is left
				// unhandled.
				Selection.removeSelection(buffer);
			}
		}

		return false;
	}

	private static FixedLinkMovementMethod sInstance;

	public static FixedLinkMovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new FixedLinkMovementMethod();
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Runs only if no ACTION_UP removed the message within CLICK_DELAY; the queued
					// span is expected to be a CusClickableSpan.
					CusClickableSpan span = (CusClickableSpan) msg.obj;
					if (span != null) {
						span.performLongClick();
					}
				}
			};
		}
		return sInstance;
	}

}
