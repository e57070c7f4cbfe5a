// Stand-in for the publisher's SDK (sign-in, billing, sharing; not served): the game's signed-in user, handed back to the SDK.
package com.junhai.sdk.bean;

public class User {
    private String uid;
    private String name;
    private String sessionId;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "User{uid=" + uid + ", name=" + name + ", sessionId=" + sessionId + "}";
    }
}
