/*
 * Sign-in result: the number of signed days and the gold reward, mapped from the JSON key reward.
 */
package com.lanterel.instantgame.model.mission;

import com.google.gson.annotations.SerializedName;

/**
 * 签到结果
 */
public class SignBean {
    private int signDays;
    @SerializedName("reward")
    private int goldcoin;

    public int getSignDays() {
        return signDays;
    }

    public int getGoldcoin() {
        return goldcoin;
    }
}
