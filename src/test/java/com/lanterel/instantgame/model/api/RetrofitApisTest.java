/*
 * Builds a Retrofit client on Config.BASE_URL, gets a guest token, and calls every declared method
 * of five API interfaces by reflection. Arguments are made up from their types, and the request
 * StandInServer recorded at each method's path must contain the token and every Query name. No
 * Robolectric runner is used; each Observable is waited on with blockingFirst instead of a looper.
 */
package com.lanterel.instantgame.model.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.server.StandInServer;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class RetrofitApisTest {

    @Test
    public void everyApiMethodReachesItsPathWithItsFields() throws Exception {
        StandInServer.start();
        // Scalars is added before Gson so that methods returning String get the raw body, while
        // typed results fall through to Gson.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Config.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        String token = new JSONObject(retrofit.create(UserApi.class).getToken().blockingFirst())
                .getJSONObject("msg").getString("token");
        // Two typed checks come first: a game list of 3 entries and a sign status of "2".
        assertEquals(3, retrofit.create(GameApi.class).getGameList(1).blockingFirst().getMsg().getData().size());
        assertEquals("2", retrofit.create(MissionApi.class).getSignStatus(token).blockingFirst().getMsg().getTodayIsSign());
        for (Class<?> api : new Class<?>[]{GameApi.class, MallApi.class, MissionApi.class, StatisticsApi.class, UserApi.class}) {
            Object service = retrofit.create(api);
            for (Method method : api.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                List<String> fields = new ArrayList<>();
                for (int i = 0; i < types.length; i++) {
                    // An int gets 1, a long 1L, a Map one token entry, and any other type the
                    // token string, so every String parameter carries the token.
                    args[i] = types[i] == int.class ? 1 : types[i] == long.class ? 1L
                            : types[i] == Map.class ? Collections.singletonMap("token", token) : token;
                    // A Map parameter sends its entries as fields, so token is expected among the
                    // recorded fields.
                    if (types[i] == Map.class) {
                        fields.add("token");
                    }
                    for (Annotation a : method.getParameterAnnotations()[i]) {
                        if (a instanceof Query) {
                            fields.add(((Query) a).value());
                        }
                    }
                }
                // Every declared method must carry POST or GET; the annotation's value is the path
                // under which the server's record is looked up.
                String path = method.isAnnotationPresent(POST.class) ? method.getAnnotation(POST.class).value()
                        : method.getAnnotation(GET.class).value();
                try {
                    ((Observable<?>) method.invoke(service, args)).blockingFirst();
                } catch (RuntimeException refused) {
                    // a refusal's text msg does not fit a typed BaseBean: the caller's error path
                }
                Map<String, String> sent = StandInServer.lastRequest(path);
                // containsAll checks names only, and extra recorded fields are allowed.
                assertTrue(method + " sent " + sent, sent.keySet().containsAll(fields));
            }
        }
    }
}
