/*
 * Wraps the game SDK server endpoints as static methods. Each method sends exactly one POST
 * through HttpUtil.doPost and hands back the outcome only through the FunHttpResponseListener it
 * was given. Every method builds a fresh HttpParameters, appends gameId plus its own fields, and
 * tags the request with the name of its URL constant. All calls except getAccessToken send an
 * accessToken, so callers need to obtain one first. No state is kept between calls.
 */
package com.lanterel.instantgame.helper;

import basic.common.http.FunHttpResponseListener;
import basic.common.http.HttpParameters;
import basic.common.http.HttpUtil;

import com.lanterel.instantgame.config.Config;

public class SDKHandler {
    /**
     * Endpoint URLs are fixed at class load from Config.BASE_URL. Each ends in a slash, and all
     * parameters travel in the POST body rather than the URL.
     */
    public final static String getAccessTokenURL = Config.BASE_URL + "sdk/getAccessToken/";//获取accessToken
    public final static String getRankCountURL = Config.BASE_URL + "sdk/getRankCount/";//获取排行榜总条数
    public final static String getRankListURL = Config.BASE_URL + "sdk/getRankList/";//获取排行榜
    public final static String getUserRankURL = Config.BASE_URL + "sdk/getUserRank/";//获取用户的排行
    public final static String setRankListScoreURL = Config.BASE_URL + "sdk/setRankListScore/";//上传游戏分数
    public final static String setCacheDataURL = Config.BASE_URL + "sdk/setCacheData/";//上传游戏数据
    public final static String getCacheDataURL = Config.BASE_URL + "sdk/getCacheData/";//游戏读存档数据
    public final static String getGoodsInfoURL = Config.BASE_URL + "sdk/getGoodsInfo/";//获取游戏道具列表
    public final static String getUnwasteGoodsURL = Config.BASE_URL + "sdk/getUnwasteGoods/";//获取未消耗的道具
    public final static String wasteGoodsURL = Config.BASE_URL + "sdk/wasteGoods/";//通知游戏内有道具被消耗

    /**
     * The only request here that sends gameId alone, without an accessToken.
     */
    public static void getAccessToken(int gameId, FunHttpResponseListener responseListener) {
        HttpParameters params = new HttpParameters();
        params.append("gameId", gameId);
        // The tag is the constant's name as a string, so each endpoint's requests carry a distinct
        // tag.
        params.setTag("getAccessTokenURL");
        HttpUtil.doPost(getAccessTokenURL, params, responseListener);
    }

    public static void getRankCount(String accessToken, int gameId, FunHttpResponseListener responseListener) {
        HttpParameters params = new HttpParameters();
        params.append("accessToken", accessToken);
        params.append("gameId", gameId);
        params.setTag("getRankCountURL");
        HttpUtil.doPost(getRankCountURL, params, responseListener);
    }

    /**
     * everyPageNum, offset and isDesc are sent exactly as given, with no range check here, so the
     * paging values are the caller's responsibility.
     */
    public static void getRankList(String accessToken, int gameId, int everyPageNum, int offset, int isDesc, FunHttpResponseListener responseListener) {
        HttpParameters params = new HttpParameters();
        params.append("accessToken", accessToken);
        params.append("gameId", gameId);
        params.append("everyPageNum", everyPageNum);
        params.append("offset", offset);
        params.append("isDesc", isDesc);
        params.setTag("getRankListURL");
        HttpUtil.doPost(getRankListURL, params, responseListener);
    }

    /**
     * Takes the same isDesc flag as getRankList, so the two calls can be made with a matching
     * order.
     */
    public static void getUserRank(String accessToken, int gameId, int isDesc, FunHttpResponseListener responseListener) {
        HttpParameters params = new HttpParameters();
        params.append("accessToken", accessToken);
        params.append("gameId", gameId);
        params.append("isDesc", isDesc);
        params.setTag("getUserRankURL");
        HttpUtil.doPost(getUserRankURL, params, responseListener);
    }

    /**
     * The score is sent unchanged as an int, with no local validation.
     */
    public static void setRankListScore(String accessToken, int gameId, int score, FunHttpResponseListener responseListener) {
        HttpParameters params = new HttpParameters();
        params.append("accessToken", accessToken);
        params.append("gameId", gameId);
        params.append("score", score);
        params.setTag("setRankListScoreURL");
        HttpUtil.doPost(setRankListScoreURL, params, responseListener);
    }

    /**
     * dataKey and dataValue are passed through unchanged. getCacheData reads with a dataKey in the
     * same way, so a save and a later load must use the same key.
     */
    public static void setCacheData(String accessToken, int gameId, String dataKey, String dataValue, FunHttpResponseListener responseListener) {
        HttpParameters params = new HttpParameters();
        params.append("accessToken", accessToken);
        params.append("gameId", gameId);
        params.append("dataKey", dataKey);
        params.append("dataValue", dataValue);
        params.setTag("setCacheDataURL");
        HttpUtil.doPost(setCacheDataURL, params, responseListener);
    }

    public static void getCacheData(String accessToken, int gameId, String dataKey, FunHttpResponseListener responseListener) {
        HttpParameters params = new HttpParameters();
        params.append("accessToken", accessToken);
        params.append("gameId", gameId);
        params.append("dataKey", dataKey);
        params.setTag("getCacheDataURL");
        HttpUtil.doPost(getCacheDataURL, params, responseListener);
    }

    /**
     * getGoodsInfo and getUnwasteGoods send identical parameters and differ only in the endpoint
     * they post to.
     */
    public static void getGoodsInfo(String accessToken, int gameId, FunHttpResponseListener responseListener) {
        HttpParameters params = new HttpParameters();
        params.append("accessToken", accessToken);
        params.append("gameId", gameId);
        params.setTag("getGoodsInfoURL");
        HttpUtil.doPost(getGoodsInfoURL, params, responseListener);
    }

    public static void getUnwasteGoods(String accessToken, int gameId, FunHttpResponseListener responseListener) {
        HttpParameters params = new HttpParameters();
        params.append("accessToken", accessToken);
        params.append("gameId", gameId);
        params.setTag("getUnwasteGoodsURL");
        HttpUtil.doPost(getUnwasteGoodsURL, params, responseListener);
    }

    /**
     * oid is sent unchanged alongside the token and gameId. Nothing here checks it before posting.
     */
    public static void wasteGoods(String accessToken, int gameId, String oid, FunHttpResponseListener responseListener) {
        HttpParameters params = new HttpParameters();
        params.append("accessToken", accessToken);
        params.append("gameId", gameId);
        params.append("oid", oid);
        params.setTag("wasteGoodsURL");
        HttpUtil.doPost(wasteGoodsURL, params, responseListener);
    }
}
