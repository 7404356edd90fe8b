// Stand-in for EaseUI's user profile (a bean: fastjson round-trips it).
package com.hyphenate.easeui.domain;

public class EaseUser {
    private String username;
    private String id;
    private String avatar;
    private String nickname;

    public EaseUser() {
    }

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** A URL, a path, or a drawable resource id written as a decimal number. */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
