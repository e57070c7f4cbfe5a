// Stand-in for the publisher's SDK (sign-in, billing, sharing; not served): what the SDK's own account UI tells the app.
package com.junhai.sdk.iapi.account;

public interface IAccountActionCallback {
    void onAccountLogout();
}
