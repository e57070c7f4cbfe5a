// Stand-in for the publisher's SDK (sign-in, billing, sharing; not served). It logs what it is
// handed. Sign-in answers signed in with a fresh temp token, billing answers unpaid, and the store
// knows only the prices that a caller sets with setProductPrice.
package com.junhai.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.junhai.sdk.bean.PayInfo;
import com.junhai.sdk.bean.User;
import com.junhai.sdk.database.entity.Account;
import com.junhai.sdk.iapi.account.IAccountActionCallback;
import com.junhai.sdk.iapi.callback.ApiCallBack;
import com.junhai.sdk.iapi.callback.ExitResult;
import com.junhai.sdk.iapi.callback.FacebookResult;
import com.junhai.sdk.iapi.callback.InitResult;
import com.junhai.sdk.iapi.callback.LoginResult;
import com.junhai.sdk.iapi.callback.PayResult;
import com.junhai.sdk.iapi.common.ISDKInterfaces;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JunhaiSDK implements ISDKInterfaces {
    private static final String TAG = "JunhaiSDK";
    private static final int INIT_SUCCESS = 100;
    private static final int LOGIN_SUCCESS = 0;
    private static final int LOGOUT_SUCCESS = 20;
    private static final int EXIT_CONFIRMED = 14;
    private static final int PAY_UNPAID = -1;
    private static final JunhaiSDK INSTANCE = new JunhaiSDK();
    private static final Map<String, String> STORE_PRICES = new HashMap<>();

    private IAccountActionCallback accountActionCallback;

    public static JunhaiSDK newInstance() {
        return INSTANCE;
    }

    /** Puts a product with its price string in the store; nothing else adds one. */
    public static void setProductPrice(String productId, String price) {
        STORE_PRICES.put(productId, price);
    }

    /** Stands for the user logging out in the SDK's own account UI. */
    public void logoutFromAccountUi() {
        Log.d(TAG, "account UI logout");
        accountActionCallback.onAccountLogout();
    }

    public void init(Activity activity, ApiCallBack<InitResult> callBack) {
        Log.d(TAG, "init " + activity.getPackageName());
        callBack.onFinished(INIT_SUCCESS, new InitResult());
    }

    public void setScreenPortrait(boolean portrait) {
        Log.d(TAG, "setScreenPortrait " + portrait);
    }

    public void setAccountActionCallback(IAccountActionCallback callback) {
        accountActionCallback = callback;
    }

    public void login(ApiCallBack<LoginResult> callBack) {
        Account account = new Account(UUID.randomUUID().toString());
        Log.d(TAG, "login");
        callBack.onFinished(LOGIN_SUCCESS, new LoginResult(account));
    }

    public void onLoginRsp(User user) {
        Log.d(TAG, "onLoginRsp " + user);
    }

    public void logout(ApiCallBack<LoginResult> callBack) {
        Log.d(TAG, "logout");
        callBack.onFinished(LOGOUT_SUCCESS, new LoginResult(null));
    }

    public void exit(ApiCallBack<ExitResult> callBack) {
        Log.d(TAG, "exit");
        callBack.onFinished(EXIT_CONFIRMED, new ExitResult());
    }

    public void getSkuDetails(List<String> productIds, ApiCallBack<Map<String, JSONObject>> callBack) {
        Log.d(TAG, "getSkuDetails " + productIds);
        Map<String, JSONObject> details = new HashMap<>();
        for (String productId : productIds) {
            if (STORE_PRICES.containsKey(productId)) {
                details.put(productId, new JSONObject(Collections.singletonMap("price", STORE_PRICES.get(productId))));
            }
        }
        callBack.onFinished(0, details);
    }

    public void pay(PayInfo payInfo, ApiCallBack<PayResult> callBack) {
        Log.d(TAG, "pay " + payInfo);
        callBack.onFinished(PAY_UNPAID, new PayResult());
    }

    public void uploadUserData(Bundle bundle) {
        Log.d(TAG, "uploadUserData " + bundle);
    }

    public void trackEvent(String message) {
        Log.d(TAG, "trackEvent " + message);
    }

    public void facebookShare(String message, ApiCallBack<FacebookResult> callBack) {
        Log.d(TAG, "facebookShare " + message);
        callBack.onFinished(0, new FacebookResult());
    }

    public void showFeedback(String packageName) {
        Log.d(TAG, "showFeedback " + packageName);
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
