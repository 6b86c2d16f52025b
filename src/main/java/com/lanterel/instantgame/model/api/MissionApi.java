/*
 * Declares the sign-in, lucky box, lottery, task, share and ad endpoints for Retrofit. Every
 * method is a POST with all its arguments in the URL query string. Each takes the session token as
 * its last argument and returns an Observable of a BaseBean around its payload. Several payloads
 * are a bare Integer, so callers read a number out of the BaseBean rather than a model object.
 */
package com.lanterel.instantgame.model.api;

import basic.common.model.BaseBean;

import com.lanterel.instantgame.model.mission.LotteryResult;
import com.lanterel.instantgame.model.mission.MissionList;
import com.lanterel.instantgame.model.mission.RandomLuckBox;
import com.lanterel.instantgame.model.mission.SignBean;
import com.lanterel.instantgame.model.mission.SignStatus;
import com.lanterel.instantgame.model.mission.TreasureBoxResult;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MissionApi {

    @POST("sign/getStatus/")
    Observable<BaseBean<SignStatus>> getSignStatus(@Query("token") String token);

    /**
     * autoSign posts to getListAndReward and yields a SignBean, a different payload type from the
     * SignStatus that getSignStatus returns.
     */
    @POST("sign/getListAndReward/")
    Observable<BaseBean<SignBean>> autoSign(@Query("token") String token);

    @POST("lottery/getRandomLuckBox/")
    Observable<BaseBean<RandomLuckBox>> openRandomLuckBox(@Query("token") String token);

    @POST("lottery/getRandomLuckBoxCountdown/")
    Observable<BaseBean<Integer>> getRandomLuckBoxCountdown(@Query("token") String token);

    @POST("lottery/pre/")
    Observable<BaseBean<Integer>> initLottery(@Query("token") String token);

    @POST("lottery/doing/")
    Observable<BaseBean<LotteryResult>> excuteLottery(@Query("token") String token);

    @POST("task/init/")
    Observable<BaseBean<Integer>> initMission(@Query("token") String token);

    @POST("task/getUserList/")
    Observable<BaseBean<MissionList>> getMissionList(@Query("token") String token);

    /**
     * toUid is a String here, while GameApi and UserApi pass toUid as a long; type and platform
     * are sent exactly as given.
     */
    @POST("system/share/")
    Observable<BaseBean<String>> doShare(@Query("type") int type, @Query("platform") String platform, @Query("toUid") String toUid, @Query("token") String token);

    /**
     * adStart sends its type as a String and gets back an Integer, while adEnd takes an int id and
     * returns a TreasureBoxResult.
     */
    @POST("system/adStart/")
    Observable<BaseBean<Integer>> adStart(@Query("type") String type, @Query("token") String token);

    @POST("system/adEnd/")
    Observable<BaseBean<TreasureBoxResult>> adEnd(@Query("id") int id, @Query("token") String token);
}
