/*
 * Reward from a watched ad: the gold, mapped from the JSON key gold into goldcoin, and the total
 * after claiming.
 */
package com.lanterel.instantgame.model.mission;

import com.google.gson.annotations.SerializedName;

/**
 * 看广告得到的宝箱奖励
 */
public class TreasureBoxResult {
    @SerializedName("gold")
    private int goldcoin;
    private int total;

    public int getGoldcoin() {
        return goldcoin;
    }

    /** 领取后的金币总数 */
    public int getTotal() {
        return total;
    }
}
