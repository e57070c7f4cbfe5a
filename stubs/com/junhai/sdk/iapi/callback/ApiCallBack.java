// Stand-in for the publisher's SDK (sign-in, billing, sharing; not served): the answer to a call.
package com.junhai.sdk.iapi.callback;

public interface ApiCallBack<T> {
    void onFinished(int retCode, T data);
}
