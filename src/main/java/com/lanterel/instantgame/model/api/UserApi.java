/*
 * Declares the account endpoints for Retrofit: guest token, third-platform binding, login,
 * sign-up, profile lookup and update, GPS hiding and logout. All of them are POSTs except
 * updateInfo, which is the only GET.
 */
package com.lanterel.instantgame.model.api;

import basic.common.model.BaseBean;

import com.lanterel.instantgame.model.user.UserInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserApi {

    /**
     * getToken takes no arguments and returns the raw response body as a String.
     */
    @POST("login/guest/")
    Observable<String> getToken();

    @FormUrlEncoded
    @POST("userSafe/guestBindThirdPlatform/")
    Observable<BaseBean<String>> bindThirdPlatform(@FieldMap Map<String, String> map);

    /**
     * login and signUp both post a form map to the same index.php, so which action runs depends
     * only on the map contents.
     */
    @FormUrlEncoded
    @POST("index.php")
    Observable<BaseBean<UserInfo>> login(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index.php")
    Observable<BaseBean<UserInfo>> signUp(@FieldMap Map<String, String> map);

    /**
     * getOneS returns the raw String body, not a BaseBean of UserInfo as login does.
     */
    @POST("user/getOne/")
    Observable<String> getOneS(@Query("toUid") long uid, @Query("token") String token);

    @POST("user/setHiddenGps/")
    Observable<BaseBean> setHiddenGps(@Query("status") int status, @Query("token") String token);

    @POST("login/logout/")
    Observable<BaseBean> logout(@Query("token") String token);

    /**
     * The fixed m, c and a query parameters written into the path are kept, and each map entry is
     * appended after them as a further query parameter.
     */
    @GET("index.php?m=api&c=register&a=save_user_exam_subject")
    Observable<BaseBean<UserInfo>> updateInfo(@QueryMap Map<String, String> map);

}
