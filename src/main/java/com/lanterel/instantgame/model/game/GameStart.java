/*
 * Read-only start record of one play session: its id and its start time stored as a long.
 */
package com.lanterel.instantgame.model.game;

/**
 * 一局游戏的开始记录，id 在 gameEnd 时回传
 */
public class GameStart {
    private int id;
    private long startTime;

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }
}
