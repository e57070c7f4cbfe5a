/*
 * Checks the price-list and purchase messages the game sends MainActivity: each test starts the
 * app with LaunchedApp.start, passes JSON through gameCalls as the game script would, then reads
 * back from the Robolectric log what JunhaiSDK was handed and what the app sent the game.
 */
package com.ellevo.shj.google.ft;

import static com.ellevo.shj.google.ft.LaunchedApp.gameCalls;
import static com.ellevo.shj.google.ft.LaunchedApp.logged;
import static com.ellevo.shj.google.ft.LaunchedApp.sentToGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.junhai.sdk.JunhaiSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Test
    public void gameGetsThePricesTheStoreKnows() throws Exception {
        // JunhaiSDK's getSkuDetails answers only for ids put in its price map, so gem_9 stays
        // unknown.
        JunhaiSDK.setProductPrice("gem_1", "US$0.99");
        JunhaiSDK.setProductPrice("gem_2", "US$4.99");
        MainActivity activity = LaunchedApp.start().get();
        gameCalls(activity, "getProductPriceList", "{\"id_list\":[\"gem_1\",\"gem_2\",\"gem_9\"]}");
        gameCalls(activity, "getProductPriceList", "{\"id_list\":[\"gem_9\"]}");
        // This message uses the key ids instead of id_list.
        gameCalls(activity, "getProductPriceList", "{\"ids\":[\"gem_1\"]}");

        assertEquals(2, logged("JunhaiSDK", "getSkuDetails ").size());
        // There are two SDK queries but only one reply. The query for gem_9 alone gets an empty
        // map, and the test expects no reply to the game for it. The ids message is expected to
        // cause no query at all.
        assertEquals(1, sentToGame("onGetProductPriceList").size());
        JSONObject prices = new JSONObject(sentToGame("onGetProductPriceList").get(0));
        assertEquals(2, prices.length());
        assertEquals("US$0.99", prices.getString("gem_1"));
        assertEquals("US$4.99", prices.getString("gem_2"));
    }

    @Test
    public void payHandsTheSdkTheOrderInCents() throws Exception {
        MainActivity activity = LaunchedApp.start().get();
        String order = "\"goodsCount\":1,\"goodsName\":\"Gems\",\"productName\":\"60 gems\",\"nativePId\":\"gem_1\","
                + "\"callbackUrl\":\"https://h5host.example/notify\",\"roleId\":\"r1\",\"roleName\":\"Kim\","
                + "\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"One\"";
        gameCalls(activity, "nativeZF", "{" + order + ",\"cpOrderId\":\"o1\",\"price\":4.99}");
        // 0.29 * 100 as a double is 28.999999999999996, so amount=29 below shows that the
        // conversion to cents rounds rather than truncates.
        gameCalls(activity, "nativeZF", "{" + order + ",\"cpOrderId\":\"o2\",\"price\":0.29}");
        // Without cpOrderId, this order is expected not to reach pay.
        gameCalls(activity, "nativeZF", "{" + order + ",\"price\":0.29}");

        List<String> paid = logged("JunhaiSDK", "pay ");
        assertEquals(2, paid.size());
        // Per PayInfo.toString, nativePId becomes productId, goodsName becomes productName,
        // productName becomes productDescribe and callbackUrl becomes notifyUrl. USD and rate 10
        // appear nowhere in the message.
        assertEquals("PayInfo{productId=gem_1, productName=Gems, productDescribe=60 gems, orderId=o1, amount=499, "
                + "count=1, currencyCode=USD, rate=10, notifyUrl=https://h5host.example/notify, roleInfo=RoleInfo{"
                + "roleId=r1, roleName=Kim, roleLevel=12, serverId=s1, serverName=One}}", paid.get(0));
        assertTrue(paid.get(1), paid.get(1).contains("orderId=o2, amount=29,"));
        // JunhaiSDK's pay answers -1 for every order, and the app is expected to log that code
        // under the tag shj once per order that reached pay.
        assertEquals(2, logged("shj", "startPay retCode = -1,").size());
    }
}
