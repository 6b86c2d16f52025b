/*
 * Base fragment that inflates a subclass layout and then runs a fixed setup sequence in
 * onCreateView: arguments, progress dialog, view setup and component registration. The progress
 * dialog is created lazily, and showing, hiding and dismissing go through DialogTrafficController.
 * Rx disposables added via composite() are cleared in onDestroy. Page hide/show times drive an
 * optional refresh after an interval. Permission requests and results pass through
 * PermissionManager with this fragment as callback, and the outcome is handed to an optional
 * listener.
 */
package basic.common.widget.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import basic.common.controller.DialogTrafficController;
import basic.common.controller.IPermissionCallback;
import basic.common.controller.IPermissionEnum;
import basic.common.controller.PermissionManager;
import basic.common.log.LoggerUtil;
import basic.common.util.StrUtil;
import basic.common.widget.activity.Icomponent;
import basic.common.widget.view.CusPopupWindow;
import basic.common.widget.view.LXProgressDialog;

import com.kx.android.farm.R;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * FragmentBase
 * 
 */
public abstract class AbsBaseFragment extends Fragment implements Icomponent, IPermissionCallback {

    // 上次离开的时间
    private long lastLeaveTime = 0;
    // 更新的时间间隔
    private final static long UPDATE_INTERVAL = 10 * 1 * 1000;
    /**
     * Set only in onCreateView; $() and setUpView rely on it, so view lookups before that point
     * fail.
     */
    protected View rootView; // 缓存的根布局
    /**
     * Holds getActivity() as captured in onCreateView and may be null before then; showToast,
     * finishActivity and the permission calls read it.
     */
    protected Activity context;
    protected EventBus eventBus;
    private LXProgressDialog loadingDialog;

    /**
     * 透明渐变布局方案
     * 此高度为需要滚动的布局在初始化时marginTop的值
     * 只有一种作用
     * 告知下个页面滚动的布局marginTop是多大
     */
    protected int marginTopHeightForTranslucentScrollingEffect = 0;

    /**
     * Created lazily by composite(); onDestroy calls clear(), which disposes every added
     * Disposable but leaves the container usable for new ones.
     */
    protected CompositeDisposable composite;

    public int getMarginTopHeightForTranslucentScrollingEffect() {
        return marginTopHeightForTranslucentScrollingEffect;
    }

    public void setMarginTopHeightForTranslucentScrollingEffect(int marginTopHeightForTranslucentScrollingEffect) {
        this.marginTopHeightForTranslucentScrollingEffect = marginTopHeightForTranslucentScrollingEffect;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // attachToRoot is false, so container only supplies layout params and the fragment
            // framework attaches the returned view.
            rootView = configureLayoutInflater(inflater).inflate(getInflateLayout(), container, false);
        } catch (Throwable t) {
            t.printStackTrace();
            System.gc();
            rootView = View.inflate(getActivity(), getInflateLayout(), container);
        }

        // context and eventBus are set before getBundle and setUpView so subclasses can use them
        // there; registerComponent runs last, once the views exist.
        context = getActivity();
        eventBus = EventBus.getDefault();
        getBundle(getArguments()); //传递数据从上个页面
        getProgressDialog();//可以使用对话框啦
        setUpView(rootView);
        registerComponent();

        return rootView;
    }

    protected void enableTopbarShadow(){

    }

    /**
     * Hook defaulting to false; nothing in this class reads it.
     */
    protected boolean enableTouchBlockWhenLoadingShowing(){
        return false;
    }

    /**
     * Unchecked cast: a wrong T surfaces as ClassCastException at the caller, and a missing id
     * yields null.
     */
    protected final <T extends View> T $(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * 设置自定义的布局文件
     *
     * @return
     */
    protected abstract int getInflateLayout();

    /**
     * 接收上个页面传入的数据
     */
    protected abstract void getBundle(Bundle bundle);

    /**
     * 设置布局参数
     */
    protected abstract void setUpView(View rootView);

    @Override
    public void showToast(String text) {
        // Text that StrUtil.isNotEmpty rejects is ignored rather than shown.
        if (StrUtil.isNotEmpty(text)) {
            LoggerUtil.show(context, text);
        }
    }

    @Override
    public void showToast(int resId) {
        // getString needs the fragment attached; detached calls throw IllegalStateException.
        showToast(getString(resId));
    }


    protected void finishActivity() {
        finishActivity(null);
    }

    /**
     * RESULT_OK is set only when data is non-null; otherwise the activity finishes with whatever
     * result it already had, and with no context nothing happens.
     */
    protected void finishActivity(Intent data) {
        try {
            if (context != null) {
                if (data != null) {
                    context.setResult(Activity.RESULT_OK, data);
                }
                context.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void composite(Disposable d) {
        if (composite == null) {
            composite = new CompositeDisposable();
        }
        composite.add(d);
    }

    @Override
    public void onDestroy() {
        // Dialog dismissal, unregistration and disposable cleanup all run before super.onDestroy.
        dismissProgressDialog();
        unRegisterComponet();
        if (composite != null) {
            composite.clear();
        }
        super.onDestroy();
    }

    /**
     * Optional; without it dealPermissionsRequest reports false.
     */
    private OnDealPermissionsRequestListener listener;

    public interface OnDealPermissionsRequestListener{
        boolean onDealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] PERMISSIONs, boolean[] grantResults);
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.wait);
    }

    /**
     * 显示等待处理对话框
     *
     * @param text
     */
    @Override
    public void showProgressDialog(String text) {
        // Requires an attached fragment: with no activity and no earlier dialog, getProgressDialog
        // returns null.
        getProgressDialog().showMessage(text);
        DialogTrafficController.showDialog(getProgressDialog());
    }


    /**
     * 显示等待处理对话框
     *
     * @param textId
     */
    @Override
    public void showProgressDialog(int textId) {
        getProgressDialog().showMessage(getString(textId));
        DialogTrafficController.showDialog(getProgressDialog());
    }

    @Override
    public void updateProgressDialogMessage(String message) {
        // Changes the text only; it does not show a hidden dialog.
        getProgressDialog().showMessage(message);
    }

    @Override
    public void updateProgressDialogMessage(int resId) {
        getProgressDialog().showMessage(getString(resId));
    }

    @Override
    public void hideProgressDialog() {
        DialogTrafficController.hideDialog(getProgressDialog());
    }

    @Override
    public void dismissProgressDialog() {
        // Checks the field directly so that a dialog is never created just to be dismissed.
        if (loadingDialog != null && loadingDialog.isShowing())
            DialogTrafficController.dismissDialog(getProgressDialog());
    }

    @Override
    public LXProgressDialog getProgressDialog() {
        // Built once per fragment and reused; it stays null while getActivity() is null.
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LXProgressDialog(getActivity(), null, true);
            // Outside touches never cancel; a back-key cancel is routed to the onDialogCancelled
            // hook.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogCancelled();
                }
            });
        }
        return loadingDialog;
    }

    @Override
    public void onDialogCancelled() {

    }

    /**
     * The show/hide pair is not tied to onResume/onPause here, so the host must call both.
     */
    public void onPageShown() {
        checkUpdateIntervalTime();
    }

    public void onPageHidden() {
        lastLeaveTime = System.currentTimeMillis();
    }

    /**
     * 如果从后台回来，离开时间超时了更新间隔，需要马上刷新数据
     */
    private void checkUpdateIntervalTime() {
        // 0 means the page was never hidden, so the first show never triggers a refresh.
        if (lastLeaveTime == 0)
            return;

        // With an interval of 10*1*1000 = 10000 ms: hidden at 1000 and shown at 12000 gives 11000,
        // so it refreshes and restarts the clock. Shown at 9000 does nothing and keeps the old
        // leave time.
        if (System.currentTimeMillis() - lastLeaveTime >= UPDATE_INTERVAL) {
            needRefreshDataCauseOfReachingUpdateIntervalTime();
            lastLeaveTime = System.currentTimeMillis();
        }
    }

    public void needRefreshDataCauseOfReachingUpdateIntervalTime() {

    }

    /**
     * 页面滚动状态的改变，给透明背景渐变用的
     * @param scrollX1
     * @param scrollY1
     */
    public void scrollStateChange(int scrollX1, int scrollY1) {

    }

    public String getStatisticsEventId() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        LoggerUtil.i("AbsBaseFragment", "AbsBaseFragment---onResume--->" + this.getClass().getSimpleName());
        // Start and end are keyed by the same simple class name, so each page start pairs with its
        // end in onPause.
        TCAgent.onPageStart(this.getContext(),this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        LoggerUtil.i("AbsBaseFragment", "AbsBaseFragment---onPause--->" + this.getClass().getSimpleName());
        TCAgent.onPageEnd(this.getContext(),this.getClass().getSimpleName());
    }

    @Override
    public void registerComponent() {

    }

    @Override
    public void unRegisterComponet() {

    }

    /**
     * //android 后台服务，回调通知该activity消息更改
     *
     * @param broadCastActionEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent broadCastActionEvent) {

    }

    /**
     * 获取Activity的返回键事件。
     */
    public boolean onBackPressed() {
        // Returns whatever CusPopupWindow.dismissWindow reports.
        return CusPopupWindow.dismissWindow();
    }

    /********************************
     * PermissionManager
     ********************************/

    public void requestPermission(IPermissionEnum.PERMISSION... PERMISSIONs) {
        // Uses request code 0 when none is given.
        requestPermission(0, PERMISSIONs);
    }

    public void requestPermission(int requestCode, IPermissionEnum.PERMISSION... PERMISSIONs) {
        PermissionManager.requestPermission(context, this, requestCode, PERMISSIONs);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Raw results go to PermissionManager with this fragment as the IPermissionCallback, which
        // is how dealPermissionsRequest gets reached.
        PermissionManager.onRequestPermissionsResult(context, this, requestCode, permissions, grantResults);
    }

    protected boolean isAllPermissionGranted(boolean[] grants) {
        return PermissionManager.isAllPermissionGranted(grants);
    }

    @Override
    public boolean dealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] PERMISSIONs, boolean grantResults[]) {

        if(listener == null)
            return false;

        boolean hasDeal = listener.onDealPermissionsRequest(requestCode, PERMISSIONs, grantResults);//不销毁，以便随时使用刚才的权限申请结果回调进行逻辑操作
        return hasDeal;
    }

    public boolean hasPermission(IPermissionEnum.PERMISSION permission) {
        // Uses getActivity() rather than the cached context.
        return PermissionManager.hasPermission(getActivity(), permission);
    }

    public void setListener(OnDealPermissionsRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses may wrap the inflater, for example to apply a theme; the default returns it
     * unchanged.
     */
    protected LayoutInflater configureLayoutInflater(LayoutInflater inflater) {
        return inflater;
    }

}
