/*
 * Read-only game record with an id, name, small image path, play URL and status, exposed through
 * getters only; UnreviewedGame reuses these fields unchanged.
 */
package com.lanterel.instantgame.model.game;

/**
 * 开发者上传的游戏
 */
public class DeveloperGame {
    private int id;
    private String name;
    private String small_img;
    private String play_url;
    private int status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSmall_img() {
        return small_img;
    }

    public String getPlay_url() {
        return play_url;
    }

    public int getStatus() {
        return status;
    }
}
