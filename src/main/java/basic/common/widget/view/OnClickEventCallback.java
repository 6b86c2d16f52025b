package basic.common.widget.view;

/**
 * Receives a tap with no details and a long press with its x and y position.
 */
public interface OnClickEventCallback {
	
	/**
	 * 单击事件
	 */
	public void onClick();
	
	/**
	 * 长按事件
	 */
	public void onLongClick(int x,int y);
}
