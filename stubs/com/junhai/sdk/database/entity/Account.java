// Stand-in for the publisher's SDK (sign-in, billing, sharing; not served): the signed-in account.
package com.junhai.sdk.database.entity;

public class Account {
    private final String tempToken;

    public Account(String tempToken) {
        this.tempToken = tempToken;
    }

    public String getTempToken() {
        return tempToken;
    }
}
