/*
 * Robolectric tests that launch the game web activity on a page URL, fetch the JavaScript bridge
 * object registered on its inner WebView, and call bridge functions as the page would. Answers
 * come back as javascript: URLs loaded into the WebView, so the call helper waits for that URL and
 * parses its JSON. The purchase, ad, share and link tests instead follow started activities, shown
 * dialogs and WebViewClient decisions. Every test runs after setUp has loaded the page and
 * completed initializeAsync with code 200.
 */
package com.lanterel.instantgame.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import basic.common.js.JavaAndJSBridge;
import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;
import com.kx.android.farm.wxapi.WXPayEntryActivity;
import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.server.GameTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameWebViewJsActivityTest {
    private GameWebViewJsActivity activity;
    private WebView webView;
    private JavaAndJSBridge bridge;
    /**
     * A counter appended to each callback name, so every call waits for its own answer and not an
     * earlier one with the same function name.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        GameTestSupport.guest(0);
        Intent intent = new Intent().putExtra("gameurl", Config.STATICRESOURCE_URL + "game.html").putExtra("game_id", 7);
        activity = Robolectric.buildActivity(GameWebViewJsActivity.class, intent).setup().get();
        // The WebView is the first child of the web_view container, not the container itself.
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.web_view)).getChildAt(0);
        bridge = (JavaAndJSBridge) shadowOf(webView).getJavascriptInterface(GameWebViewJsActivity.JS_BRIDGE_NAME);
        assertEquals(Config.STATICRESOURCE_URL + "game.html", shadowOf(webView).getLastLoadedUrl());
        // initializeAsync must answer with code 200 before any test makes its own calls.
        assertEquals(200, call("initializeAsync", "{}").getInt("code"));
    }

    /** Calls the bridge as the page does and waits for sdk_nativeCallback; returns its JSON. */
    private JSONObject call(String func, String json) throws Exception {
        // Example: if two calls have already run, getName uses getName_3 and waits for a URL that
        // starts with that name inside the sdk_nativeCallback prefix.
        String callback = func + "_" + (++calls);
        bridge.native_launchFunc(callback, json);
        String prefix = "javascript:sdk_nativeCallback('" + callback + "','";
        // The failure message names the callback that never answered within idleUntil's wait.
        assertTrue("no answer to " + callback, GameTestSupport.idleUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith(prefix)));
        String url = shadowOf(webView).getLastLoadedUrl();
        // Drops the prefix and the closing two characters, then undoes the escaping: an escaped
        // quote becomes a plain quote, and a doubled backslash becomes a single one. So a value
        // like it\'s 5 parses back as it's 5.
        return new JSONObject(url.substring(prefix.length(), url.length() - 2).replace("\\'", "'").replace("\\\\", "\\"));
    }

    /**
     * Asserts code 200, with the whole answer in the failure message, and returns the msg field,
     * which may be an object, an array, a number or a string.
     */
    private Object msg(String func, String json) throws Exception {
        JSONObject answer = call(func, json);
        assertEquals(func + " " + answer, 200, answer.getInt("code"));
        return answer.get("msg");
    }

    @Test
    public void playerLeaderboardAndCloudDataCallsAnswerFromTheServer() throws Exception {
        assertEquals(LXApplication.getInstance().getAccountId(), ((JSONObject) msg("getID", "{}")).getLong("id"));
        // Each of these must answer 200. The same progress JSON is passed to all of them, whether
        // or not a function reads it.
        for (String func : new String[]{"getName", "getPhoto", "getOpenId", "getStartInfo", "getFValue", "setLoadingProgress",
                "startGameAsync", "getLeaderboardAsync", "paymentReady", "getInfoAsync"}) {
            msg(func, "{\"progress\":40}");
        }
        // After one score is set, the board holds one entry, the player's own, with score 321.
        msg("setScoreAsync", "{\"score\":321,\"extra\":\"x\"}");
        assertEquals(1, msg("getEntryCountAsync", "{}"));
        assertEquals(321, ((JSONObject) msg("getPlayerEntryAsync", "{}")).getInt("score"));
        assertEquals(1, ((JSONArray) msg("getEntriesAsync", "{\"count\":10,\"offset\":0,\"isDescend\":true}")).length());
        // The value contains an apostrophe, so this checks the escaping round trip through the
        // callback URL.
        msg("setDataAsync", "{\"key\":\"level\",\"value\":\"it's 5\"}");
        assertEquals("it's 5", msg("getDataAsync", "{\"key\":\"level\"}"));
        assertEquals(2, ((JSONArray) msg("getCatalogAsync", "{}")).length());
        assertEquals(0, ((JSONArray) msg("getPurchasesAsync", "{}")).length());
        // An unknown purchase token is answered with code -1 rather than 200.
        assertEquals(-1, call("consumePurchaseAsync", "{\"purchaseToken\":\"nope\"}").getInt("code"));
    }

    @Test
    public void purchaseGoesThroughTheBillingStandInAndIsAnsweredUnpaid() throws Exception {
        String callback = "purchaseAsync_x";
        // purchaseAsync is called directly because its answer comes only after the payment
        // activity runs, not within the wait in call.
        bridge.native_launchFunc(callback, "{\"productID\":\"1\",\"price\":\"6\",\"developerPayload\":\"p\"}");
        Intent[] pay = new Intent[1];
        assertTrue(GameTestSupport.idleUntil(() -> (pay[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null));
        assertEquals(WXPayEntryActivity.class.getName(), pay[0].getComponent().getClassName());
        // Creating the payment activity from the intent that was started, and then idling, lets it
        // report back. The callback must then start with code -1.
        Robolectric.buildActivity(WXPayEntryActivity.class, pay[0]).create();
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:sdk_nativeCallback('" + callback + "','{\"code\":-1"));
    }

    @Test
    public void adsLoadShowAndReportTheirClose() throws Exception {
        String video = ((JSONObject) msg("getRewardedVideoAsync", "{}")).getString("id");
        // A video ad must be fetched for its id and loaded before showAsync. Showing opens a
        // dialog, and only its dismissal produces the callback with code 200 and rewarded true.
        msg("loadAsync", "{\"id\":\"" + video + "\",\"type\":\"rewardedVideo\"}");
        bridge.native_launchFunc("showAsync_v", "{\"id\":\"" + video + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("'showAsync_v','{\"code\":200,\"msg\":{\"id\""));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"rewarded\":true"));

        String interstitial = ((JSONObject) msg("getInterstitialAdAsync", "{}")).getString("id");
        msg("loadAsync", "{\"id\":\"" + interstitial + "\",\"type\":\"interstitial\"}");
        bridge.native_launchFunc("showAsync_i", "{\"id\":\"" + interstitial + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("'showAsync_i','{\"code\":200"));
        // An unknown ad id is answered with code -1.
        assertEquals(-1, call("showAsync", "{\"id\":\"unknown\"}").getInt("code"));

        ViewGroup banner = activity.findViewById(R.id.banner_container);
        // getBannerAdAsync adds one view to banner_container, and hideBannerAsync removes it
        // again.
        msg("getBannerAdAsync", "{\"left\":0,\"top\":10,\"width\":300,\"height\":100}");
        assertEquals(1, banner.getChildCount());
        msg("hideBannerAsync", "{\"id\":\"b\"}");
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void linksToOtherSitesLeaveTheBridgeView() {
        String page = Config.STATICRESOURCE_URL + "level2.html";
        // A page under the static resource URL is loaded into the same WebView. The other host is
        // not: both calls return true, but the last loaded URL stays the game page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://ads.example.com/x"));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void shareCallsHandTheGameOnToWeChat() throws Exception {
        // wxshareAsync starts a chooser whose inner send intent carries the title, description and
        // link joined by newlines. For shareAsync, the given text ends the shared text.
        msg("wxshareAsync", "{\"title\":\"T\",\"desc\":\"D\",\"link\":\"http://x/y\"}");
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("T\nD\nhttp://x/y", send.getStringExtra(Intent.EXTRA_TEXT));
        msg("shareAsync", "{\"text\":\"hello\"}");
        assertTrue(((Intent) shadowOf(activity.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("hello"));
    }
}
