/*
 * Read-only pre-game data: the game id, the isCollect flag stored as an int, and today's play
 * time.
 */
package com.lanterel.instantgame.model.game;

/**
 * 开始游戏前的准备信息
 */
public class GamePrepare {
    private int gameId;
    private int isCollect;
    private int todayPlayTime;

    public int getGameId() {
        return gameId;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getTodayPlayTime() {
        return todayPlayTime;
    }
}
