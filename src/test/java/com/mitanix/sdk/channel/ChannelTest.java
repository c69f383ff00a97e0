package com.mitanix.sdk.channel;

import static com.raltara.andsdk.TestHost.click;
import static com.raltara.andsdk.TestHost.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.PlayStoreStandIn;
import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.XLSDK;
import com.raltara.andsdk.TestHost;
import com.raltara.andsdk.iab.PurchaseManager;
import com.raltara.andsdk.utils.UserSession;
import com.raltara.googleiab.GooglePlayManager;
import com.raltara.standin.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private BackendServer server;
    private final XLSDK host = XLSDK.getInstance();
    private Activity game;
    private XcUser user;

    /** The host's start: the channel is initialised from the Application, then the game activity opens. */
    @Before
    public void setUp() {
        server = TestHost.reset();
        // Cleared after the reset so that the channel's init result becomes results.get(0), which
        // the first test checks.
        host.results.clear();
        XcSDK.getInstance().init(RuntimeEnvironment.getApplication());
        // The channel init is asynchronous; the activity is opened only after it has reported.
        TestHost.await("the channel init", () -> !host.results.isEmpty());
        game = TestHost.gameActivity();
        host.onCreate(game, null);
        user = new XcUser(game);
    }

    /**
     * Waits up to TestHost's timeout for a result with this code, then returns the first one that
     * has it.
     */
    private XLSDK.Result awaitCode(int code) {
        TestHost.await("code " + code, () -> host.results.stream().anyMatch(r -> r.code == code));
        return host.results.stream().filter(r -> r.code == code).findFirst().get();
    }

    private void loginAsGuest() {
        user.login();
        // Robolectric records the started dialog activity instead of launching it; peeking leaves
        // the intent in place for openDialogActivity to consume.
        TestHost.await("the login dialog", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        click(page(TestHost.openDialogActivity()), "btn_guest_login");
    }

    @Test
    public void initEndsInTheHostsInitSuccess() {
        assertEquals("onResultForOnInitSuccess", host.results.get(0).method);
    }

    @Test
    public void loginEndsInCode4WithGameUidAndToken() {
        loginAsGuest();
        Bundle login = awaitCode(4).data;
        assertEquals(UserSession.getLoginedUserId(), login.getString("gameUid"));
        assertEquals(UserSession.getLoginToken(), login.getString("gameToken"));
    }

    @Test
    public void payEndsInCode10WhenPaidAnd11WhenNot() {
        loginAsGuest();
        awaitCode(4);
        user.enterGame("{\"roleId\":\"r7\",\"roleName\":\"Hero\",\"serverId\":\"s2\",\"serverName\":\"Two\",\"roleLevel\":\"5\"}");
        GooglePlayManager play = (GooglePlayManager) PurchaseManager.instance.paymentModule;
        // Paying waits for the store module to report a connection.
        TestHost.await("the store", () -> play.connected);
        XcPay pay = new XcPay(game);

        pay.pay(new PayParams("com.raltara.demo.gem300", 499, "game-order-1"));
        assertEquals(-1, awaitCode(11).data.getInt("code"));

        PlayStoreStandIn.setPaying(true);
        pay.pay(new PayParams("com.raltara.demo.gem300", 499, "game-order-2"));
        // Once paying is on, the order ends in code 10; the verify request then carries 499 as
        // "4.99" and the game's order id as payId.
        assertEquals("com.raltara.demo.gem300", awaitCode(10).data.getString("productId"));
        JSONObject order = TestHost.lastBody("/google-play/verify");
        assertEquals("4.99", order.optString("amount"));
        assertEquals("game-order-2", order.optString("payId"));
    }

    @Test
    public void aVnDataEventReachesTheBackend() throws Exception {
        int sent = server.events("level_up").size();
        XcAnalytics analytics = new XcAnalytics(game);
        analytics.gameEvent("{\"type\":\"other\",\"event\":\"level_up\",\"record_point\":4}");
        analytics.gameEvent("{\"type\":\"vn_data\",\"event\":\"level_up\",\"record_point\":3}");
        TestHost.await("the event", () -> server.events("level_up").size() > sent);
        // The short pause gives a stray second event time to arrive before the exact count is
        // checked.
        Thread.sleep(200);
        assertEquals(sent + 1, server.events("level_up").size());
        // Only the vn_data event arrives, and its record_point 3 appears as the string "3" under
        // level_up.
        assertEquals("3", server.events("level_up").get(sent).getString("level_up"));
        String last = XlcwAnalytics.getInstance().events.get(XlcwAnalytics.getInstance().events.size() - 1);
        assertEquals(3, new JSONObject(last).getInt("record_point"));
    }

    @Test
    public void permissionsAlreadyGrantedGive26AndBadJsonGives27() {
        // With the permission already granted, the request ends in code 26; input that is not JSON
        // ends in code 27.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        user.activePermissions("{\"method\":\"CAMERA\"}");
        awaitCode(26);
        user.activePermissions("not json");
        awaitCode(27);
    }
}
