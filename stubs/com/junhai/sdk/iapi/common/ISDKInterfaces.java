// Stand-in for the publisher's SDK (sign-in, billing, sharing; not served): the calls the app makes into it.
package com.junhai.sdk.iapi.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.junhai.sdk.bean.PayInfo;
import com.junhai.sdk.bean.User;
import com.junhai.sdk.iapi.account.IAccountActionCallback;
import com.junhai.sdk.iapi.callback.ApiCallBack;
import com.junhai.sdk.iapi.callback.ExitResult;
import com.junhai.sdk.iapi.callback.FacebookResult;
import com.junhai.sdk.iapi.callback.InitResult;
import com.junhai.sdk.iapi.callback.LoginResult;
import com.junhai.sdk.iapi.callback.PayResult;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public interface ISDKInterfaces {
    void init(Activity activity, ApiCallBack<InitResult> callBack);

    void setScreenPortrait(boolean portrait);

    void setAccountActionCallback(IAccountActionCallback callback);

    void login(ApiCallBack<LoginResult> callBack);

    void onLoginRsp(User user);

    void logout(ApiCallBack<LoginResult> callBack);

    void exit(ApiCallBack<ExitResult> callBack);

    void getSkuDetails(List<String> productIds, ApiCallBack<Map<String, JSONObject>> callBack);

    void pay(PayInfo payInfo, ApiCallBack<PayResult> callBack);

    void uploadUserData(Bundle bundle);

    void trackEvent(String message);

    void facebookShare(String message, ApiCallBack<FacebookResult> callBack);

    void showFeedback(String packageName);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
