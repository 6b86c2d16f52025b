/*
 * Builds a map of statistics fields held in a static field: timestamp in seconds, IP, channel,
 * game and server ids, device type, model and SDK version. Each constructor call replaces that map
 * and refills it. getKeyMap therefore returns null until one instance has been created, and
 * afterwards it reflects the latest construction, including its timestamp.
 */
package basic.common.util;

import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.config.Config;

import java.util.HashMap;

public class StaticsMapUtil {
    private static final String TAG = StaticsMapUtil.class.getSimpleName();
    private static HashMap<String,String> keyMap;

    public StaticsMapUtil() {
        keyMap = new HashMap<>();
        initData();
    }

    private void initData() {
        keyMap.clear();
        // Each value is concatenated with "", so a null from a helper is stored as the text "null"
        // rather than as a null entry.
        keyMap.put("timestamp",    UiUtil.getCurrentSeconds()+"");
        keyMap.put("ip",           UiUtil.getStaisticsIP(LXApplication.getInstance())+"");
        keyMap.put("f",            UiUtil.getChannelID()+"");
        keyMap.put("gameid",       Config.STATISTICS_GAMEID +"");
        keyMap.put("serverid",     Config.STATISTICS_SERVER_ID+"");
        keyMap.put("device",       "android");
        keyMap.put("devicetype",   AndroidSysUtil.getMobileModel(LXApplication.getInstance())+"");
        keyMap.put("deviceversion",AndroidSysUtil.getSdkVersion(LXApplication.getInstance())+"");
    }

    public static HashMap<String, String> getKeyMap() {
        return keyMap;
    }

    public static void setKeyMap(HashMap<String, String> keyMap) {
        StaticsMapUtil.keyMap = keyMap;
    }
}
