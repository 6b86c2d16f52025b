/*
 * Lottery outcome: the gold won, which Gson reads from the JSON key gold into goldcoin, its
 * multiplier, and the resulting total.
 */
package com.lanterel.instantgame.model.mission;

import com.google.gson.annotations.SerializedName;

/**
 * 抽奖结果：金币和倍数
 */
public class LotteryResult {
    @SerializedName("gold")
    private int goldcoin;
    private int multiple;
    private int total;

    public int getGoldcoin() {
        return goldcoin;
    }

    public int getMultiple() {
        return multiple;
    }

    /** 抽奖后的金币总数 */
    public int getTotal() {
        return total;
    }
}
