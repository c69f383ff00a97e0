/*
 * Checks the SDK's Google and Facebook logins and the binding of a guest account to Google under
 * Robolectric, by clicking named buttons in the SDK's dialog activity and reading both the game
 * listener and the requests the test server recorded. Each test starts from a reset TestHost with
 * the SDK initialised. The login tests share loginWith, which returns the JSON body last sent to
 * /user/third. The binding test goes from the account center to the bind page.
 */
package com.raltara.andsdk.ui;

import static com.raltara.andsdk.TestHost.click;
import static com.raltara.andsdk.TestHost.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.TestHost;
import com.raltara.andsdk.ui.fragment.AccountCenterFragment;
import com.raltara.andsdk.ui.fragment.BindAccountFragment;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.UserSession;
import com.raltara.standin.ShadowCredentialManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so this listener's logins list
     * starts empty in every test.
     */
    private final TestHost.GameListener listener = new TestHost.GameListener();

    @Before
    public void setUp() {
        // The reset runs before initSdk so that each test initialises the SDK from TestHost's
        // cleared state, and a failed init stops the test here.
        TestHost.reset();
        assertTrue(TestHost.initSdk());
    }

    /** Opens the login dialog, presses the main page's button and waits for the game to hear of the login. */
    private JSONObject loginWith(String button) {
        RaltaRaSDK.loginWithCompletion(listener);
        click(page(TestHost.openDialogActivity()), button);
        TestHost.await("the login", () -> !listener.logins.isEmpty());
        // The listener records each login as userId/token. Comparing that entry with UserSession
        // checks that the game received the same session the SDK stored.
        assertEquals(UserSession.getLoginedUserId() + "/" + UserSession.getLoginToken(), listener.logins.get(0));
        // This is the body of the latest /user/third request, from which the tests read the
        // provider's type, id and token.
        return TestHost.lastBody("/user/third");
    }

    @Test
    public void googleLoginSignsInTheDevicesGoogleAccount() {
        JSONObject third = loginWith("btn_google_login");
        assertEquals("google", third.optString("thirdType"));
        assertEquals(ShadowCredentialManager.accountId(RuntimeEnvironment.getApplication()), third.optString("thirdId"));
        // A JWT has three dot-separated parts. The -1 limit keeps empty trailing parts, so "a.b."
        // counts 3 while "a.b" counts 2.
        assertEquals(3, third.optString("idToken").split("\\.", -1).length);
        assertEquals("google", UserSession.loginType);
    }

    @Test
    public void facebookLoginSignsInTheStandInAccount() {
        JSONObject third = loginWith("btn_facebook_login");
        assertEquals("facebook", third.optString("thirdType"));
        // The Facebook stand-in keeps its account's user id for this device there.
        String userId = RuntimeEnvironment.getApplication()
                .getSharedPreferences("facebook_standin_account", Context.MODE_PRIVATE).getString("user_id", null);
        assertEquals(userId, third.optString("thirdId"));
        assertEquals("facebook", UserSession.loginType);
    }

    @Test
    public void bindingAGuestToGoogleMarksItBound() {
        // The callback is ignored. Instead the test polls until UserSession holds a non-empty
        // login token.
        AccountManager.instance.guestLogin((ok, msg) -> { }, false);
        TestHost.await("the guest login", () -> !UserSession.getLoginToken().isEmpty());
        String guest = UserSession.getLoginedUserId();

        RaltaRaSDK.showAccountCenter();
        FragmentActivityWrapper activity = TestHost.openDialogActivity();
        assertTrue(page(activity) instanceof AccountCenterFragment);
        click(page(activity), "btn_bind_account");
        Fragment bind = page(activity);
        assertTrue(bind instanceof BindAccountFragment);
        // The count is taken before the click, so the check after it proves that the bind sent
        // exactly one more /user/upgrade-third request.
        int binds = TestHost.server().requests("/user/upgrade-third").size();
        click(bind, "bar_bind_google");
        // isBound becomes the string "1" once bound, and comparing from the literal side stays
        // false while it is still null.
        TestHost.await("the bind", () -> "1".equals(UserSession.isBound));
        assertEquals(binds + 1, TestHost.server().requests("/user/upgrade-third").size());
        assertEquals("google", UserSession.bindType);
        // Binding must keep the guest's user id rather than switch to another account.
        assertEquals(guest, UserSession.getLoginedUserId());
    }
}
