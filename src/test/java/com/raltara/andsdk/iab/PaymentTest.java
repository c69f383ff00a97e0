/*
 * Robolectric tests of in-app payment against the test backend and the test billing client. Each
 * test first calls enterGame, which sets the backend's pay mode, initialises the SDK, waits for
 * the store connection and the GEM product, logs in a guest and enters the game, so the payment
 * options are loaded before any purchase. buy starts a purchase whose callback appends "ok:id:msg"
 * to results. owned queries the billing client for in-app purchases still owned, which shows
 * whether a purchase was consumed. Mode 1 tests cover store purchase, verification, recovery and
 * the pre-registration reward, while modes 2 to 4 cover the web payment pages.
 */
package com.raltara.andsdk.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.TestHost;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.ui.dialog.HalfScreenWebFragment;
import com.raltara.andsdk.utils.UserSession;
import com.raltara.googleiab.GooglePlayManager;
import com.raltara.standin.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Product id that enterGame waits to see cached from the store, and the one every purchase
     * test buys.
     */
    private static final String GEM = "com.raltara.demo.gem60";
    private BackendServer server;
    private Activity game;
    /**
     * Purchase callback results in arrival order, one string per callback; its size also numbers
     * the merchant order ids, so the first purchase sends order-0.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Each test gets a fresh backend, so request and credit counts are taken from this
        // backend's state.
        server = TestHost.reset();
    }

    /** Init, a game activity, a guest login and entering the game, as a game does before paying. */
    private GooglePlayManager enterGame(String payMode, String payMethod) {
        // The pay mode is set before init so that the payment options fetched on entering the game
        // carry it.
        server.setPayMode(payMode, payMethod);
        try {
            assertTrue(TestHost.initSdk());
            game = TestHost.gameActivity();
            GooglePlayManager play = (GooglePlayManager) PurchaseManager.instance.paymentModule;
            // Waits for both the store connection and GEM's cached details, which the purchase and
            // product-info tests rely on.
            TestHost.await("the store connection and products", () -> play.connected && play.productDetailsCache.containsKey(GEM));
            AccountManager.instance.guestLogin((ok, msg) -> { }, true);
            TestHost.await("the guest login", () -> !UserSession.getLoginToken().isEmpty());
            RaltaRaSDK.enterGameWithRoleId("r1", "Hero", "s1", "Server One", 10, 1);
            // Entering the game loads the payment options; the wait ends once PurchaseManager
            // holds the requested mode.
            TestHost.await("the payment options", () -> payMode.equals(PurchaseManager.instance.payMode));
            return play;
        } finally {
            // Mode 1 is restored in finally, even when a wait fails, so later backend requests see
            // the default mode again.
            server.setPayMode("1", "1");
        }
    }

    private void buy(String productId) {
        // The order id is "order-" plus the number of results so far, e.g. order-0 for the first
        // purchase; because the parts are joined with colons, a null message shows as "null".
        RaltaRaSDK.purchaseProductWithId(productId, "order-" + results.size(), "0.99", "USD", "extra",
                (ok, id, msg) -> results.add(ok + ":" + id + ":" + msg));
    }

    private List<Purchase> owned(GooglePlayManager play) {
        // The query is asynchronous, so its answer is caught in an AtomicReference and awaited;
        // null means no answer yet, while an empty list means nothing is owned.
        AtomicReference<List<Purchase>> owned = new AtomicReference<>();
        play.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                (result, purchases) -> owned.set(purchases));
        TestHost.await("the owned purchases", () -> owned.get() != null);
        return owned.get();
    }

    @Test
    public void aPaidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        GooglePlayManager play = enterGame("1", "1");
        // Credits are counted before buying, so the check below needs exactly one new credit.
        int credited = server.credited().size();
        // Makes the billing client complete the purchase as paid; the unpaid test leaves this
        // unset and the purchase fails.
        PlayStoreStandIn.setPaying(true);
        buy(GEM);
        TestHost.await("the purchase result", () -> !results.isEmpty());
        assertEquals("true:" + GEM + ":null", results.get(0));
        assertEquals(credited + 1, server.credited().size());
        // reissue 0 marks a first verification, compared with 1 for the recovered purchase in the
        // next test; payId carries the order id that buy created.
        assertEquals("0", TestHost.lastBody("/google-play/verify").getString("reissue"));
        assertEquals("order-0", TestHost.lastBody("/google-play/verify").getString("payId"));
        // Consumption is checked by polling owned until the purchase is gone.
        TestHost.await("the consume", () -> owned(play).isEmpty());
    }

    @Test
    public void anUnpaidPurchaseFailsAndNothingIsVerified() {
        enterGame("1", "1");
        // Snapshot of verify requests, so the test can show that a failed purchase sends none.
        int verifies = server.requests("/google-play/verify").size();
        buy(GEM);
        TestHost.await("the purchase result", () -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("false:" + GEM));
        assertEquals(verifies, server.requests("/google-play/verify").size());
        // The purchasing flag is expected to be false again once the failure is reported.
        assertFalse(PurchaseManager.instance.purchasing);
    }

    @Test
    public void anUnfinishedPurchaseIsVerifiedAgainAndConsumedOnEnterGame() throws Exception {
        GooglePlayManager play = enterGame("1", "1");
        PlayStoreStandIn.setPaying(true);
        // The next verify request fails once, which leaves the paid purchase unconsumed and owned
        // so that it can be recovered.
        server.failNext("/google-play/verify", 1);
        buy(GEM);
        TestHost.await("the failed verification", () -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("false:"));
        // Exactly one purchase stays owned; its purchase token is the key the backend credits it
        // under.
        List<Purchase> unfinished = owned(play);
        assertEquals(1, unfinished.size());
        String receipt = unfinished.get(0).getPurchaseToken();

        // Entering the game again recovers the owned purchase: it is verified with reissue 1 and
        // then consumed.
        RaltaRaSDK.enterGameWithRoleId("r1", "Hero", "s1", "Server One", 10, 1);
        TestHost.await("the recovery", () -> server.credited().containsKey(receipt) && owned(play).isEmpty());
        assertEquals("1", server.credited().get(receipt).reissue());
        assertEquals(GEM, server.credited().get(receipt).trade().productId());

        // Verifying the same purchase token again succeeds without crediting it twice.
        int credited = server.credited().size();
        AtomicReference<Boolean> again = new AtomicReference<>();
        // Calls createOrder directly with the recovered purchase's account id, token, order id and
        // JSON as a second verification of the same token; the credit count and reissue value must
        // stay unchanged.
        PurchaseManager.instance.createOrder(GEM, unfinished.get(0).getAccountIdentifiers().getObfuscatedAccountId(),
                receipt, unfinished.get(0).getOrderId(), unfinished.get(0).getOriginalJson(), ok -> again.set((Boolean) ok));
        TestHost.await("the second verification", () -> again.get() != null);
        assertEquals(credited, server.credited().size());
        assertEquals("1", server.credited().get(receipt).reissue());
    }

    @Test
    public void thePreRegistrationRewardIsVerifiedAndConsumed() throws Exception {
        GooglePlayManager play = enterGame("1", "1");
        // Adds an owned purchase of the pre-registration product without buying it, passing null
        // for the two further arguments.
        Purchase reward = PlayStoreStandIn.addOwnedPurchase("com.raltara.demo.prereg", null, null);
        RaltaRaSDK.enterGameWithRoleId("r1", "Hero", "s1", "Server One", 10, 1);
        TestHost.await("the reward", () -> server.credited().containsKey(reward.getPurchaseToken()) && owned(play).isEmpty());
        // The verify body carries the store's order id as transactionId.
        assertEquals(reward.getOrderId(), TestHost.lastBody("/google-play/verify").getString("transactionId"));
        // After the reward is credited, a "pre" event must reach the backend.
        TestHost.await("the pre event", () -> !server.events("pre").isEmpty());
    }

    @Test
    public void productInfoComesFromTheStore() {
        enterGame("1", "1");
        // Product info comes from the cached store details: price 0.99 in USD for GEM, and four
        // products in all.
        Map<String, String> info = RaltaRaSDK.getProductInfoForProductId(GEM);
        assertEquals("0.99", info.get("price"));
        assertEquals("USD", info.get("currencyCode"));
        assertEquals(4, RaltaRaSDK.getAllProductsInfo().size());
    }

    @Test
    public void mode2OpensThePaymentLink() {
        enterGame("2", "1");
        // Mode 2 enables canShowTpp, and the purchase reports success with GEM as soon as the
        // payment link opens.
        assertTrue(RaltaRaSDK.canShowTpp());
        buy(GEM);
        TestHost.await("the payment link", () -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("true:" + GEM));
        // The link opens as a WEBVIEW dialog activity whose params hold the backend's pay page URL
        // with the product id.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("WEBVIEW", page.getStringExtra("dialog_type"));
        assertEquals(server.baseUrl() + "/page/pay?productId=" + GEM, page.getBundleExtra("dialog_params").getString("url"));
    }

    @Test
    public void mode3LetsTheUserChooseTheBrowserPage() {
        // With mode 3 and method 2, buy shows a chooser dialog instead of finishing at once.
        enterGame("3", "2");
        buy(GEM);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(chooser);
        // Picks the item at index 1; the same pay page URL as in mode 2 is then expected.
        shadowOf(chooser).clickOnItem(1);
        TestHost.await("the payment link", () -> !results.isEmpty());
        // Method "2" opens outside the app: with no browser installed the SDK's own web page opens.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/page/pay?productId=" + GEM, page.getBundleExtra("dialog_params").getString("url"));
    }

    @Test
    public void mode4ShowsTheWebPaymentPageAndReportsOnceWhenItCloses() {
        enterGame("4", "1");
        buy(GEM);
        // Mode 4 shows the pay page as a fragment tagged "web" in the game activity.
        TestHost.await("the payment page", () -> game.getFragmentManager().findFragmentByTag("web") != null);
        HalfScreenWebFragment page = (HalfScreenWebFragment) game.getFragmentManager().findFragmentByTag("web");
        assertEquals(server.baseUrl() + "/page/pay?productId=" + GEM, shadowOf(page.webView).getLastLoadedUrl());
        // Nothing is reported while the page is still open.
        assertTrue(results.isEmpty());
        page.dismissAllowingStateLoss();
        // Idling the main looper runs the dismissal callbacks, after which exactly one success
        // result must be present.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("true:" + GEM + ":null"), results);
    }
}
