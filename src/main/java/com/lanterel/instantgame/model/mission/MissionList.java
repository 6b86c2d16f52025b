/*
 * Wraps the mission list; each nested Mission is read-only and carries an id, a title, a gold
 * amount and a status.
 */
package com.lanterel.instantgame.model.mission;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 任务列表
 */
public class MissionList {
    private List<Mission> list;

    public List<Mission> getList() {
        return list;
    }

    /**
     * 一个任务：status 0 未完成, 1 可领取, 2 已领取
     */
    public static class Mission {
        private int id;
        /**
         * Gson fills name from the JSON key title and goldcoin from the key gold.
         */
        @SerializedName("title")
        private String name;
        @SerializedName("gold")
        private int goldcoin;
        private int status;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getGoldcoin() {
            return goldcoin;
        }

        public int getStatus() {
            return status;
        }
    }
}
