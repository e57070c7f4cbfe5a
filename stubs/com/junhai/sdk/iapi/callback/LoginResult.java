// Stand-in for the publisher's SDK (sign-in, billing, sharing; not served): a sign-in's result.
package com.junhai.sdk.iapi.callback;

import com.junhai.sdk.database.entity.Account;

public class LoginResult {
    private final Account account;

    public LoginResult(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
