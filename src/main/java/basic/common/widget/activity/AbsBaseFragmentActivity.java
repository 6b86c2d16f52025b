/*
 * Base activity that screens extend to share one creation sequence, a lazily built progress
 * dialog, toasts, permission handling and page timing. onCreate runs in a fixed order: it sets the
 * window flags, runs a check that may restart the launcher, and registers with LXActivityManager.
 * It then calls the subclass hooks getBundle, layout inflation, setUpView, registerComponent and
 * requestDataFromServer. A subclass that calls interruptInitialAndFinish from getBundle or
 * getInflateLayout stops the remaining steps. onDestroy undoes the registration and dismisses the
 * dialog, and permission results are handed once to a one-shot listener.
 */
package basic.common.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import basic.common.controller.DialogTrafficController;
import basic.common.controller.IPermissionCallback;
import basic.common.controller.IPermissionEnum;
import basic.common.controller.LXActivityManager;
import basic.common.controller.PermissionManager;
import basic.common.log.LoggerUtil;
import basic.common.util.AppStatusManager;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXProgressDialog;

import com.jaeger.library.StatusBarUtil;
import com.kx.android.farm.R;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：自定义FragmentActivity，便于统一管理所有子类
 */
public abstract
class AbsBaseFragmentActivity extends FragmentActivity implements Icomponent, IPermissionCallback {

    /**
     * Set to this inside onCreate; getProgressDialog builds nothing while it is still null, so no
     * dialog is available before onCreate runs.
     */
    protected                     AbsBaseFragmentActivity                  context;
    /**
     * Created on the first getProgressDialog call; dismissProgressDialog resets it to null, but
     * only when the dialog was showing.
     */
    private                       LXProgressDialog                         loadingDialog;
    protected                     EventBus                                 eventBus;
    /**
     * Once true, onCreate returns at its next check, so the remaining setup steps are skipped.
     */
    private                       boolean                                  interruptInitialAndFinish = false;
    /**
     * One-shot permission result handler; dealPermissionsRequest clears it after a single
     * delivery.
     */
    private                       AbsBaseFragmentActivity.OnDealPermissionsRequestListener                                listener;

    /**
     * Layout resource to inflate; a value of 0 or less skips inflation, setContentView and
     * setUpView, while registerComponent and requestDataFromServer still run.
     */
    protected abstract
    int getInflateLayout();

    /**
     * Receives the root view inflated from getInflateLayout, called after setContentView so
     * findViewById already works.
     */
    protected abstract
    void setUpView(View view);

    /**
     * Receives the launching intent's extras, which Android gives as null when the intent carried
     * none.
     */
    protected
    void getBundle(Bundle args) {
    }

    /**
     * onCreate calls this once with true after setup; any later refresh is up to the subclass.
     */
    protected
    void requestDataFromServer(boolean isFirst) {
    }

    public
    String getStatisticsEventId() {
        return null;
    }

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so subclass overrides take effect before the framework
        // creates the activity.
        setWindowExit();//设置打开关闭窗口的动画

        super.onCreate(savedInstanceState);

        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                          WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //当app长时间没退出杀死app
        //检查点: 在进程未被杀死但activity栈被杀死的情况下进入app,检测是否需要跳转至启动页
        checkAppStatus();

        // Any exception from the setup hooks is caught here, logged and shown as a toast, leaving
        // the activity open with whatever setup had completed.
        try
        {
            context = this;

            eventBus = EventBus.getDefault();

            // Registration happens before the first interrupt check, so even an interrupted
            // activity stays tracked until onDestroy removes it.
            LXActivityManager.getInstance().addActivity(this);

            if (interruptInitialAndFinish)
            {//中断初始化并且关闭
                return;
            }

            getBundle(getIntent().getExtras());

            // getInflateLayout is called twice here, so it must return the same id both times.
            if (getInflateLayout() > 0)
            {
                View view = LayoutInflater.from(this).inflate(getInflateLayout(), null);
                if (interruptInitialAndFinish)
                {//中断初始化并且关闭
                    return;
                }
                setContentView(view);
                initLoadingView();
                if (interruptInitialAndFinish)
                {//中断初始化并且关闭
                    return;
                }

                setUpView(view);
            }

            // Runs even when no layout was inflated.
            registerComponent();
            requestDataFromServer(true);
        }
        catch (Exception e)
        {
            LoggerUtil.e("FATAL_ERROR", "页面走神儿了~");
            e.printStackTrace();
            LoggerUtil.show(context, "页面走神儿了~");
        }
    }

    private
    void checkAppStatus() {
        // When AppStatusManager reports 0, the launcher class is started with NEW_TASK and
        // CLEAR_TASK, which clears the existing task so startup runs again; onCreate still
        // continues its own setup after this returns.
        if (AppStatusManager.getInstance()
                            .getAppStatus() == 0)
        {//若被后台杀掉
            Class launcherClass = LXApplication.getInstance()
                                               .findLauncherClass();
            if (launcherClass != null)
            {
                Intent intent = new Intent(this, launcherClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);//重新走启动页
            } else
            {
                LoggerUtil.e("test", "启动Act未找到");
            }
        }
    }

    /**
     * 界面顺序<br/>
     * onCreate() -> getBundle() -> initLoadingView() -> setUpView() -> registerComponent()
     */
    protected
    void interruptInitialAndFinish() {
        // The flag is set before finish so the checks in onCreate stop setup; finish also
        // dismisses any progress dialog.
        interruptInitialAndFinish = true;
        finish();
    }

    private
    void initLoadingView() {
    }

    /**
     * 使用透明状态栏 和沉浸式状态栏 需要把toolbar向下偏移
     */
    protected
    void enableDeepDownStatusBarEffect() {
        setDeepDownStatusBarStyle();
    }

    protected
    void setDeepDownStatusBarStyle() {
        // On API 23 and above the status bar icons turn dark; on older versions only the colour is
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {//把界面的颜色变为黑色字体
            getWindow().getDecorView()
                       .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color), 0);//设置状态栏颜色
    }

    /**
     * 设置窗口拉起和关闭的动画
     */
    protected
    void setWindowExit() {
    }

    @Override
    public
    void onBackPressed() {
        super.onBackPressed();
    }

    protected final
    <T extends View> T $(final int viewId) {
        // Unchecked cast: the caller's expected type decides T, so a wrong type fails with
        // ClassCastException at the call site, and a missing id yields null.
        return (T) this.findViewById(viewId);
    }

    @Override
    protected
    void onDestroy() {
        super.onDestroy();

        // Unregisters from the manager that onCreate registered with, whether or not setup was
        // interrupted.
        LXActivityManager.getInstance()
                         .removeActivity(this);

        dismissProgressDialog();

        unRegisterComponet();
    }

    public
    void showLoading() {
        showLoading(false);
    }

    /**
     * 是否显示顶部加载条
     *
     * @param isShow 是否显示
     */
    public
    void showLoading(boolean isShow) {

    }

    /**
     * 是否可以显示全局信息窗口
     *
     * @return
     */
    public
    boolean canShowGlobalInfoWindow() {
        return true;
    }

    public
    void hideLoading() {
    }

    public
    String getResStr(int resId) {
        return getResources().getString(resId);
    }

    public
    void showProgressDialog() {
        showProgressDialog(R.string.wait);
    }

    @Override
    public
    void showProgressDialog(String message) {
        // Both show overloads set the message on the lazily created dialog and then show it
        // through DialogTrafficController rather than calling show directly.
        getProgressDialog().showMessage(message);
        DialogTrafficController.showDialog(getProgressDialog());
    }

    @Override
    public
    void showProgressDialog(int resId) {
        getProgressDialog().showMessage(getString(resId));
        DialogTrafficController.showDialog(getProgressDialog());
    }

    @Override
    public
    void updateProgressDialogMessage(String message) {
        // Changes only the text; the dialog is not shown by this call.
        getProgressDialog().showMessage(message);
    }

    @Override
    public
    void updateProgressDialogMessage(int resId) {
        getProgressDialog().showMessage(getString(resId));
    }

    @Override
    public
    void hideProgressDialog() {
        // Hiding keeps loadingDialog, so the same instance is reused by the next show.
        DialogTrafficController.hideDialog(getProgressDialog());
    }

    @Override
    public
    void dismissProgressDialog() {
        // Only a showing dialog is dismissed and dropped; a hidden one is kept for reuse.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            DialogTrafficController.dismissDialog(getProgressDialog());
            this.loadingDialog = null;
        }
    }

    @Override
    public
    void onDialogCancelled() {

    }

    /**
     * 加载框显示时是否拦截触摸
     *
     * @return
     */
    protected
    boolean enableTouchBlockWhenLoadingShowing() {
        return false;
    }

    @Override
    public
    LXProgressDialog getProgressDialog() {

        if (loadingDialog == null)
        {
            if (context != null)
            {
                // The dialog is bound to this activity through context, and nothing is built while
                // context is null.
                loadingDialog = new LXProgressDialog(context, null, true);
                loadingDialog.setCanceledOnTouchOutside(false);
                // Cancelling, for example with the back key, routes to onDialogCancelled for
                // subclasses to override; touching outside does not cancel.
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public
                    void onCancel(final DialogInterface dialog) {
                        onDialogCancelled();
                    }
                });
            }
        }

        return loadingDialog;
    }

    @Override
    public
    void showToast(String msg) {

        // Messages that StrUtil.isNotEmpty rejects are dropped without a toast.
        if (StrUtil.isNotEmpty(msg))
        {
            LoggerUtil.show(context, msg);
        }
    }

    @Override
    public
    void showToast(int resId) {
        showToast(getString(resId));
    }

    public
    void doInBackground(Runnable runnable) {
        // Each call starts a new, unpooled thread; the runnable must not touch views, because
        // Android only allows that on the main thread.
        new Thread(runnable).start();
    }

    @Override
    protected
    void onResume() {

        super.onResume();
        // The concrete subclass's simple name is the page name, so the start and end events sent
        // to TCAgent pair up per class.
        String simpleName = this.getClass()
                                .getSimpleName();
        LoggerUtil.i("AbsBaseFragmentActivity", "AbsBaseFragmentActivity---onResume--->" + simpleName);
        TCAgent.onPageStart(this, simpleName);
    }

    @Override
    protected
    void onPause() {
        super.onPause();
        String simpleName = this.getClass()
                                .getSimpleName();
        LoggerUtil.i("AbsBaseFragmentActivity", "AbsBaseFragmentActivity---onPause--->" + simpleName);
        TCAgent.onPageEnd(this, simpleName);
    }

    @Override
    public
    void finish() {
        // Dismissing before super.finish keeps the dialog from outliving the closing activity.
        dismissProgressDialog();
        super.finish();
    }

    /**
     * 将requestCode初始化为0就行了
     *
     * @param permissions
     */
    public
    void requestPermission(IPermissionEnum.PERMISSION... permissions) {
        requestPermission(0, permissions);//将requestCode初始化为0就行了
    }

    /**
     * 自己指定requestCode
     *
     * @param requestCode
     * @param permissions
     */
    public
    void requestPermission(int requestCode, IPermissionEnum.PERMISSION... permissions) {
        // The results come back through onRequestPermissionsResult, which forwards them to
        // PermissionManager with the same null second argument.
        PermissionManager.requestPermission(this, null, requestCode, permissions);
    }

    @Override
    public
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(this, null, requestCode, permissions, grantResults);
    }

    /**
     * 判断是否获得权限
     *
     * @param grantResults
     * @return
     */
    protected
    boolean isAllPermissionGranted(boolean[] grantResults) {
        return PermissionManager.isAllPermissionGranted(grantResults);
    }

    @Override
    public
    boolean dealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResult) {
        // The listener's own boolean result is ignored; it is cleared after one use, so a later
        // result with no new setListener returns false.
        if (listener != null)
        {
            listener.onDealPermissionsRequest(requestCode, permissions, grantResult);
            listener = null;
            return true;
        }
        return false;
    }

    /**
     * 是否有权限
     *
     * @param permission
     * @return
     */
    public
    boolean hasPermission(IPermissionEnum.PERMISSION permission) {
        return PermissionManager.hasPermission(this, permission);
    }

    /**
     * 添加导航栏阴影
     */
    protected
    void enableTopbarShadow() {
    }

    @Override
    public
    void registerComponent() {

    }

    @Override
    public
    void unRegisterComponet() {
    }

    /**
     * Receives Intent events on the main thread while this object is registered with eventBus; it
     * is empty here for subclasses to override.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public
    void onEventMainThread(Intent intent) {
    }

    /**
     * Replaces any pending listener, and must be set before the permission result arrives for it
     * to be used.
     */
    public
    void setListener(OnDealPermissionsRequestListener listener) {
        this.listener = listener;
    }

    public
    interface OnDealPermissionsRequestListener {
        boolean onDealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResult);
    }
}
