// Stand-in for the publisher's SDK (sign-in, billing, sharing; not served): the result an ApiCallBack gets.
package com.junhai.sdk.iapi.callback;

public class InitResult {
}
