// Stand-in for the kit's group profile (a bean: fastjson round-trips it).
package com.hyphenate.easeui.domain;

public class EaseGroup {
    private String username;
    private String id;
    private String avatar;
    private String groupName;

    public EaseGroup() {
    }

    public EaseGroup(String username) {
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
