/*
 * Robolectric tests of the push service, the web pages the SDK opens, the permission helper and
 * the floating button. setUp initialises the SDK against a fresh backend and opens a game
 * activity; tearDown detaches the floating button and clears FloatingWindowController.instance so
 * no window carries into the next test. Web pages are checked either through the started dialog
 * activity's intent or through the URL last loaded in a fragment's WebView.
 */
package com.raltara.andsdk.ui;

import static com.raltara.andsdk.TestHost.click;
import static com.raltara.andsdk.TestHost.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.TestHost;
import com.raltara.andsdk.network.HttpClient;
import com.raltara.andsdk.ui.dialog.WebDialogFragment;
import com.raltara.andsdk.ui.floatingbutton.FloatingButtonManager;
import com.raltara.andsdk.ui.floatingbutton.FloatingMenuView;
import com.raltara.andsdk.ui.floatingbutton.FloatingWindowController;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.PermissionFragment;
import com.raltara.andsdk.utils.UserSession;
import com.raltara.fcm.RaltaraFCMessagingService;
import com.raltara.standin.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PushWebFloatingTest {
    private BackendServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = TestHost.reset();
        assertTrue(TestHost.initSdk());
        game = TestHost.gameActivity();
    }

    @After
    public void tearDown() {
        FloatingButtonManager.getInstance().detach();
        FloatingWindowController.instance = null;
    }

    @Test
    public void aNewPushTokenIsUploadedOnceAndCached() throws Exception {
        // The service is built and created by Robolectric so that onNewToken and onMessageReceived
        // can be called directly.
        RaltaraFCMessagingService service = Robolectric.buildService(RaltaraFCMessagingService.class).create().get();
        // Earlier token events are counted so that only this test's uploads are checked.
        int uploads = server.events("firebasePushToken").size();
        service.onNewToken("push-token-1");
        // The wait ends when the token is cached, and the backend must then hold exactly one new
        // event carrying that token.
        TestHost.await("the token upload", () -> "push-token-1".equals(CacheManager.getInstance().getString("firebasePushToken", null)));
        assertEquals(uploads + 1, server.events("firebasePushToken").size());
        assertEquals("push-token-1", server.events("firebasePushToken").get(uploads).getString("firebasePushToken"));

        // The same token again is not uploaded; a new one is.
        service.onNewToken("push-token-1");
        service.onNewToken("push-token-2");
        TestHost.await("the new token's upload", () -> "push-token-2".equals(CacheManager.getInstance().getString("firebasePushToken", null)));
        // Three onNewToken calls make two uploads in all, so the repeated token added none.
        assertEquals(uploads + 2, server.events("firebasePushToken").size());
    }

    @Test
    public void aDataMessageShowsANotification() {
        RaltaraFCMessagingService service = Robolectric.buildService(RaltaraFCMessagingService.class).create().get();
        // A data-only message with title and body keys must become a notification using them as
        // title and text.
        service.onMessageReceived(new RemoteMessage.Builder("game@fcm.googleapis.com")
                .addData("title", "Double rewards").addData("body", "Tonight only").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Double rewards", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tonight only", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void customerServiceOpensTheBackendsPage() {
        RaltaRaSDK.showCustomerServiceDialog();
        // The page opens asynchronously, so the test waits for a started activity before reading
        // its URL.
        TestHost.await("the customer service page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/page/ticket", page.getBundleExtra("dialog_params").getString("url"));
    }

    @Test
    public void thePopupShowsItsPage() {
        // Popup type 2 must load the backend's popup page with type=2 in a full-screen web dialog
        // on the game activity.
        RaltaRaSDK.showPopupDialog(2, null);
        TestHost.await("the popup", () -> game.getFragmentManager().findFragmentByTag("fullscreen_web_dialog") != null);
        WebDialogFragment popup = (WebDialogFragment) game.getFragmentManager().findFragmentByTag("fullscreen_web_dialog");
        assertEquals(server.baseUrl() + "/page/popup?type=2", shadowOf(popup.webView).getLastLoadedUrl());
    }

    @Test
    public void aPopupAnsweredWithNoActivityLeftShowsNothing() {
        // With the game activity finished, the popup's answer must add no dialog.
        game.finish();
        int popups = server.requests("/yooland/popup").size();
        RaltaRaSDK.showPopupDialog(2, null);
        // The wait covers both the request arriving and the HTTP executor going idle, so the
        // callback has run before the check.
        TestHost.await("the popup's answer", () -> server.requests("/yooland/popup").size() > popups
                && HttpClient.getInstance().executor.getActiveCount() == 0);
        assertNull(game.getFragmentManager().findFragmentByTag("fullscreen_web_dialog"));
    }

    @Test
    public void anInterruptedPermissionRequestCountsAsDenied() {
        AtomicReference<Boolean> granted = new AtomicReference<>();
        PermissionFragment fragment = PermissionFragment.getOrCreate(game);
        fragment.askNotificationPermission(granted::set);
        // Empty permission and result arrays must be reported as denied through the callback.
        fragment.onRequestPermissionsResult(1001, new String[0], new int[0]);
        assertEquals(false, granted.get());
    }

    @Test
    public void afterLoginTheFloatingButtonShowsAndAMenuItemOpensItsPage() {
        // A null completion listener is accepted, and the guest login still attaches the floating
        // button to the game activity.
        RaltaRaSDK.loginWithCompletion(null);
        click(page(TestHost.openDialogActivity()), "btn_guest_login");
        FloatingButtonManager button = FloatingButtonManager.getInstance();
        TestHost.await("the floating button", () -> button.buttonAttached);
        // The button records the class name of the activity it is attached to.
        assertEquals(game.getClass().getName(), button.activityName);

        button.toggleMenu();
        assertTrue(button.menuAttached);
        // The first menu item (the toggle stands first when the menu opens to the right) opens the
        // in-SDK web page.
        FloatingMenuView menu = button.menuView;
        menu.getChildAt(menu.getChildAt(0) == menu.toggleButton ? 1 : 0).performClick();
        TestHost.await("the menu page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The menu page URL carries the current login token.
        assertEquals(server.baseUrl() + "/page/ticket?token=" + UserSession.getLoginToken(),
                page.getBundleExtra("dialog_params").getString("url"));

        // Detaching while the menu is open takes the menu's window away as well.
        TestHost.await("the menu closed", () -> !button.menuAttached);
        button.toggleMenu();
        button.detach();
        // Idling the main looper for a second lets any delayed removal run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(button.menuAttached);
        assertNull(menu.getParent());
    }
}
