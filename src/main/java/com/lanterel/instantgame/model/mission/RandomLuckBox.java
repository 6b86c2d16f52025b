/*
 * Random box result: gold read from the JSON key gold into goldcoin, a countdown, and the total
 * after claiming.
 */
package com.lanterel.instantgame.model.mission;

import com.google.gson.annotations.SerializedName;

/**
 * 随机宝箱
 */
public class RandomLuckBox {
    @SerializedName("gold")
    private int goldcoin;
    private int countdown;
    private int total;

    public int getGoldcoin() {
        return goldcoin;
    }

    public int getCountdown() {
        return countdown;
    }

    /** 领取后的金币总数 */
    public int getTotal() {
        return total;
    }
}
