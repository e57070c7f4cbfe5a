/*
 * Hosts an HTML5 game inside the Egret native player and connects it to the game SDK for login,
 * payment, role reporting, sharing and exit. onCreate sets up the window and the player, registers
 * the named bridge handlers the page calls, and starts SDK init. Only when init reports code 100
 * does it fetch the game URL on a worker thread and pass it to startGame on the UI thread. Page
 * calls arrive as string messages, mostly JSON, which the handlers turn into SDK calls; SDK
 * results go back to the page through callExternalInterface, and lifecycle events are forwarded to
 * both the player and the SDK.
 */
package com.ellevo.shj.google.ft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.junhai.sdk.JunhaiSDK;
import com.junhai.sdk.bean.PayInfo;
import com.junhai.sdk.bean.RoleInfo;
import com.junhai.sdk.bean.User;
import com.junhai.sdk.configuration.CoreConfig;
import com.junhai.sdk.database.entity.Account;
import com.junhai.sdk.iapi.account.IAccountActionCallback;
import com.junhai.sdk.iapi.callback.ApiCallBack;
import com.junhai.sdk.iapi.callback.ExitResult;
import com.junhai.sdk.iapi.callback.FacebookResult;
import com.junhai.sdk.iapi.callback.InitResult;
import com.junhai.sdk.iapi.callback.LoginResult;
import com.junhai.sdk.iapi.callback.PayResult;
import com.junhai.sdk.iapi.common.ISDKInterfaces;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private final String TAG = "MainActivity";

    /**
     * Renders the game page; created in onCreate and used by every bridge call, by startGame and
     * by pause/resume.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Game SDK instance created in onCreate; login, payment, role upload, exit and most lifecycle
     * forwarding go through it.
     */
    private ISDKInterfaces junhaiSDK;
    /**
     * Read only by the openScoreShop handler, which needs the package name.
     */
    private Activity mActivity;

    /**
     * Bundle id and version sent as query parameters when asking the server which game URL to
     * load.
     */
    private String yyAppId = "com.ellevo.shj.google.ft";
    private String yyAppVersion = "1.0.0";
    /**
     * Default game address, kept when the URL request fails, returns an error status or returns
     * JSON without game_url.
     */
    private String gameUrl = "https://h5host.example/h5/game_ft/index_nav.html?yyplat=hwjunhai&appFlag=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from turning off while this window is visible.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideBottomUIMenu();

        //获得游戏SDK
        junhaiSDK = JunhaiSDK.newInstance();

        // 设置游戏视图
        setContentView(R.layout.xygame_activity);
        mActivity = this;
        nativeAndroid = new EgretNativeAndroid(this);

        // Without the required GL support the method returns here, so no bridge is registered, the
        // SDK is never initialized and no game loads.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        // These player settings are applied before the player is initialized in startGame.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = false;

        // Handlers are registered before SDK init and before any URL loads, so every bridge name
        // exists once the page starts calling it.
        setExternalInterfaces();

        // Any code other than 100 leaves the activity without a game, since the URL request is
        // only started in this branch.
        junhaiSDK.init(this, new ApiCallBack<InitResult>() {
            @Override
            public void onFinished(int retCode, InitResult data) {
                if (retCode == 100) {
                    junhaiSDK.setScreenPortrait(true);
                    // The SDK's onCreate receives the same saved state, but only after init
                    // succeeds.
                    junhaiSDK.onCreate(savedInstanceState);
                    junhaiSDK.setAccountActionCallback(new IAccountActionCallback() {
                        @Override
                        public void onAccountLogout() {
                            Log.d("shj", "junhai onAccountLogout");
                            // Sends the page the same empty onSdkLogout message that sdkLogout
                            // sends after an explicit logout.
                            nativeAndroid.callExternalInterface("onSdkLogout", "");
                        }
                    });
                    // Started last, so the game page loads only after the SDK is ready.
                    reqestGameUrl();
                }
            }
        });
    }

    /**
     * Runs the blocking request on a new thread. Whether the request succeeds, returns an error
     * status, returns bad JSON or fails with an I/O error, startGame runs, with gameUrl either
     * replaced or left at its default.
     */
    private void reqestGameUrl() {
        // The current time in milliseconds makes every request URL differ.
        String requestUrl = "https://h5host.example/nativeUrl.php?bundleid="+yyAppId+"&version_id="+yyAppVersion+"&r="+System.currentTimeMillis();
        Log.d("reqestGameUrl", requestUrl);
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(requestUrl)
                .get()
                .build();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Runs the call synchronously on this worker thread and records it for
                    // performance monitoring.
                    Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                    if (response.isSuccessful()) {
                        // string() reads the whole body and closes it, so this branch needs no
                        // explicit close.
                        String jsonStr = response.body().string();
                        Log.d("nativeUrl", jsonStr);
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            // getString throws when game_url is missing, which leads to the catch
                            // below and keeps the default URL.
                            gameUrl = json.getString("game_url");
                            startGame();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            startGame();
                        }
                    } else {
                        // fall back to the default game URL
                        response.close();
                        startGame();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    startGame();
                }
            }
        }).start();
    }

    /**
     * Called from the worker thread, so player setup is posted to the UI thread. initialize loads
     * gameUrl and the player's root layout is placed inside game_frame.
     */
    private void startGame() {
        final Context context = this;
        runOnUiThread(new Runnable() {
            public void run() {
                Log.d("gameurl", gameUrl);
                boolean isStarted = nativeAndroid.initialize(gameUrl);
                // On failure only a toast shows and the player view is never attached.
                if (!isStarted) {
                    Toast.makeText(context, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }

                FrameLayout container = findViewById(R.id.game_frame);
                container.addView(nativeAndroid.getRootFrameLayout());
            }
        });
    }

    /**
     * Hides the three loading views, then starts SDK login 150 ms later. Only code 0 reaches the
     * page, as nativeLoginSuccess with session_id (the account's temp token) and game_id (the
     * configured app id); any other code gives the page no reply.
     */
    private void sdkLogin() {
        ImageView loadingBg = findViewById(R.id.loadingBg);
        TextView loadingText = findViewById(R.id.loadingText);
        ImageView loadingBox = findViewById(R.id.loadingBox);
        loadingBg.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
        loadingBox.setVisibility(View.INVISIBLE);
        final Context context =  this;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                junhaiSDK.login(new ApiCallBack<LoginResult>() {
                    @Override
                    public void onFinished(int retCode, LoginResult data) {
                        if (retCode == 0) {
                            Account account = data.getAccount();
                            JSONObject callbackData = new JSONObject();
                            try {
                                callbackData.put("session_id", account.getTempToken());
                                callbackData.put("game_id", CoreConfig.getInstance(context).getAppId());
                            } catch (JSONException e) {
                                // If a put fails, the partly filled object is still sent below.
                                e.printStackTrace();
                            }
                            nativeAndroid.callExternalInterface("nativeLoginSuccess", callbackData.toString());
                        }
                    }
                });
            }
        }, 150);
    }

    /**
     * Each lifecycle method calls super first and then forwards to the SDK; pause and resume also
     * pause and resume the player.
     */
    @Override
    protected void onStart() {
        super.onStart();
        junhaiSDK.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
        junhaiSDK.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        junhaiSDK.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        junhaiSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // Permission results are forwarded to an instance from JunhaiSDK.newInstance(), not to the
        // junhaiSDK field.
        JunhaiSDK.newInstance().onRequestPermissionsResult(requestCode, permissions, grantResult);
    }

    /**
     * super is not called, so the back key never finishes the activity here; the page receives
     * onNativePressBack and answers through onPressBackResult.
     */
    public void onBackPressed() {
        if (nativeAndroid != null) {
            nativeAndroid.callExternalInterface("onNativePressBack", "");
        }
    }

    /**
     * Maps each name the page calls to a handler; each handler gets the page's message string
     * unchanged.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("appLog", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("appLog", message);
            }
        });

        nativeAndroid.setExternalInterface("nativeLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("sdkLogin", message);
                sdkLogin();
            }
        });
        nativeAndroid.setExternalInterface("nativeZF", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("sdkPay", message);
                sdkPay(message);
            }
        });
        nativeAndroid.setExternalInterface("uploadRoleData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("uploadRoleData", message);
                uploadRoleData(message);
            }
        });

        nativeAndroid.setExternalInterface("onLoginRsp", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // the message carries the session token, so it is not logged
                Log.d("onLoginRsp", "received");
                onLoginRsp(message);
            }
        });

        nativeAndroid.setExternalInterface("sdkLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("sdkLogout", message);
                sdkLogout();
            }
        });

        nativeAndroid.setExternalInterface("getProductPriceList", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("getProductPriceList", message);
                onGetProductPriceList(message);
            }
        });

        // Only the reply "0" starts the SDK exit flow; any other reply leaves the activity
        // running.
        nativeAndroid.setExternalInterface("onPressBackResult", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("onPressBackResult", message);
                if (message.equals("0")) {
                    junhaiSDK.exit(new ApiCallBack<ExitResult>() {
                        @Override
                        public void onFinished(int retCode, ExitResult data) {
                            // On code 14 the activity finishes and System.exit(0) ends the whole
                            // process; other codes keep the game open.
                            if (retCode == 14) {
                                finish();
                                System.exit(0);
                            }
                        }
                    });
                }
            }
        });
        // The event string is passed to the SDK as is, without parsing.
        nativeAndroid.setExternalInterface("trackEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                junhaiSDK.trackEvent(message);
            }
        });
        nativeAndroid.setExternalInterface("fbShare", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                onFbShare(message);
            }
        });
        // Opens the SDK feedback screen for this app's package name; the message is ignored.
        nativeAndroid.setExternalInterface("openScoreShop", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                junhaiSDK.showFeedback(mActivity.getPackageName());
            }
        });
    }

    /**
     * The share result is ignored, so the page gets no reply.
     */
    private void onFbShare(String paramStr) {
        junhaiSDK.facebookShare(paramStr, new ApiCallBack<FacebookResult>() {
            @Override
            public void onFinished(int retCode, FacebookResult data) {
            }
        });
    }

    /**
     * Expects uid, username and token; if any is missing getString throws, the error is only
     * printed and the SDK never receives the user.
     */
    private void onLoginRsp(final String paramStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObj = new JSONObject(paramStr);
                    User user = new User();
                    user.setUid(jsonObj.getString("uid"));
                    user.setName(jsonObj.getString("username"));
                    user.setSessionId(jsonObj.getString("token"));
                    junhaiSDK.onLoginRsp(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects an id_list array. The reply maps each returned id to its price string; for example
     * ids a and b give an object with keys a and b. optString gives an empty string when an entry
     * has no price, the return code is not checked, and a null or empty result sends the page no
     * reply.
     */
    private void onGetProductPriceList(final String paramStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObj = new JSONObject(paramStr);
                    JSONArray jsonArray = jsonObj.getJSONArray("id_list");
                    ArrayList<String> idList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        idList.add(jsonArray.getString(i));
                    }
                    junhaiSDK.getSkuDetails(idList, new ApiCallBack<Map<String, JSONObject>>() {
                        @Override
                        public void onFinished(int retCode, Map<String, JSONObject> data) {
                            if (data != null && !data.isEmpty()) {
                                Log.d("shj", "getSkuDetails == " + data.toString());
                                JSONObject resultJson = new JSONObject();
                                for (Map.Entry<String, JSONObject> entry : data.entrySet()) {
                                    Log.d("shj", "商品id == " + entry.getKey());
                                    Log.d("shj", "商品货币展示 == " + entry.getValue().optString("price"));
                                    try {
                                        resultJson.put(entry.getKey(), entry.getValue().optString("price"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                nativeAndroid.callExternalInterface("onGetProductPriceList", resultJson.toString());
                            } else {
                                Log.d("shj", "getSkuDetails == empty");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Parses the order on the UI thread. Every key read below is required; a missing one throws
     * JSONException, pay is never called and the error is only printed. Rate "10" and currency USD
     * are fixed.
     */
    private void sdkPay(final String paramStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObj = new JSONObject(paramStr);
                    int goodsCount = jsonObj.getInt("goodsCount");
                    String goodsName = jsonObj.getString("goodsName");

                    PayInfo payInfo = new PayInfo();
                    payInfo.setProductDescribe(jsonObj.getString("productName"));
                    payInfo.setJunhaiProductId(jsonObj.getString("nativePId"));
                    payInfo.setProductName(goodsName);
                    payInfo.setOrderId(jsonObj.getString("cpOrderId"));
                    payInfo.setRate("10");
                    payInfo.setNotifyUrl(jsonObj.getString("callbackUrl"));
                    // Amount is price times 100, rounded to the nearest whole number, e.g. 4.99
                    // gives 4990.0, then 499.0, then "499".
                    payInfo.setAmount(""+(Math.round(jsonObj.getDouble("price") * 1000 / 10)));
                    payInfo.setCount(""+goodsCount);
                    payInfo.setCurrencyCode("USD");

                    RoleInfo roleInfo = new RoleInfo();
                    roleInfo.setRoleId(jsonObj.getString("roleId"));
                    roleInfo.setRoleName(jsonObj.getString("roleName"));
                    roleInfo.setRoleLevel(jsonObj.getString("roleLevel"));
                    roleInfo.setServerId(jsonObj.getString("serverId"));
                    roleInfo.setServerName(jsonObj.getString("serverName"));
                    payInfo.setRoleInfo(roleInfo);

                    junhaiSDK.pay(payInfo, new ApiCallBack<PayResult>() {
                        @Override
                        public void onFinished(int retCode, PayResult data) {
                            // The payment result is only logged; the page is not told.
                            Log.d("shj", "startPay retCode = " + retCode + ", data = " + data);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the login and payment paths. roleLevel must be numeric
     * for getInt and is sent as a string.
     */
    private void uploadRoleData(String paramStr) {
        try {
            JSONObject jsonObj = new JSONObject(paramStr);
            int dataType = jsonObj.getInt("dataType");

            Bundle bundle = new Bundle();
            bundle.putString("role_id", jsonObj.getString("roleId"));
            bundle.putString("role_name", jsonObj.getString("roleName"));
            bundle.putString("server_id", jsonObj.getString("serverId"));
            bundle.putString("role_rank", "" + jsonObj.getInt("roleLevel"));

            // map the game's data type to the SDK's action code
            if (dataType == 2) {
                // dataType 2, 3 and 4 map to actions 9, 8 and 11; any other type uploads nothing.
                bundle.putInt("action", 9);
                junhaiSDK.uploadUserData(bundle);
            } else if (dataType == 3) {
                bundle.putInt("action", 8);
                junhaiSDK.uploadUserData(bundle);
            } else if (dataType == 4) {
                bundle.putInt("action", 11);
                junhaiSDK.uploadUserData(bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only code 20 tells the page about the logout; other codes send nothing.
     */
    private void sdkLogout() {
        junhaiSDK.logout(new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int retCode, LoginResult data) {
                if (retCode == 20) {
                    nativeAndroid.callExternalInterface("onSdkLogout", "");
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        junhaiSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        junhaiSDK.onDestroy();
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // API levels 12 to 18 only hide the navigation bar; level 11 and lower change nothing.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Non-sticky immersive mode keeps the status and navigation bars hidden until the user
            // swipes them back, with layout stable so content does not resize when they appear.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

}
