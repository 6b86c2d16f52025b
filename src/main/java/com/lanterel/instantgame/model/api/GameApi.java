/*
 * Declares the game endpoints as a Retrofit interface. Each method names a POST path relative to
 * the Retrofit base URL and returns an RxJava Observable whose request runs when it is subscribed.
 * Most results are wrapped in a BaseBean typed with the payload; gameEnd, addPlayCollect and
 * cancelPlayCollect use the raw BaseBean. Parameters travel in the URL query string, except in the
 * two form-encoded methods, which send a map as the request body.
 */
package com.lanterel.instantgame.model.api;

import basic.common.model.BaseBean;

import com.lanterel.instantgame.model.game.DeveloperGame;
import com.lanterel.instantgame.model.game.GamePageInfo;
import com.lanterel.instantgame.model.game.GamePrepare;
import com.lanterel.instantgame.model.game.GameStart;
import com.lanterel.instantgame.model.game.OrderStatus;
import com.lanterel.instantgame.model.game.RecommendGame;
import com.lanterel.instantgame.model.game.RewardRule;
import com.lanterel.instantgame.model.game.UnreviewedGame;
import com.lanterel.instantgame.model.game.WxPay;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GameApi {

    @POST("game/getList/")
    Observable<BaseBean<GamePageInfo>> getGameList(@Query("page") int page);

    @POST("game/recommendIndex/")
    Observable<BaseBean<List<RecommendGame>>> getRecommend();

    @POST("game/topOnline/")
    Observable<BaseBean<List<RecommendGame>>> getNewGame();

    @POST("game/exceptRecommendIndex/")
    Observable<BaseBean<GamePageInfo>> getMoreFun(@Query("page") int page);

    @POST("game/getDevUploadGame/")
    Observable<BaseBean<List<DeveloperGame>>> getDevGame(@Query("token") String token);

    @POST("game/getAdminGameCheck/")
    Observable<BaseBean<List<UnreviewedGame>>> getUnreviewedGame(@Query("token") String token);

    @POST("game/playedGameHistoryList/")
    Observable<BaseBean<List<RecommendGame>>> playedGameHistoryList(@Query("toUid") long toUid, @Query("token") String token);

    @POST("game/playGamePrepare/")
    Observable<BaseBean<GamePrepare>> gamePrepare(@Query("gameId") int gameId, @Query("token") String token);

    @POST("game/gameStart/")
    Observable<BaseBean<GameStart>> gameStart(@Query("gameId") int gameId, @Query("token") String token);

    @FormUrlEncoded
    @POST("game/gameEnd/")
    Observable<BaseBean> gameEnd(@FieldMap Map<String, String> map);

    /**
     * This endpoint lives under bank/ rather than game/, and it takes the order id as a String,
     * not a number.
     */
    @POST("bank/appAuthOrderState/")
    Observable<BaseBean<OrderStatus>> getOrderState(@Query("oid") String oid, @Query("token") String token);

    @FormUrlEncoded
    @POST("bank/payGameGoods/")
    Observable<BaseBean<WxPay>> gameGoodsPay(@FieldMap Map<String, String> map);

    /**
     * addPlayCollect and cancelPlayCollect take the same gameId and token and differ only in their
     * path.
     */
    @POST("game/addCollect/")
    Observable<BaseBean> addPlayCollect(@Query("gameId") int gameId, @Query("token") String token);

    @POST("game/cancelCollect/")
    Observable<BaseBean> cancelPlayCollect(@Query("gameId") int gameId, @Query("token") String token);

    @POST("game/getPlayGameRewardRule/")
    Observable<BaseBean<List<RewardRule>>> gameRewardRule(@Query("token") String token);

}
