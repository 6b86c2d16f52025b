/*
 * Contract for screens that show toasts and a loading dialog and that register and unregister
 * themselves. The toast and dialog-message methods each take either a string resource id or
 * literal text, and getProgressDialog exposes the dialog itself.
 */
package basic.common.widget.activity;

import basic.common.widget.view.LXProgressDialog;

public interface Icomponent {
	public void showToast(int resId); //显示Toast

	public void showToast(String msg); //显示Toast

	public void showProgressDialog(String msg); //显示加载对话框

	public void updateProgressDialogMessage(String msg); //更新加载对话框提示语

	public void showProgressDialog(int resId); //显示加载对话框

	public void updateProgressDialogMessage(int resId); //更新加载对话框提示语

	public void onDialogCancelled(); //对话框取消

	public void dismissProgressDialog(); //关闭加载对话框

	public void hideProgressDialog(); //隐藏加载对话框

	public LXProgressDialog getProgressDialog(); //获取加载对话框

	public void registerComponent(); //注册组件

	public void unRegisterComponet(); //注销组件
}
