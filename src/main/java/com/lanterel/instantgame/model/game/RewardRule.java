/*
 * Read-only pair of ints; e.g. time 300 and gold 10 mean 10 coins after 300 seconds of play.
 */
package com.lanterel.instantgame.model.game;

/**
 * 玩游戏的金币奖励规则：玩满 time 秒得 gold 金币
 */
public class RewardRule {
    private int time;
    private int gold;

    public int getTime() {
        return time;
    }

    public int getGold() {
        return gold;
    }
}
