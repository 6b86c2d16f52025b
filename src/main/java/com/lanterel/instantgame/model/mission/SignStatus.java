/*
 * Read-only sign-in state; the flag and both reward amounts are Strings while signDays is an int,
 * so callers compare todayIsSign with equals, not with ==.
 */
package com.lanterel.instantgame.model.mission;

/**
 * 签到状态。todayIsSign: "1" 今日已签, "2" 未签
 */
public class SignStatus {
    private String todayIsSign;
    private String todayRewardGoldcoin;
    private String tomorrowRewardGoldcoin;
    private int signDays;

    public String getTodayIsSign() {
        return todayIsSign;
    }

    public String getTodayRewardGoldcoin() {
        return todayRewardGoldcoin;
    }

    public String getTomorrowRewardGoldcoin() {
        return tomorrowRewardGoldcoin;
    }

    public int getSignDays() {
        return signDays;
    }
}
