/*
 * Covers small device helpers against the Robolectric application. These are the typed reads and
 * writes of SharedPreferencesUtils, SPManager's device-id store, the clipboard helper and its
 * toast, StaticsMapUtil's statistics parameters, and PinJsonUtil's wrapper. UrlUtil's two ways of
 * opening a page are also tested. The last test resolves the in-app page intent to HelpFeedBackAct
 * and builds that screen to check that it loads the url and hides its header.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kx.android.farm.R;
import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.ui.common.HelpFeedBackAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesWrappersAndDeviceIdStore() {
        assertTrue(SharedPreferencesUtils.put(ctx, "sp", "s", "v"));
        SharedPreferencesUtils.apply(ctx, "sp", "n", 7);
        SharedPreferencesUtils.put(ctx, "sp", "l", 9L);
        assertEquals("v", SharedPreferencesUtils.getString(ctx, "sp", "s"));
        assertEquals(7, SharedPreferencesUtils.getInt(ctx, "sp", "n"));
        assertEquals(9L, SharedPreferencesUtils.getLong(ctx, "sp", "l"));
        // getContainsBool only asks whether the key exists, so it is true for the int key n.
        // getBool on a missing key gives false.
        assertTrue(SharedPreferencesUtils.getContainsBool(ctx, "sp", "n"));
        assertFalse(SharedPreferencesUtils.getBool(ctx, "sp", "b"));
        assertTrue(SharedPreferencesUtils.clear(ctx, "sp"));
        // After clear, a missing string reads as the empty string rather than null.
        assertEquals("", SharedPreferencesUtils.getString(ctx, "sp", "s"));

        assertNull(SPManager.getDeviceId());
        SPManager.saveDeviesId("dev1");
        // An empty id does not replace the stored one, so dev1 is still returned.
        SPManager.saveDeviesId("");
        assertEquals("dev1", SPManager.getDeviceId());
    }

    @Test
    public void clipboardCopiesAndTells() {
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", ClipboardUtil.getFromClipboard(ctx));
        ClipboardUtil.copyToClipboard(ctx, "abc");
        assertEquals("abc", ClipboardUtil.getFromClipboard(ctx));
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statisticsParameters() {
        new StaticsMapUtil();
        Map<String, String> map = StaticsMapUtil.getKeyMap();
        assertEquals(Config.STATISTICS_GAMEID + "", map.get("gameid"));
        assertEquals("android", map.get("device"));
        assertEquals("1", map.get("f"));
        assertFalse(map.get("ip").isEmpty());
        // The timestamp is in seconds and must lie within five seconds of now.
        assertTrue(Math.abs(Long.parseLong(map.get("timestamp")) - System.currentTimeMillis() / 1000) < 5);
        assertEquals("{\"clientJson\":{\"recordSet\":\"r\"}}", PinJsonUtil.getJson1("r"));
    }

    @Test
    public void webPagesOpenInTheBrowserOrTheHelpScreen() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // seeUrl sends an app-specific action and data uri instead of the page url, so the url
        // reaches the page screen some other way than the intent's data.
        UrlUtil.seeUrl(act, "http://127.0.0.1/h.html");
        Intent i = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals("com.lianxi.action.view", i.getAction());
        assertEquals(Uri.parse("lianxi_ismpbc://common/help_url"), i.getData());
        // the web page screen takes the intent, loads its url and hides its header when showHeader is false
        assertEquals(HelpFeedBackAct.class.getName(), act.getPackageManager().resolveActivity(i, 0).activityInfo.name);
        assertTrue(act.getPackageManager().resolveActivity(i, 0).activityInfo.exported); // Android 14: implicit intents reach exported screens only
        Activity page = Robolectric.buildActivity(HelpFeedBackAct.class, i).setup().get();
        // The WebView is the first child of the web_view container, so it is fetched by index.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_view)).getChildAt(0);
        assertEquals("http://127.0.0.1/h.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.topbar).getVisibility());
        // seeOuterUrl hands the url straight to a plain ACTION_VIEW intent, to be opened by
        // whatever app handles it.
        UrlUtil.seeOuterUrl(act, "http://127.0.0.1/o.html");
        i = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://127.0.0.1/o.html", i.getDataString());
    }
}
