/*
 * Handler that forwards every message to a listener that can be replaced, and defines shared
 * integer codes from 10001 to 10021 for the outcomes of local, network, history, delete, add,
 * update, query and upload work, plus a few spare codes. It keeps no state other than the
 * listener.
 */
package basic.common.message;

import android.os.Handler;
import android.os.Message;

public class LXHandler extends Handler {
	public static interface OnHandleListener{
		public void handlerMessage(Message msg);
	}
	/**
	 * Paired codes put the failure on the odd value and the success on the next even one, e.g.
	 * GET_LOCAL_FAIL 10001 and GET_LOCAL_OK 10002, or UPLOAD_FAIL 10019 and UPLOAD_OK 10020.
	 * NET_ERROR and the EXT codes sit outside this pattern.
	 */
	public static final int GET_LOCAL_FAIL = 10001;
	public static final int GET_LOCAL_OK = 10002;
	public static final int GET_NET_FAIL = 10003;
	public static final int GET_NET_OK = 10004;
	public static final int GET_HISTORY_FAIL = 10005;
	public static final int GET_HISTORY_OK = 10006;

	public static final int DEL_FAIL = 10007;// 服务端删除失败
	public static final int DEL_OK = 10008;// 服务端删除成功

	public static final int ADD_FAIL = 10009;// 新增失败
	public static final int ADD_OK = 10010;// 新增成功
	public static final int UPDATE_FAIL = 10011;// 修改失败
	public static final int UPDATE_OK = 10012;// 修改成功
	public static final int QUERY_FAIL = 10013;// 查询失败
	public static final int QUERY_OK = 10014;// 查询成功

	public static final int EXT_1 = 10015;// 扩展
	public static final int EXT_2 = 10016;// 扩展
	public static final int EXT_3 = 10017;// 扩展

	public static final int NET_ERROR = 10018;

	public static final int UPLOAD_FAIL = 10019;
	public static final int UPLOAD_OK = 10020;

	public static final int EXT_4 = 10021;// 扩展
	/**
	 * The setter can replace or clear this at any time. Null is accepted.
	 */
	private OnHandleListener onHandleListener;
	public LXHandler(OnHandleListener listener){
		onHandleListener = listener;
	}
	@Override
	public void handleMessage(Message msg) {
		// With no listener set, the message is silently dropped. Unlike LXBaseThreadHandelr, there
		// is no owner check here and exceptions are not caught.
		if(onHandleListener!=null){
			onHandleListener.handlerMessage(msg);
		}
	}

	public OnHandleListener getOnHandleListener() {
		return onHandleListener;
	}

	public void setOnHandleListener(OnHandleListener onHandleListener) {
		this.onHandleListener = onHandleListener;
	}
}
