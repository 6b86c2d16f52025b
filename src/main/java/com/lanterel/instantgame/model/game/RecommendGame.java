/*
 * Mutable, serializable game entry used by several lists, with a getter and a setter for every
 * field, so that it can travel in an Intent or a Bundle. It holds the id, name, intro, play URL,
 * screen flag, recommendation image, small image and play count.
 */
package com.lanterel.instantgame.model.game;

import java.io.Serializable;

/**
 * 游戏（推荐、列表、历史、邀请）。screen: 1 横屏, 其他竖屏。
 */
public class RecommendGame implements Serializable {
    /**
     * A fixed serialVersionUID of 0 keeps serialized instances readable while the fields stay
     * compatible; change it only when the serialized form breaks.
     */
    private static final long serialVersionUID = 0l;
    private int id;
    private String name;
    private String intro;
    private String play_url;
    private int screen;
    private String index_reco_img;
    private String small_img;
    private int play_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public String getIndex_reco_img() {
        return index_reco_img;
    }

    public void setIndex_reco_img(String index_reco_img) {
        this.index_reco_img = index_reco_img;
    }

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }
}
