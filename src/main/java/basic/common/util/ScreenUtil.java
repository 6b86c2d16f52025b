/*
 * Screen and list helpers, all static and without state. Navigation-bar presence and height come
 * from the platform's "android" resources, adjusted by a system property read through reflection.
 * Activity translucency is switched by reflectively calling Activity's own convert methods, with a
 * dynamic proxy standing in for its nested listener interface. The list helpers check the target's
 * on-screen child through getChildAtPosition, then post a smooth scroll that puts the item at the
 * top. The "NeedFixBug" variants scroll once more if the list goes idle short of the target.
 */
package basic.common.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import basic.common.widget.TranslucentListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ScreenUtil {
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            // The height is looked up only when hasNavBar reports a bar, and a missing resource id
            // (0) leaves the result at 0.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // When this platform bool exists, its value is the starting answer, and the override
        // property can flip it: "1" forces false, "0" forces true, and any other value, null
        // included, keeps the resource value.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        // The property is read only on KITKAT and later; below that, or on any reflection failure
        // swallowed by the catch, null is returned, which hasNavBar treats as no override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            // The array from getDeclaredClasses is discarded; the effective step is the reflective
            // call to the activity's no-argument convertFromTranslucent, and any failure is
            // silently ignored.
            Activity.class.getDeclaredClasses();
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
        }
    }

    public static void convertActivityToTranslucent(Activity activity, final TranslucentListener listener) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            Object proxy = null;
            // The nested listener type is found by a simple-name match; if none matches, both the
            // class and the proxy stay null and are passed on as null.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                    proxy = Proxy.newProxyInstance(translucentConversionListenerClazz.getClassLoader(), new Class[]{translucentConversionListenerClazz}, new InvocationHandler() {
                        // 去掉透明状态栏,使其变成不透明,在动画执行结束后会回调这个方法
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                // The first argument is read as the success flag, and done() runs
                                // only when it is true and a listener was given; any exception
                                // here is printed, not propagated, and the proxy returns null for
                                // every call.
                                boolean success = (Boolean) args[0];
                                if (listener != null && success) {
                                    listener.done();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;

                        }
                    });
                    break;
                }
            }
            // From LOLLIPOP on, the overload that also takes ActivityOptions is called with null
            // options; older versions use the single-parameter overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, proxy, null);
            } else {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
                method.setAccessible(true);
                method.invoke(activity, proxy);
            }
        } catch (Throwable t) {
            // On any reflection failure the trace is printed and the listener is never called.
            t.printStackTrace();
        }
    }

    /**
     * 得到手机状态栏的高度
     */
    public static int getStatusBarHeight(Activity act) {
        return AndroidSysUtil.getStatusBarHeight(act);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getDeviceWidth(Activity act) {
        // A fresh DisplayMetrics is filled from the window's default display, so the width is in
        // pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getDeviceHeight(Activity act) {
        return PixelUtil.getScreenHeight(act);
    }

    public static void smoothScrollToPositionFromTop(final AbsListView listView, final int position) {
        // 200 is the default duration handed to the list's smooth scroll.
        smoothScrollToPositionFromTop(listView, position, 200);
    }

    /**
     * 平滑滚动，使position对应的item位于listView顶部
     *
     * @param listView
     * @param position listView对应的item的索引
     */
    public static void smoothScrollToPositionFromTop(final AbsListView listView, final int position, final int duration) {
        // If the target is on screen, the scroll is skipped when its top is already 0, or when its
        // top is lower but the list cannot scroll down further. For example, top 40 with nothing
        // below can never reach 0. An item that is off screen (null) always scrolls.
        View viewTrigged = getChildAtPosition(listView, position);
        if (viewTrigged != null
                && (viewTrigged.getTop() == 0 || viewTrigged.getTop() > 0 && !listView.canScrollVertically(1))) {
            //在最顶端了,或下方没有更多内容,do nothing
            return;
        }
        //需要滑动
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPositionFromTop(position, 0, duration);
            }
        });
    }

    /**
     * 平滑滚动，滚动停止后若第一个可见item不是position则再次滚动
     */
    public static void smoothScrollToPositionFromTopNeedFixBug(final AbsListView listView, final int position, final int duration) {
        View viewTrigged = getChildAtPosition(listView, position);
        if (viewTrigged != null
                && (viewTrigged.getTop() == 0 || viewTrigged.getTop() > 0 && !listView.canScrollVertically(1))) {
            //在最顶端了,或下方没有更多内容,do nothing
            return;
        }
        // This replaces any scroll listener already on the list. The listener removes itself at
        // the first idle state, so at most one correction scroll follows.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    view.setOnScrollListener(null);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs in a post after the idle callback returns. If the
                            // first visible item still isn't the target, the same scroll runs once
                            // more, and nothing corrects it after that.
                            if (view.getFirstVisiblePosition() != position) { //未到达目标位置,再次滚动
                                view.smoothScrollToPositionFromTop(position, 0, duration);
                            }
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPositionFromTop(position, 0, duration);
            }
        });
    }

    /**
     * Works like the three-argument version, but it hands the list to the caller's listener once
     * the correction step is done.
     */
    public static void smoothScrollToPositionFromTopNeedFixBug(final AbsListView listView, final int position, final int duration, final AbsListView.OnScrollListener afterScrollListener) {
        View viewTrigged = getChildAtPosition(listView, position);
        if (viewTrigged != null
                && (viewTrigged.getTop() == 0 || viewTrigged.getTop() > 0 && !listView.canScrollVertically(1))) {
            //在最顶端了,或下方没有更多内容,do nothing
            return;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    view.setOnScrollListener(null);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (view.getFirstVisiblePosition() != position) { //未到达目标位置,再次滚动
                                view.smoothScrollToPositionFromTop(position, 0, duration);
                            }
                            // The caller's listener replaces the one-shot listener here, after any
                            // correction scroll has started; passing null leaves the list with no
                            // listener.
                            view.setOnScrollListener(afterScrollListener);
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPositionFromTop(position, 0, duration);
            }
        });
    }


    public static View getChildAtPosition(final AdapterView adapterView, final int position) {
        // Converts an adapter position to a child index relative to the first visible position.
        // For example, position 12 with first visible 10 gives child 2. Any index outside
        // 0..childCount-1 returns null, because that item has no view.
        final int index = position - adapterView.getFirstVisiblePosition();
        if (index >= 0 && index < adapterView.getChildCount()) {
            return adapterView.getChildAt(index);
        } else {
            return null;
        }
    }

    /**
     * 给emptyView添加OnLayoutChange监听，在布局变化后移除监听并
     * 重新设置emptyView的高度
     */
    public static void reCalculateEmptyViewSize(final View emptyView) {
        if (emptyView == null) {
            return;
        }
        // The listener fires on the next layout and removes itself inside a posted runnable, so
        // the height is adjusted only once.
        emptyView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final View.OnLayoutChangeListener layoutListener = this;
                emptyView.post(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.removeOnLayoutChangeListener(layoutListener);
                        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
                        // The height comes from the new bounds as bottom minus twice top; for
                        // example, top 100 and bottom 900 give 700. The view must already have
                        // layout params here.
                        params.height = bottom - top * 2;
                        emptyView.requestLayout();
                    }
                });
            }
        });
    }

    public static int getDurationByScrollOverItemCount(int overItemCount) {
        // The duration grows by 10 per item over a base of 500 and is clamped to 500–2000. For
        // example, 30 items give 800, 200 items give 2500, clamped to 2000, and negative counts
        // clamp to 500.
        int duration = 500 + overItemCount * 10;
        if (duration > 2000) {
            duration = 2000;
        }
        if (duration < 500) {
            duration = 500;
        }
        return duration;
    }

}
