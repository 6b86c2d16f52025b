/*
 * Declares the mall and currency endpoints under bank/ for Retrofit. Two methods read the response
 * as a plain String, while the rest wrap their result in BaseBean.
 */
package com.lanterel.instantgame.model.api;

import basic.common.model.BaseBean;

import com.lanterel.instantgame.model.mall.Commodity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MallApi {

    @POST("bank/getGoodsList/")
    Observable<BaseBean<List<Commodity>>> getGoodsList(@Query("token") String token);

    @POST("bank/getGoldcoinInfo/")
    Observable<String> getGoldcoinInfo(@Query("token") String token);

    /**
     * pointExchangeGoods is overloaded on one path. This version sends goodsId, email and token in
     * the query string and returns the raw String; the next one sends a caller-built form map and
     * returns a BaseBean.
     */
    @POST("bank/pointExchangeGoods/")
    Observable<String> pointExchangeGoods(@Query("goodsId") long id, @Query("email") String email, @Query("token") String token);

    @FormUrlEncoded
    @POST("bank/pointExchangeGoods/")
    Observable<BaseBean> pointExchangeGoods(@FieldMap Map<String, String> map);


    /**
     * addPoint and addGoldcoin take only a form map, so the caller must put every field, including
     * the token, into that map.
     */
    @FormUrlEncoded
    @POST("bank/addPoint/")
    Observable<BaseBean> addPoint(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("bank/addGoldcoin/")
    Observable<BaseBean> addGoldcoin(@FieldMap Map<String, String> map);


}
