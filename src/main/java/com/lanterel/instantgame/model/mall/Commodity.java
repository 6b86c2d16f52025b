/*
 * Read-only points-mall item: a long id, name, image path, intro, its cost in points and its stock
 * count, read through getters only.
 */
package com.lanterel.instantgame.model.mall;

/**
 * 积分商城商品
 */
public class Commodity {
    private long id;
    private String name;
    private String img;
    private String intro;
    private int point;
    private int stock;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getIntro() {
        return intro;
    }

    public int getPoint() {
        return point;
    }

    public int getStock() {
        return stock;
    }
}
