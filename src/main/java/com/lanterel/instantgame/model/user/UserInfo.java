/*
 * Read-only user record: a long id, the nickname, the avatar path in logo, and the session token.
 */
package com.lanterel.instantgame.model.user;

/**
 * 用户信息
 */
public class UserInfo {
    private long id;
    private String nickname;
    private String logo;
    private String token;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLogo() {
        return logo;
    }

    public String getToken() {
        return token;
    }
}
