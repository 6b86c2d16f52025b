/*
 * Receives calls from the game page's JavaScript and forwards them to the hosting game activity.
 * JS calls native_launchFunc with an action name and a JSON argument string. The method moves to
 * the activity's UI thread and parses the arguments. It then picks the first branch whose prefix
 * matches the name, reads that action's fields from the JSON and calls the activity method of the
 * same name, passing the full action name along. Names that match no branch are ignored.
 */
package basic.common.js;

import android.util.Log;
import android.webkit.JavascriptInterface;

import basic.common.log.LoggerUtil;

import com.google.gson.JsonObject;
import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.ui.common.GameWebViewJsActivity;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaAndJSBridge {
    /**
     * The fully qualified class name serves as the log tag.
     */
    private final String TAG = getClass().getName();
    private final WebView mWebView;
    /**
     * Activity that implements every action; every call into it runs on its UI thread.
     */
    private final GameWebViewJsActivity mContext;
    public JavaAndJSBridge(WebView mWebView, GameWebViewJsActivity context) {
        this.mWebView = mWebView;
        this.mContext = context;
    }

    @JavascriptInterface
    public void native_launchFunc(final String funcName, final String jsonStr) {
        // Bridge calls can arrive on a background thread; posting through runOnUiThread lets the
        // activity touch views and its own state without extra locking.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoggerUtil.d(TAG, "funcName=" + funcName + ";jsonStr=" + jsonStr);
                try {
                    // Every action parses its arguments first, so even actions that use none need
                    // a valid JSON object string; invalid text throws here and no branch runs.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Branches are tested in order with startsWith and the first match wins, so a
                    // name may carry a suffix: initializeAsync_3 still reaches initializeAsync
                    // with the full name. A new name that begins with an existing one, such as
                    // getIDList, would be caught by the earlier getID branch.
                    if(funcName.startsWith("initializeAsync")) {
                        mContext.initializeAsync(funcName);

                    }else if(funcName.startsWith("setLoadingProgress")) {
                        // optDouble accepts fractional progress and the cast truncates toward
                        // zero, so 42.9 becomes 42; a missing field gives NaN, which casts to 0.
                        int progress = (int)jsonObj.optDouble("progress");
                        mContext.setLoadingProgress(funcName, progress);
                    }else if(funcName.startsWith("startGameAsync")) {
                        mContext.startGameAsync(funcName);


                    }else if(funcName.startsWith("shareAsync")){
                        // optString returns an empty string rather than null when a field is
                        // absent, and that holds for every string read below.
                        String text = (String)jsonObj.optString("text");
                        mContext.shareAsync(funcName, text);
                    }else if(funcName.startsWith("getID")){
                        // This action and the others like it read nothing from jsonStr and only
                        // pass the name along.
                        mContext.getID(funcName);
                    }else if(funcName.startsWith("getName")){
                        mContext.getName(funcName);
                    }else if(funcName.startsWith("getPhoto")){
                        mContext.getPhoto(funcName);


//广告
                    }else if(funcName.startsWith("getInfoAsync")){  //获得广告配置信息
                        mContext.getInfoAsync(funcName);

                    }else if(funcName.startsWith("getInterstitialAdAsync")){  //初始化插屏广告位
                        mContext.getInterstitialAdAsync(funcName);
                    }else if(funcName.startsWith("getRewardedVideoAsync")){  //初始化激励视频广告位
                        mContext.getRewardedVideoAsync(funcName);
                    }else if(funcName.startsWith("getBannerAdAsync")){  //初始化banner广告位
                        LoggerUtil.d(TAG, "banner广告初始化=" + funcName + ";jsonStr=" + jsonStr);
                        // Missing position or size fields read as 0 through optInt.
                        int left = jsonObj.optInt("left");
                        int top = jsonObj.optInt("top");
                        int width = jsonObj.optInt("width");
                        int height = jsonObj.optInt("height");
                       mContext.getBannerAdAsync(funcName,left, top, width, height);
                    }else if(funcName.startsWith("loadAsync")){ //加载广告素材
                        String id = (String)jsonObj.optString("id");
                        String type = (String)jsonObj.optString("type");
                        // id and type are passed exactly as read, so an absent one arrives empty.
                        mContext.loadAsync(funcName,id, type);



                    }else if(funcName.startsWith("showAsync")){  //显示所有广告
                        String id = (String)jsonObj.optString("id");
                        mContext.showAsync(funcName,id);

// ironsource
                    }else if (funcName.startsWith("showIronSourceAd")) {

                        String placementName = (String)jsonObj.optString("placementName");
                        mContext.showIronSourceAd(funcName,placementName);
                    }

//关闭     banner广告
                    else if(funcName.startsWith("hideBannerAsync")){  //关闭banner广告
                        LoggerUtil.d(TAG, "关闭banner广告=" + funcName + ";jsonStr=" + jsonStr);
                        String id = (String)jsonObj.optString("id");
                        // The banner identifier given to the activity comes from
                        // Config.BANNERCODE260, not from jsonStr.
                        String appId= Config.BANNERCODE260;
                        mContext.hideBannerAsync(funcName,appId);

                    }
                    else if(funcName.startsWith("getLeaderboardAsync")){ //获取小游戏的排行榜实例
                        LoggerUtil.d(TAG, "获取小游戏的排行榜实例=" + funcName + ";jsonStr=" + jsonStr);
                        mContext.getLeaderboardAsync(funcName);

                    }
                    else if(funcName.startsWith("getEntryCountAsync")){ //获取排行榜的总数量
                        LoggerUtil.d(TAG, "获取排行榜的总数量=" + funcName + ";jsonStr=" + jsonStr);

                        mContext.getEntryCountAsync(funcName);

                    }else if(funcName.startsWith("setScoreAsync")){ //设置当前玩家排行榜分数
                        LoggerUtil.d(TAG, "设置当前玩家排行榜分数=" + funcName + ";jsonStr=" + jsonStr);
                        // optInt also converts a numeric string or truncates a double, so 12.7
                        // becomes 12 and a missing score becomes 0.
                        int score = (int)jsonObj.optInt("score");
                        String extraData = (String)jsonObj.optString("extra");
                        mContext.setScoreAsync(funcName,score, extraData);

                    }else if(funcName.startsWith("getPlayerEntryAsync")){ //获取当前玩家的排名信息
                        LoggerUtil.d(TAG, "获取当前玩家的排名信息=" + funcName + ";jsonStr=" + jsonStr);
                        // Ordering defaults to descending when isDescend is absent.
                        boolean isDescend = (boolean)jsonObj.optBoolean("isDescend",true);
                        mContext.getPlayerEntryAsync(funcName,isDescend);

                    }else if(funcName.startsWith("getEntriesAsync")){ //检索一组排行榜上榜分数
                        LoggerUtil.d(TAG, "检索一组排行榜上榜分数，并按排行榜上的得分名次排序=" + funcName + ";jsonStr=" + jsonStr);
                        int count = (int)jsonObj.optInt("count");
                        int offset = (int)jsonObj.optInt("offset");
                        // Here an absent isDescend defaults to false, unlike getPlayerEntryAsync
                        // above, so callers that want descending order must send true.
                        boolean isDescend = (boolean)jsonObj.optBoolean("isDescend");
                        mContext.getEntriesAsync(funcName,count, offset, isDescend);

                    }else if(funcName.startsWith("setDataAsync")){ //保存当前玩家的云存储数据
                        LoggerUtil.d(TAG, "设置要保存到指定云存储的当前玩家 的数据=" + funcName + ";jsonStr=" + jsonStr);
                        // A non-string value, such as a number or nested object, reaches the
                        // activity as its JSON text through optString.
                        String key = (String)jsonObj.optString("key");
                        String data = (String)jsonObj.optString("value");
                        mContext.setDataAsync(funcName,key, data);

                    }else if(funcName.startsWith("getDataAsync")){ //读取当前玩家的云存储数据
                        LoggerUtil.d(TAG, "从指定的云存储中检索当前玩家的数据=" + funcName + ";jsonStr=" + jsonStr);
                        String key = (String)jsonObj.optString("key");
                        mContext.getDataAsync(funcName,key);

                    }else if(funcName.startsWith("paymentReady")){ //支付模块WLPayment.paymentReady
                        LoggerUtil.d(TAG, "支付初始化=" + funcName + ";jsonStr=" + jsonStr);
                        mContext.paymentReady(funcName);

                    }else if(funcName.startsWith("getCatalogAsync")){ //WLPayment.getCatalogAsync
                        LoggerUtil.d(TAG, "获取商品列表=" + funcName + ";jsonStr=" + jsonStr);
                        mContext.getCatalogAsync(funcName);
                    }
                    else if(funcName.startsWith("purchaseAsync")){ // Wlpayment . purchaseAsync
                        LoggerUtil.d(TAG, "购买商品=" + funcName + ";jsonStr=" + jsonStr);

                        // Price is read as text, so a numeric JSON price such as 0.99 reaches the
                        // activity as the string "0.99".
                        String productID = (String)jsonObj.optString("productID"); // 商品id
                        String price = (String)jsonObj.optString("price");  //商品价格
                        String developerPayload = (String)jsonObj.optString("developerPayload");  // 自定义字段
                        mContext.purchaseAsync(funcName,productID,price,developerPayload);


                    }
                   else if(funcName.startsWith("getPurchasesAsync")){ // Wlpayment . getPurchasesAsync
                        LoggerUtil.d(TAG, "获得所有未消耗的商品列表=" + funcName + ";jsonStr=" + jsonStr);
                        mContext.getPurchasesAsync(funcName);

                    }

                   else if(funcName.startsWith("consumePurchaseAsync")){ // Wlpayment . consumePurchaseAsync
                        LoggerUtil.d(TAG, "消耗购买的商品=" + funcName + ";jsonStr=" + jsonStr);
                        String purchaseToken = (String)jsonObj.optString("purchaseToken");
                        mContext.consumePurchaseAsync(funcName,purchaseToken);

                    }

                    else if(funcName.startsWith("getOpenId")){
                        mContext.getOpenId(funcName);

                    }
                    else if(funcName.startsWith("logout")){  //   退出login
                        mContext.logout(funcName);

                    }


                 //   #####################################       微信
                    else if(funcName.startsWith("wxloginAsync")){  //   微信登录
                        mContext.wxloginAsync(funcName);

                    }


                    else if(funcName.startsWith("wxshareAsync")){  //   微信分享
                        // The four share fields are passed in title, desc, thumb, link order; any
                        // absent one arrives as an empty string.
                        String title = (String)jsonObj.optString("title");
                        String desc = (String)jsonObj.optString("desc");
                        String thumb = (String)jsonObj.optString("thumb");
                        String link = (String)jsonObj.optString("link");
                        mContext.wxshareAsync(funcName,title,desc,thumb,link);

                    }
//  #################################################### Facebook

                    else if(funcName.startsWith("getStartInfo")){  //   getStartInfo
                        mContext.getStartInfo(funcName);

                    }
                    else if(funcName.startsWith("getFValue")){  //   取值
                        mContext.getFValue(funcName);

                    }
                    else if(funcName.startsWith("fbloginAsync")){  //   login
                        mContext.fbloginAsync(funcName);

                    }
                    else if(funcName.startsWith("fbshareAsync")){  //   分享
                        // Reads the same four fields as the earlier share branch but hands them to
                        // a different activity method.
                        String title = (String)jsonObj.optString("title");
                        String desc = (String)jsonObj.optString("desc");
                        String thumb = (String)jsonObj.optString("thumb");
                        String link = (String)jsonObj.optString("link");
                        mContext.fbshareAsync(funcName,title,desc,thumb,link);

                    }
//  #################################################### 安卓商店评分
                    else if(funcName.startsWith("gotoAndroidScore")){  //  商店评分
                        mContext.gotoAndroidScore(funcName);

                    }
                }catch (JSONException e) {
                    // A JSON error is only logged, and no activity method is called for that
                    // request.
                    e.printStackTrace();
                }
            }
        });
    }

    private void goEncrypt(final String callback, JSONObject oldJsonObj) throws JSONException {
        final long delay = (long) (Math.random() * 3500);
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.d("JavaAndJSBridge", "aLong:" + aLong);
                        int index = oldJsonObj.getInt("index");
                        JsonObject newJsonObj = new JsonObject();
                        newJsonObj.addProperty("message", "耗时" + delay + "毫秒，这是JS中第" + (index + 1) + "次添加的回调函数");
                        mWebView.loadUrl("javascript:sdk_nativeCallback('" + callback + "','" + newJsonObj + "')");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }
}
