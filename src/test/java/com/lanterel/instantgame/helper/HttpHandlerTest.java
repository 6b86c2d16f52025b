/*
 * Sends each HttpHandler, ContactHttpHandler and SDKHandler call to StandInServer at
 * Config.BASE_URL. It checks the reply and the field names the server recorded for that URL. post
 * and code wait on the main looper, where the listeners are delivered; ok adds the code-200 check
 * and the field check on top of post. setUp signs in two guests: the first uid is kept as the
 * other user and the second token becomes the session token, so every test acts as one user toward
 * another.
 */
package com.lanterel.instantgame.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import basic.common.http.FunHttpResponseListener;
import basic.common.http.HTTPException;
import basic.common.http.HttpParameters;
import basic.common.http.HttpUtil;
import basic.common.http.IHttpResponseListener;
import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.server.StandInServer;
import com.lanterel.instantgame.util.WithdrawUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

    /**
     * The uid of the first guest from setUp; follow, block, report and memo calls target it.
     */
    private long other;

    /** Runs one request and waits on the main looper for its listener; a JSONObject on success, else the error text. */
    static Object post(Consumer<FunHttpResponseListener> call) throws Exception {
        // A one-element array, so the anonymous listener can hand its result out of the callback.
        final Object[] out = new Object[1];
        call.accept(new FunHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject result) {
                out[0] = result;
            }

            @Override
            public void onError(Object tag, String message) {
                out[0] = message;
            }
        });
        // Up to 400 rounds of 10 ms, about 4 s, each draining the main looper so posted callbacks
        // run; if no callback arrives, null is returned.
        for (int i = 0; i < 400 && out[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out[0];
    }

    private static JSONObject ok(String url, Consumer<FunHttpResponseListener> call, String... fields) throws Exception {
        Object reply = post(call);
        // Success means a JSONObject whose code is 200; a string reply or any other code fails
        // with the URL and the reply in the message.
        assertTrue(url + " -> " + reply, reply instanceof JSONObject && ((JSONObject) reply).optInt("code") == 200);
        // The fields are checked against the server's record of the last request to that URL, so
        // only key names are checked, not values.
        Map<String, String> seen = StandInServer.lastRequest(url);
        for (String field : fields) {
            assertTrue(url + " lacks " + field + ": " + seen, seen.containsKey(field));
        }
        return (JSONObject) reply;
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // a device name that is not ASCII must not break the client-data header
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "小米 MIX");
        // Both guest logins post empty parameters to the same URL, and each is expected to give
        // its own uid and token.
        String guest = Config.BASE_URL + "login/guest/";
        // Only the uid of this first login is kept; its token is dropped.
        other = ok(guest, l -> HttpUtil.doPost(guest, new HttpParameters(), l)).getJSONObject("msg").getLong("uid");
        // The second login's token is stored in LXApplication, so every call below carries this
        // session.
        LXApplication.getInstance().updateToken(ok(guest, l -> HttpUtil.doPost(guest, new HttpParameters(), l))
                .getJSONObject("msg").getString("token"));
    }

    @Test
    public void httpHandlerCallsReachTheServerAndGetTheirReplies() throws Exception {
        // Each ok call names the handler's URL constant, the call itself, and the fields the
        // request must carry; token is listed where the server is expected to receive it as a
        // field.
        ok(HttpHandler.receiveURL, l -> HttpHandler.receive(other, 1, "hi", "text", l), "toUid", "type", "title", "content", "token");
        ok(HttpHandler.addFollow, l -> HttpHandler.addFollow(other, l), "toUid");
        ok(HttpHandler.recommendList, HttpHandler::recommendList);
        ok(HttpHandler.cancelFollow, l -> HttpHandler.cancelFollow(other, l), "toUid");
        ok(HttpHandler.addBother, l -> HttpHandler.addBother(other, l), "toUid");
        ok(HttpHandler.cancelBother, l -> HttpHandler.cancelBother(other, l), "toUid");
        ok(HttpHandler.addBlack, l -> HttpHandler.addBlack(other, l), "toUid");
        // After addBlack, the first entry of blackList is expected to be the other user's uid.
        assertEquals(other, ok(HttpHandler.blackList, HttpHandler::blackList).getJSONArray("msg").getJSONObject(0).getLong("id"));
        ok(HttpHandler.cancelBlack, l -> HttpHandler.cancelBlack(other, l), "toUid");
        ok(HttpHandler.setMemoNameURL, l -> HttpHandler.setMemoName(other, "老王", l), "toUid", "name");
        ok(HttpHandler.reportUser, l -> HttpHandler.reportUser(other, "spam", l), "toUid", "content");
        ok(HttpHandler.playedGameHistoryList, l -> HttpHandler.playedGameHistoryList(other, l), "toUid");
        ok(HttpHandler.getImGameInvite, HttpHandler::getImGameInvite);
        ok(HttpHandler.todayPlayGameTimeTotal, HttpHandler::todayPlayGameTimeTotal);
        ok(HttpHandler.feedbackUrl, l -> HttpHandler.feedback("卡顿", "qq 10000", l), "type", "content", "contact", "pics");
        ok(HttpHandler.getMoneyElementUrl, HttpHandler::getMoneyElement);
        ok(HttpHandler.getMoneyLogUrl, HttpHandler::getMoneyLog);
        ok(HttpHandler.setXinGeThirdPushTokenUrl, l -> HttpHandler.setXinGeThirdPushToken("push", l), "accessToken");
        ok(HttpHandler.initTaskUrl, HttpHandler::initTask);
        ok(HttpHandler.triggerUrl, l -> HttpHandler.trigger(1, l), "taskId");
        ok(HttpHandler.goldcoinExchangeRMBUrl, HttpHandler::goldcoinExchangeRMB);
        assertEquals(20, ok(HttpHandler.getGoldcoinInfoUrl, HttpHandler::getGoldcoinInfo).getJSONObject("msg").getInt("total"));
        assertEquals(1, ok(HttpHandler.getGoldLogUrl, HttpHandler::getGoldLog).getJSONArray("msg").length());
        ok(HttpHandler.getServerUrl, l -> HttpHandler.getServer(5, l), "channel");
        ok(HttpHandler.webSocketLoginUrl, HttpHandler::webSocketLogin);
        ok(HttpHandler.getAppVersionInfoURL_FENXIANG, l -> HttpHandler.getAppVersionInfo(0, l));
        // the server's refusals come back as their text
        assertEquals("金币不足", post(l -> HttpHandler.getMoney(1, l)));
        assertEquals("邀请码不存在", post(l -> HttpHandler.setUserCode("NOPE", l)));
    }

    /** The code of the server's answer to one request. */
    private static int code(Consumer<FunHttpResponseListener> call) throws Exception {
        // Only onComplete's raw body is kept, and onSucceed and onError do nothing, so the code
        // can be read whichever path the listener would take.
        final String[] body = new String[1];
        call.accept(new FunHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String response) {
                body[0] = response;
            }

            @Override
            public void onSucceed(Object tag, JSONObject result) {
            }

            @Override
            public void onError(Object tag, String message) {
            }
        });
        for (int i = 0; i < 400 && body[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Because the leading .* is greedy, the regex takes the number after the last "code": in
        // the body, including a minus sign; (?s) lets the dots cross newlines. For example,
        // {"code":7002,"msg":"x"} gives 7002. If the body has no code, replaceAll leaves it
        // unchanged and parseInt throws.
        return Integer.parseInt(body[0].replaceAll("(?s).*\"code\":(-?\\d+).*", "$1"));
    }

    @Test
    public void withdrawalsAndLotteryFollowTheStoredGoldAndDraws() throws Exception {
        // the codes CusWithdrawStatusDialog shows as 你的金币余额不足哦 and 提现失败
        assertEquals(WithdrawUtil.WITHDRAW_RESULT_CODE_8286, code(l -> HttpHandler.getMoney(1, l)));
        assertEquals(WithdrawUtil.WITHDRAW_RESULT_CODE_7002, code(l -> HttpHandler.getMoney(9, l)));
        // The lottery is called through HttpUtil directly with empty parameters, at the pre and
        // doing paths under BASE_URL.
        String pre = Config.BASE_URL + "lottery/pre/", doing = Config.BASE_URL + "lottery/doing/";
        // Before any gold is earned, the draw is expected to be refused with its text.
        assertEquals("金币不足", post(l -> HttpUtil.doPost(doing, new HttpParameters(), l)));
        // Five triggers of task 1 are expected to give the guest the gold that one draw needs.
        for (int i = 0; i < 5; i++) {
            ok(HttpHandler.triggerUrl, l -> HttpHandler.trigger(1, l));
        }
        JSONObject won = ok(doing, l -> HttpUtil.doPost(doing, new HttpParameters(), l)).getJSONObject("msg");
        // 100 gold less the draw's 100, plus the prize times its card
        assertEquals(won.getInt("gold") * won.getInt("multiple"), won.getInt("total"));
        // After one draw, pre is expected to answer 2.
        assertEquals(2, ok(pre, l -> HttpUtil.doPost(pre, new HttpParameters(), l)).getInt("msg"));
    }

    @Test
    public void contactHttpHandlerCallsAndAvatarUpload() throws Exception {
        // This follow is what makes the other user appear once in both the follow list and the
        // contact list.
        ok(HttpHandler.addFollow, l -> HttpHandler.addFollow(other, l));
        assertEquals(1, ok(ContactHttpHandler.followList, ContactHttpHandler::getFollowedList).getJSONArray("msg").length());
        assertEquals(1, ok(ContactHttpHandler.contactList, ContactHttpHandler::getContactList).getJSONArray("msg").length());
        ok(ContactHttpHandler.getFansList, ContactHttpHandler::getFansList);
        // The keyword is a fixed prefix joined to the other user's uid, which the search is
        // expected to match.
        ok(ContactHttpHandler.search, l -> ContactHttpHandler.searchContact("玩家" + other, l), "keyword");
        // The reply's name must be the new nickname.
        JSONObject me = ok(ContactHttpHandler.upInfo, l -> ContactHttpHandler.upInfo("新昵称", null, 2, "", "hello", "abc123", l),
                "nickname", "sex", "summary", "ps", "token").getJSONObject("msg");
        assertEquals("新昵称", me.getString("name"));
        // The ps value the server recorded must differ from the plain abc123 given, so the handler
        // changes it before sending.
        assertTrue(!"abc123".equals(StandInServer.lastRequest(ContactHttpHandler.upInfo).get("ps")));

        // A three-byte temporary file is enough, because only the reply's msg ending in .jpg is
        // checked.
        File avatar = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            out.write(new byte[]{1, 2, 3});
        }
        final String[] body = new String[1];
        // The upload uses IHttpResponseListener, whose onError receives an HTTPException; its text
        // is stored so the final assertion shows it.
        HttpUtil.uploadFileAsynchronousKey(ContactHttpHandler.uploadUpInfo(), "avatar", avatar.getPath(), new IHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String response) {
                body[0] = response;
            }

            @Override
            public void onError(Object tag, HTTPException e) {
                body[0] = "error " + e;
            }
        }, null);
        for (int i = 0; i < 400 && body[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(body[0], new JSONObject(body[0]).getString("msg").endsWith(".jpg"));
    }

    @Test
    public void sdkHandlerCallsKeepTheGamesData() throws Exception {
        int game = (int) other; // a game no other test scores
        // The access token from getAccessToken authorizes every later SDK call for this game.
        String at = ok(SDKHandler.getAccessTokenURL, l -> SDKHandler.getAccessToken(game, l), "gameId")
                .getJSONObject("msg").getString("accessToken");
        ok(SDKHandler.setRankListScoreURL, l -> SDKHandler.setRankListScore(at, game, 99, l), "accessToken", "gameId", "score");
        // One score has been set, so the count is expected to be 1, the user's rank 1 and the
        // first list entry 99.
        assertEquals(1, ok(SDKHandler.getRankCountURL, l -> SDKHandler.getRankCount(at, game, l)).getInt("msg"));
        // The arguments ask for 10 entries per page from offset 0, in descending order.
        assertEquals(99, ok(SDKHandler.getRankListURL, l -> SDKHandler.getRankList(at, game, 10, 0, 1, l), "everyPageNum", "offset", "isDesc")
                .getJSONArray("msg").getJSONObject(0).getInt("score"));
        assertEquals(1, ok(SDKHandler.getUserRankURL, l -> SDKHandler.getUserRank(at, game, 1, l), "isDesc").getJSONObject("msg").getInt("rank"));
        // The value stored under level is expected to be read back as the same string.
        ok(SDKHandler.setCacheDataURL, l -> SDKHandler.setCacheData(at, game, "level", "12", l), "dataKey", "dataValue");
        assertEquals("12", ok(SDKHandler.getCacheDataURL, l -> SDKHandler.getCacheData(at, game, "level", l), "dataKey").getString("msg"));
        ok(SDKHandler.getGoodsInfoURL, l -> SDKHandler.getGoodsInfo(at, game, l));
        // nothing was paid, so nothing is owned and nothing can be used up
        assertEquals(0, ok(SDKHandler.getUnwasteGoodsURL, l -> SDKHandler.getUnwasteGoods(at, game, l)).getJSONArray("msg").length());
        // Wasting an order that was never created is expected to be refused with its text.
        assertEquals("订单不存在", post(l -> SDKHandler.wasteGoods(at, game, "o1", l)));
    }

    @Test
    public void errorRepliesReachTheListenerOnce() throws Exception {
        // The server is told to fail the named path with status 500; the listener is expected to
        // get a string, and the next call to the same path to succeed.
        StandInServer.set("fail=fans/recommendList&status=500");
        assertTrue(post(HttpHandler::recommendList) instanceof String);
        ok(HttpHandler.recommendList, HttpHandler::recommendList);
        // A reply with code 7002 is expected to reach onError with the server's error text.
        StandInServer.set("fail=user/blackList&code=7002");
        assertEquals("stand-in error 7002", post(HttpHandler::blackList));
        // With an unknown token, the reply is expected to be the login-expired text.
        LXApplication.getInstance().updateToken("expired");
        assertEquals("登录已过期，请重新登录", post(HttpHandler::initTask));
    }
}
