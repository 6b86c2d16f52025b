/*
 * One page of a paged game list: the current and last page numbers, the overall item count and the
 * RecommendGame entries of that page, all read through getters only.
 */
package com.lanterel.instantgame.model.game;

import java.util.List;

/**
 * 一页游戏列表
 */
public class GamePageInfo {
    private int current_page;
    private int last_page;
    private int total;
    private List<RecommendGame> data;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public int getTotal() {
        return total;
    }

    public List<RecommendGame> getData() {
        return data;
    }
}
