/*
 * Static request helpers for social, game, feedback, coin, task and server endpoints. Every URL is
 * a static final string built once at class initialisation from Config.BASE_URL or
 * Config.STATICRESOURCE_URL. Each method creates its own HttpParameters, appends its arguments
 * under the keys the server expects, usually sets a tag string, and posts with HttpUtil.doPost;
 * nothing is returned, and replies reach the caller only through the FunHttpResponseListener it
 * passes. Unlike ContactHttpHandler.upInfo, none of these methods appends a token themselves.
 */
package com.lanterel.instantgame.helper;

import basic.common.http.FunHttpResponseListener;
import basic.common.http.HttpParameters;
import basic.common.http.HttpUtil;

import com.lanterel.instantgame.config.Config;

public class HttpHandler {

    /**
     * The four version-file URLs differ only in the JSON file name under
     * Config.STATICRESOURCE_URL; getAppVersionInfo below posts to the FENXIANG one.
     */
    public static final String getAppVersionInfoURL_CHUANSHANJIA = Config.STATICRESOURCE_URL + "apks/apk_version_chuanshanjia.json";//穿山甲

    public static final String getAppVersionInfoURL_douyin = Config.STATICRESOURCE_URL + "apks/apk_version_douyin.json";//抖音对接

    public static final String getAppVersionInfoURL_taptap = Config.STATICRESOURCE_URL + "apks/apk_version_taptap.json";//taptap

    public static final String getAppVersionInfoURL_FENXIANG = Config.STATICRESOURCE_URL + "apks/apk_version_fenxiang.json";//分享

    /**
     * Endpoint paths under Config.BASE_URL all end in a slash and are posted to unchanged, with
     * arguments carried in the parameters rather than in the path.
     */
    public static final String receiveURL = Config.BASE_URL + "imMsg/receive/";

    public static final String recommendList = Config.BASE_URL + "fans/recommendList/";
    public static final String blackList = Config.BASE_URL + "user/blackList/";
    public static final String addFollow = Config.BASE_URL + "fans/add/";
    public static final String cancelFollow = Config.BASE_URL + "fans/cancel/";
    public static final String addBother = Config.BASE_URL + "user/addBother/";
    public static final String cancelBother = Config.BASE_URL + "user/cancelBother/";
    public static final String addBlack = Config.BASE_URL + "user/addBlack/";
    public static final String cancelBlack = Config.BASE_URL + "user/cancelBlack/";
    public static final String setMemoNameURL = Config.BASE_URL + "user/setMemoName/";
    public static final String reportUser = Config.BASE_URL + "user/reportUser/"; //举报
    public static final String playedGameHistoryList = Config.BASE_URL + "game/playedGameHistoryList/";
    public static final String getImGameInvite = Config.BASE_URL + "game/getImGameInvite/";
    public static final String todayPlayGameTimeTotal = Config.BASE_URL + "game/todayPlayGameTimeTotal/";
    //绑定邀请码
    public static final String setUserCodeUrl = Config.BASE_URL + "invite/setUserCode/";
    //反馈
    public static final String feedbackUrl = Config.BASE_URL + "system/feedback/";
    //金币记录
    public static final String getGoldLogUrl = Config.BASE_URL + "bank/getGoldLog/";
    //提币
    public static final String getMoneyUrl = Config.BASE_URL + "bank/getMoney/";
    //提币目录
    public static final String getMoneyElementUrl = Config.BASE_URL + "bank/getMoneyElement/";
    //提币记录
    public static final String getMoneyLogUrl = Config.BASE_URL + "bank/getMoneyLog/";
    //设置信鸽推送token
    public static final String setXinGeThirdPushTokenUrl = Config.BASE_URL + "userSafe/setXinGeThirdPushToken/";
    //初始化任务
    public static final String initTaskUrl = Config.BASE_URL + "task/init/";
    //触发任务
    public static final String triggerUrl = Config.BASE_URL + "task/trigger/";
    //金币兑换元宝
    public static final String goldcoinExchangeRMBUrl = Config.BASE_URL + "index/goldcoinExchangeRMB/";
    //获取金币信息
    public static final String getGoldcoinInfoUrl = Config.BASE_URL + "bank/getGoldcoinInfo/";
    //获取服务器地址
    public static final String getServerUrl = Config.BASE_URL + "index/getServer/";
    //验证登录信息
    public static final String webSocketLoginUrl = Config.BASE_URL + "login/webSocketLogin/";


    /**
     * Sends toUid, type, title and content under keys named exactly as the arguments, tagged
     * receive.
     */
    public static void receive(long toUid, int type, String title, String content, FunHttpResponseListener listener) {
        // The parameter set is local to each call, so values appended for one request never carry
        // into another.
        HttpParameters parms = new HttpParameters();
        parms.append("toUid", toUid);
        parms.append("type", type);
        parms.append("title", title);
        parms.append("content", content);
        parms.setTag("receive");
        HttpUtil.doPost(receiveURL, parms, listener);
    }

    /********************************** 进行版本升级 *************************************/
    public static void getAppVersionInfo(int chanelId, FunHttpResponseListener listener) {
        // Posts an empty parameter set to the fenxiang version JSON and, unlike the other helpers,
        // sets no tag.
        String url = getAppVersionInfoURL_FENXIANG;
        HttpParameters parms = new HttpParameters();
        HttpUtil.doPost(url, parms, listener);
    }

    /********************************** 推荐用户接口 *************************************/
    public static void recommendList(FunHttpResponseListener listener) {
        // Sends no arguments of its own, only the tag; blackList below follows the same shape.
        HttpParameters parms = new HttpParameters();
        parms.setTag("recommendList");
        HttpUtil.doPost(recommendList, parms, listener);
    }

    /********************************** 拉黑列表 *************************************/
    public static void blackList(FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();
        parms.setTag("blackList");
        HttpUtil.doPost(blackList, parms, listener);
    }

    /**********************************添加关注*************************************/
    public static void addFollow(long toUid, FunHttpResponseListener listener) {
        // addFollow, cancelFollow, addBother, cancelBother, addBlack and cancelBlack share one
        // shape: toUid under key toUid, a tag equal to the method name, and a post to the matching
        // URL, so a new toggle of this kind copies the pattern with its own URL and tag.
        HttpParameters parms = new HttpParameters();
        parms.append("toUid", toUid);
        parms.setTag("addFollow");
        HttpUtil.doPost(addFollow, parms, listener);
    }


    /**********************************取消关注*************************************/
    public static void cancelFollow(long toUid, FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();
        parms.append("toUid", toUid);
        parms.setTag("cancelFollow");
        HttpUtil.doPost(cancelFollow, parms, listener);
    }

    public static void addBother(long toUid, FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();
        parms.append("toUid", toUid);
        parms.setTag("addBother");
        HttpUtil.doPost(addBother, parms, listener);
    }

    public static void cancelBother(long toUid, FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();
        parms.append("toUid", toUid);
        parms.setTag("cancelBother");
        HttpUtil.doPost(cancelBother, parms, listener);
    }

    /**********************************拉黑*************************************/
    public static void addBlack(long toUid, FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();
        parms.append("toUid", toUid);
        parms.setTag("addBlack");
        HttpUtil.doPost(addBlack, parms, listener);
    }

    /**********************************取消拉黑*************************************/
    public static void cancelBlack(long toUid, FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();
        parms.append("toUid", toUid);
        parms.setTag("cancelBlack");
        HttpUtil.doPost(cancelBlack, parms, listener);
    }

    /**********************************设置备注*************************************/
    public static void setMemoName(long toUid, String name, FunHttpResponseListener listener) {
        // Appends name as given with no emptiness check, unlike ContactHttpHandler.upInfo, which
        // skips blank fields; the tag is setMemoName while the URL field is setMemoNameURL.
        HttpParameters parms = new HttpParameters();
        parms.append("toUid", toUid);
        parms.append("name", name);
        parms.setTag("setMemoName");
        HttpUtil.doPost(setMemoNameURL, parms, listener);
    }

    /**********************************举报*************************************/
    public static void reportUser(long toUid, String content, FunHttpResponseListener listener) {
        // The report text goes under key content, next to the reported toUid.
        HttpParameters parms = new HttpParameters();
        parms.append("toUid", toUid);
        parms.append("content", content);
        parms.setTag("reportUser");
        HttpUtil.doPost(reportUser, parms, listener);
    }

    /**********************************玩过的小游戏列表*************************************/
    public static void playedGameHistoryList(long toUid, FunHttpResponseListener listener) {
        // Sends the id of the user whose history is wanted under key toUid.
        HttpParameters parms = new HttpParameters();
        parms.append("toUid", toUid);
        parms.setTag("playedGameHistoryList");
        HttpUtil.doPost(playedGameHistoryList, parms, listener);
    }

    /**********************************邀请小游戏*************************************/
    public static void getImGameInvite(FunHttpResponseListener listener) {
        // Like todayPlayGameTimeTotal below, sends only its tag and no arguments.
        HttpParameters parms = new HttpParameters();
        parms.setTag("getImGameInvite");
        HttpUtil.doPost(getImGameInvite, parms, listener);
    }

    /**********************************今日游戏总时长*************************************/
    public static void todayPlayGameTimeTotal(FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();
        parms.setTag("todayPlayGameTimeTotal");
        HttpUtil.doPost(todayPlayGameTimeTotal, parms, listener);
    }

    /**********************************绑定邀请码*************************************/
    public static void setUserCode(String code, FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();
        parms.append("code", code);
        // From here on most tags copy the URL field name and so end in Url, while getServer and
        // webSocketLogin use plain names; any code matching on tags must use these exact strings.
        parms.setTag("setUserCodeUrl");
        HttpUtil.doPost(setUserCodeUrl, parms, listener);

    }

    public static void feedback(String content, String contact, FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();//反馈
        // type is always 1 and pics always an empty string, so only content and contact come from
        // the caller.
        parms.append("type", 1);//反馈类型
        parms.append("content", content);//内容
        parms.append("contact", contact);//联系方式
        parms.append("pics", "");//图集
        parms.setTag("feedbackUrl");
        HttpUtil.doPost(feedbackUrl, parms, listener);
    }

    /**
     * getGoldLog, getMoneyElement, getMoneyLog, goldcoinExchangeRMB and getGoldcoinInfo send no
     * arguments; goldcoinExchangeRMB in particular names no amount.
     */
    public static void getGoldLog(FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();//金币记录
        parms.setTag("getGoldLogUrl");
        HttpUtil.doPost(getGoldLogUrl, parms, listener);
    }

    public static void getMoney(int id, FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();//提币
        // The caller's id goes out under key elementId, not id; keys here are the server's names,
        // not the Java parameter names.
        parms.append("elementId", id);//目录
        parms.setTag("getMoneyUrl");
        HttpUtil.doPost(getMoneyUrl, parms, listener);
    }

    public static void getMoneyElement(FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();//提币目录
        parms.setTag("getMoneyElementUrl");
        HttpUtil.doPost(getMoneyElementUrl, parms, listener);
    }

    public static void getMoneyLog(FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();//提币记录
        parms.setTag("getMoneyLogUrl");
        HttpUtil.doPost(getMoneyLogUrl, parms, listener);
    }

    public static void setXinGeThirdPushToken(String token, FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();//设置信鸽推送token
        // The token argument goes out under key accessToken, so the Java name and the server key
        // differ.
        parms.append("accessToken", token);
        parms.setTag("setXinGeThirdPushTokenUrl");
        HttpUtil.doPost(setXinGeThirdPushTokenUrl, parms, listener);
    }

    public static void initTask(FunHttpResponseListener listener) {
        // Sends only the tag; no task is named, unlike trigger, which picks one task by id.
        HttpParameters parms = new HttpParameters();//初始化任务
        parms.setTag("initTaskUrl");
        HttpUtil.doPost(initTaskUrl, parms, listener);
    }

    public static void trigger(int id, FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();//触发任务
        // The id argument is sent under key taskId.
        parms.append("taskId", id);
        parms.setTag("triggerUrl");
        HttpUtil.doPost(triggerUrl, parms, listener);
    }

    public static void goldcoinExchangeRMB(FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();//金币兑换元宝
        parms.setTag("goldcoinExchangeRMBUrl");
        HttpUtil.doPost(goldcoinExchangeRMBUrl, parms, listener);
    }

    public static void getGoldcoinInfo(FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();//获取金币信息
        parms.setTag("getGoldcoinInfoUrl");
        HttpUtil.doPost(getGoldcoinInfoUrl, parms, listener);
    }

    public static void getServer(int channel, FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();//获取服务器地址
        // channel is sent as an int under key channel, and the tag is the plain getServer.
        parms.append("channel", channel);
        parms.setTag("getServer");
        HttpUtil.doPost(getServerUrl, parms, listener);
    }

    public static void webSocketLogin(FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();//验证登录信息
        // Like initTask, posts only a tag and no arguments, with the plain tag webSocketLogin.
        parms.setTag("webSocketLogin");
        HttpUtil.doPost(webSocketLoginUrl, parms, listener);
    }
}
