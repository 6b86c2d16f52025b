/*
 * Declares four .php statistics endpoints (login, starts, getdata and thirdreg), each as two
 * overloads on the same path. The first overload sends named arguments in the URL query string.
 * The second sends a caller-built map as a form body, so that map must carry the same keys the
 * query version uses, such as timestamp, gameid and deviceversion. Every response comes back as a
 * raw String, with no BaseBean wrapper.
 */
package com.lanterel.instantgame.model.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StatisticsApi {

    /**
     * This overload takes thirteen query parameters in declaration order. Retrofit leaves out a
     * String argument passed as null, while timestamp, gameId, serverId and loginType are
     * primitives and are always sent.
     */
    @POST("local.login.php")
    Observable<String> login(@Query("timestamp") long timestamp,
                             @Query("username") String username,
                             @Query("ip") String ip,
                             @Query("gameid") int gameId,
                             @Query("serverid") int serverId,
                             @Query("password") String password,
                             @Query("logintype") int loginType,
                             @Query("code") String code,
                             @Query("token") String token,
                             @Query("sign") String sign,
                             @Query("device") String device,
                             @Query("devicetype") String deviceType,
                             @Query("deviceversion") String deviceVersion);

    /**
     * The form variant sends only what the map holds, so any key missing from the map is simply
     * absent from the body.
     */
    @FormUrlEncoded
    @POST("local.login.php")
    Observable<String> login(@FieldMap Map<String, String> map);

    /**
     * f and info are passed through unchanged as query values, alongside the shared timestamp, ip,
     * gameid and device fields.
     */
    @POST("client.starts.php")
    Observable<String> starts(@Query("timestamp") long timestamp,
                              @Query("ip") String ip,
                              @Query("f") String f,
                              @Query("gameid") int gameId,
                              @Query("info") String info,
                              @Query("device") String device,
                              @Query("devicetype") String deviceType,
                              @Query("deviceversion") String deviceVersion);

    @FormUrlEncoded
    @POST("client.starts.php")
    Observable<String> starts(@FieldMap Map<String, String> map);

    /**
     * getdata takes the same parameters as starts, minus info, plus serverid and type.
     */
    @POST("client.getdata.php")
    Observable<String> getdata(@Query("timestamp") long timestamp,
                               @Query("ip") String ip,
                               @Query("f") String f,
                               @Query("gameid") int gameId,
                               @Query("serverid") int serverId,
                               @Query("type") String type,
                               @Query("device") String device,
                               @Query("devicetype") String deviceType,
                               @Query("deviceversion") String deviceVersion);

    @FormUrlEncoded
    @POST("client.getdata.php")
    Observable<String> getdata(@FieldMap Map<String, String> map);

    /**
     * Unlike login and getdata, thirdreg has no serverid; it adds thirdaccount and backinfo, and
     * it sends f before ip.
     */
    @POST("client.thirdreg.php")
    Observable<String> thirdreg(@Query("timestamp") long timestamp,
                                @Query("f") String f,
                                @Query("thirdaccount") String thirdAccount,
                                @Query("backinfo") String backInfo,
                                @Query("ip") String ip,
                                @Query("gameid") int gameId,
                                @Query("device") String device,
                                @Query("devicetype") String deviceType,
                                @Query("deviceversion") String deviceVersion);

    @FormUrlEncoded
    @POST("client.thirdreg.php")
    Observable<String> thirdreg(@FieldMap Map<String, String> map);
}
