/*
 * Checks SDKBase's login and pay flow through StubSDK: guest login and relogin, pay refused or
 * accepted by the test flag, prepay parameters, and the rules for settling pending requests. The
 * sdk field overrides loginInner and payInner to do nothing. Each of its Promises therefore stays
 * pending until the test calls onLoginSucc, onLoginError, onPaySucc or onPayUnknown, or lets a pay
 * timeout run out on the main looper. Results are read with TestSupport.valueOf, which returns
 * UNSETTLED for a Promise that has not settled.
 */
package com.lorretec.ddxy.sdk;

import static com.lorretec.ddxy.sdk.TestSupport.UNSETTLED;
import static com.lorretec.ddxy.sdk.TestSupport.valueOf;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lorretec.ddxy.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {
    /** Leaves each login and pay pending until the test answers it. */
    private final StubSDK sdk = new StubSDK() {
        @Override
        protected void loginInner(int iLoginSubType) {}
        @Override
        protected void payInner(int goodsID, String goodsName, String callbackInfo, JSONObject orderData, JSONObject appInfo) {}
    };

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void guestLogin() {
        // The installed SDK answers at once, so the login Promise is already settled: iResult 0,
        // with reqData holding openId and token.
        JSONObject first = (JSONObject) valueOf(SDKBase.getInstance().login(0));
        assertEquals(0, first.getIntValue("iResult"));
        String openId = first.getJSONObject("reqData").getString("openId");
        assertNotNull(openId);
        assertNotNull(first.getJSONObject("reqData").getString("token"));
        // The openId is stored in shared preferences and reused, while each login gets a new
        // token.
        JSONObject again = (JSONObject) valueOf(SDKBase.getInstance().relogin(0));
        assertEquals(openId, again.getJSONObject("reqData").getString("openId"));
        assertNotEquals(first.getJSONObject("reqData").getString("token"), again.getJSONObject("reqData").getString("token"));
    }

    @Test
    public void payIsRefusedUnlessSetPaid() {
        JSONObject refused = (JSONObject) valueOf(SDKBase.getInstance().pay(1, "gold", "cb", null, null));
        assertEquals(1, refused.getIntValue("iResult"));
        assertEquals("unpaid", refused.getString("strMsg"));
        // finally resets the static flag so that other tests keep seeing refused payments.
        StubSDK.setPaidForTest(true);
        try {
            JSONObject paid = (JSONObject) valueOf(SDKBase.getInstance().pay(1, "gold", "cb", null, null));
            assertEquals(0, paid.getIntValue("iResult"));
            // Success carries no strMsg, unlike the refusal with "unpaid".
            assertFalse(paid.containsKey("strMsg"));
        } finally {
            StubSDK.setPaidForTest(false);
        }
        JSONObject prepay = (JSONObject) valueOf(SDKBase.getInstance().getPrepayParam(1, "gold", "cb"));
        assertEquals(1, prepay.getIntValue("goodsID"));
        assertEquals("gold", prepay.getString("goodsName"));
        assertEquals("cb", prepay.getString("callbackInfo"));
    }

    @Test
    public void loginRules() {
        Promise failed = sdk.login(0);
        // An error result has iResult 1 and strError, and no reqData.
        sdk.onLoginError("denied");
        JSONObject error = (JSONObject) valueOf(failed);
        assertEquals(1, error.getIntValue("iResult"));
        assertEquals("denied", error.getString("strError"));
        assertFalse(error.containsKey("reqData"));

        // A newer login replaces the pending one: the success settles only latest, replaced stays
        // pending, and the later error changes nothing.
        Promise replaced = sdk.login(0);
        Promise latest = sdk.login(0);
        sdk.onLoginSucc("id", "tk", null);
        sdk.onLoginError("late");
        assertSame(UNSETTLED, valueOf(replaced));
        assertEquals("tk", ((JSONObject) valueOf(latest)).getJSONObject("reqData").getString("token"));
    }

    @Test
    public void payCodesAndTimeout() {
        Promise unknown = sdk.pay(1, "gold", "cb", null, null);
        // onPayUnknown gives iResult -1 with no message.
        sdk.onPayUnknown();
        assertEquals(-1, ((JSONObject) valueOf(unknown)).getIntValue("iResult"));
        assertFalse(((JSONObject) valueOf(unknown)).containsKey("strMsg"));

        Promise timedOut = sdk.pay(1, "gold", "cb", null, null);
        // A 3-second timeout: after 2 seconds the pay is still pending, and after the third second
        // it settles with iResult -2.
        sdk.startPayTimeout(3);
        idleFor(2);
        assertSame(UNSETTLED, valueOf(timedOut));
        idleFor(1);
        JSONObject timeout = (JSONObject) valueOf(timedOut);
        assertEquals(-2, timeout.getIntValue("iResult"));
        assertFalse(timeout.containsKey("strMsg"));

        Promise answered = sdk.pay(1, "gold", "cb", null, null);
        sdk.startPayTimeout(1);
        // An answer before the timer fires settles answered with 0, and that earlier timeout does
        // not reach the newer pay started afterwards.
        sdk.onPaySucc();
        Promise newer = sdk.pay(1, "gold", "cb", null, null);
        idleFor(2);
        assertEquals(0, ((JSONObject) valueOf(answered)).getIntValue("iResult"));
        assertSame(UNSETTLED, valueOf(newer));
    }
}
