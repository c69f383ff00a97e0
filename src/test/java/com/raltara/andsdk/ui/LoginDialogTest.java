/*
 * Robolectric tests of the login dialog and account screens, driven through views by resource name
 * as a user would. openLogin asks RaltaRaSDK for the login dialog with a listener that records
 * logins and logouts, then opens the dialog activity; page returns the page it currently shows.
 * The tests cover guest, e-mail, registration, quick token login, password reset, account deletion
 * from the account center, the terms page and back key, and a page opened after login when the
 * backend config asks for it. Each test starts from a fresh backend and an initialised SDK.
 */
package com.raltara.andsdk.ui;

import static com.raltara.andsdk.TestHost.click;
import static com.raltara.andsdk.TestHost.page;
import static com.raltara.andsdk.TestHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.TestHost;
import com.raltara.andsdk.ui.dialog.LoginDialogFragment;
import com.raltara.andsdk.ui.fragment.AccountCenterFragment;
import com.raltara.andsdk.ui.fragment.EmailLoginFragment;
import com.raltara.andsdk.ui.fragment.LoginFragment;
import com.raltara.andsdk.ui.fragment.MainFragment;
import com.raltara.andsdk.ui.fragment.MessageDialogFragment;
import com.raltara.andsdk.ui.fragment.RegisterFragment;
import com.raltara.andsdk.ui.fragment.WebViewFragment;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.UserSession;
import com.raltara.standin.BackendServer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private BackendServer server;
    /**
     * Records each login as "userId/token" and each logout as a user id, in order.
     */
    private final TestHost.GameListener listener = new TestHost.GameListener();

    @Before
    public void setUp() {
        server = TestHost.reset();
        // Every test needs an initialised SDK, so a failed init fails the test here.
        assertTrue(TestHost.initSdk());
    }

    private FragmentActivityWrapper openLogin() {
        RaltaRaSDK.loginWithCompletion(listener);
        return TestHost.openDialogActivity();
    }

    private static void type(Fragment page, String id, String text) {
        // The field is looked up by its resource name as a string.
        EditText field = view(page, id);
        field.setText(text);
    }

    private void awaitLogin() {
        TestHost.await("the login", () -> !listener.logins.isEmpty());
    }

    @Test
    public void guestLoginFromTheMainScreenHandsUserAndTokenToTheGame() {
        FragmentActivityWrapper activity = openLogin();
        Fragment main = page(activity);
        assertTrue(main instanceof MainFragment);
        // With the default backend config, the Google login button must be visible and the VK one
        // gone.
        assertEquals(View.VISIBLE, view(main, "btn_google_login").getVisibility());
        assertEquals(View.GONE, view(main, "btn_vk_login").getVisibility());

        click(main, "btn_guest_login");
        awaitLogin();
        // The game gets the user id and token joined by a slash; the activity then finishes and
        // the showing flag is cleared.
        assertEquals(UserSession.getLoginedUserId() + "/" + UserSession.getLoginToken(), listener.logins.get(0));
        assertTrue(activity.isFinishing());
        assertFalse(RaltaRaSDK.loginDialogShowing);
    }

    @Test
    public void registerThenSignInWithTheSameAccount() {
        FragmentActivityWrapper activity = openLogin();
        // Goes from the main page to e-mail login, then on to the register page.
        click(page(activity), "btn_email_login");
        click(page(activity), "tv_register");
        Fragment register = page(activity);
        assertTrue(register instanceof RegisterFragment);
        type(register, "et_email", "reg.user@example.com");
        type(register, "et_password", "secret12");
        // A confirmation that differs from the password must stop at the localized mismatch toast.
        type(register, "et_confirm_password", "secret13");
        click(register, "btn_register");
        assertEquals(ResourceUtils.getLocalizedString("error_password_not_match"), ShadowToast.getTextOfLatestToast());
        type(register, "et_confirm_password", "secret12");
        click(register, "btn_register");
        awaitLogin();
        String account = UserSession.getLoginedUserId();

        // With the session forgotten, a new dialog opens at the main page, and the e-mail page is
        // prefilled with the registered address.
        TestHost.forgetSession();
        activity = openLogin();
        click(page(activity), "btn_email_login");
        Fragment email = page(activity);
        assertEquals("reg.user@example.com", ((EditText) view(email, "et_email")).getText().toString());
        type(email, "et_password", "secret12");
        click(email, "btn_login");
        TestHost.await("the second login", () -> listener.logins.size() == 2);
        assertEquals(account, UserSession.getLoginedUserId());
        // Signing in again yields the same user id as the registration, with login type email.
        assertEquals("email", UserSession.loginType);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndLogsNobodyIn() {
        FragmentActivityWrapper activity = openLogin();
        click(page(activity), "btn_email_login");
        Fragment email = page(activity);
        type(email, "et_email", "nobody@example.com");
        type(email, "et_password", "secret12");
        click(email, "btn_login");
        // A failed sign-in replaces the form with a message page showing the backend's text and
        // hides the loading bar again.
        TestHost.await("the server's answer", () -> page(activity) instanceof MessageDialogFragment);
        Fragment message = page(activity);
        assertEquals("wrong e-mail or password", ((TextView) view(message, "tv_message")).getText().toString());
        assertEquals(View.GONE, TestHost.dialog(activity).loadingBar.getVisibility());

        // Confirming goes back to the form, with nobody logged in.
        click(message, "btn_confirm");
        assertTrue(page(activity) instanceof EmailLoginFragment);
        assertTrue(listener.logins.isEmpty());
        assertEquals("", UserSession.getLoginToken());
    }

    @Test
    public void quickLoginWithTheCachedToken() {
        click(page(openLogin()), "btn_guest_login");
        awaitLogin();
        String account = UserSession.getLoginedUserId();
        // Only the in-memory token is cleared, and the next dialog opens on the quick login page.
        UserSession.loginToken = null;

        int tokenLogins = server.requests("/user/token").size();
        FragmentActivityWrapper activity = openLogin();
        Fragment quick = page(activity);
        assertTrue(quick instanceof LoginFragment);
        // The first click sends one token login and shows the account-center button once it
        // succeeds; the second click hands the session to the game and finishes the activity.
        click(quick, "btn_login");
        TestHost.await("the token login", () -> view(quick, "btn_account_center").getVisibility() == View.VISIBLE);
        assertEquals(tokenLogins + 1, server.requests("/user/token").size());
        click(quick, "btn_login");
        assertEquals(2, listener.logins.size());
        assertTrue(listener.logins.get(1).startsWith(account + "/"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordShowsItsSuccessMessage() {
        // The account is created through AccountManager rather than the dialog, so the reset
        // request names an address that exists.
        AccountManager.instance.signUp("forgot.me@example.com", "secret12", (ok, msg) -> { });
        TestHost.await("the sign-up", () -> !UserSession.getLoginToken().isEmpty());
        TestHost.forgetSession();

        FragmentActivityWrapper activity = openLogin();
        click(page(activity), "btn_email_login");
        click(page(activity), "tv_forgot_password");
        Fragment forgot = page(activity);
        type(forgot, "et_email", "forgot.me@example.com");
        click(forgot, "btn_confirm");
        TestHost.await("the reset answer", () -> page(activity) instanceof MessageDialogFragment);
        assertEquals(ResourceUtils.getLocalizedString("reset_password_success"),
                ((TextView) view(page(activity), "tv_message")).getText().toString());
        // The reset request body carries the typed e-mail.
        assertEquals("forgot.me@example.com", TestHost.lastBody("/password/reset-request").optString("email"));
    }

    @Test
    public void accountCenterDeletesTheAccountAndLogsOut() {
        // The listener is set on AccountManager directly so the login is recorded without any
        // dialog.
        AccountManager.instance.userLoginListener = listener;
        AccountManager.instance.guestLogin((ok, msg) -> { }, false);
        awaitLogin();
        String account = UserSession.getLoginedUserId();

        RaltaRaSDK.showAccountCenter();
        FragmentActivityWrapper activity = TestHost.openDialogActivity();
        Fragment center = page(activity);
        assertTrue(center instanceof AccountCenterFragment);
        // The account label ends with the current user id.
        assertTrue(((TextView) view(center, "tv_current_account")).getText().toString().endsWith(account));
        // The logout button leads to the backend's deletion page for this user.
        click(center, "btn_logout");
        TestHost.await("the deletion page", () -> page(activity) instanceof WebViewFragment);
        assertEquals(server.baseUrl() + "/page/deletion?userId=" + account,
                shadowOf(((WebViewFragment) page(activity)).webView).getLastLoadedUrl());

        // Closing the deletion page logs the user out exactly once, clears the token and finishes
        // the activity.
        click(page(activity), "btn_close");
        assertEquals(List.of(account), listener.logouts);
        assertEquals("", UserSession.getLoginToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAccountCenterShowsWithoutArguments() {
        // The fragment is added to a plain FragmentActivity with no arguments, yet it must build
        // its view and show the bind button with its localized text.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountCenterFragment center = new AccountCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, center).commitNow();
        Button bind = view(center, "btn_bind_account");
        assertEquals(View.VISIBLE, bind.getVisibility());
        assertEquals(ResourceUtils.getLocalizedString("btn_bind_account"), bind.getText().toString());
    }

    @Test
    public void closingTheTermsPageKeepsTheUserLoggedInAndBackReturns() {
        AccountManager.instance.guestLogin((ok, msg) -> { }, true);
        TestHost.await("the guest login", () -> !UserSession.getLoginToken().isEmpty());
        String token = UserSession.getLoginToken();

        RaltaRaSDK.loginWithCompletion(listener);
        FragmentActivityWrapper activity = TestHost.openDialogActivity();
        LoginDialogFragment dialog = TestHost.dialog(activity);
        // Pages stack up: the main page over the quick login page, then the terms page on top.
        dialog.showMainLogin();
        TestHost.await("the main page", () -> page(activity) instanceof MainFragment);
        dialog.showTermsPage();
        TestHost.await("the terms page", () -> page(activity) instanceof WebViewFragment);
        // Closing the terms page returns to the main page without a logout.
        click(page(activity), "btn_close");
        TestHost.await("the main page again", () -> page(activity) instanceof MainFragment);
        assertEquals(token, UserSession.getLoginToken());
        assertTrue(listener.logouts.isEmpty());

        // The back key pops the page stack, then closes the dialog.
        dialog.onBackKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // After one press the quick login page shows and the activity is still open.
        TestHost.await("the quick login page", () -> page(activity) instanceof LoginFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theVietnamPageOpensAfterLoginWhenTheServerAsksForIt() throws Exception {
        // The config flag is set before a fresh init so that the SDK reads it; finally resets it
        // to 0.
        server.config().put("openVietnamVerificationPage", 1);
        try {
            // Clearing both flags lets initSdk run a full init again after setUp's init.
            RaltaRaSDK.initialized = false;
            RaltaRaSDK.initializing = false;
            assertTrue(TestHost.initSdk());
            AccountManager.instance.guestLogin((ok, msg) -> { }, false);
            TestHost.await("the guest login", () -> AccountManager.instance.loggedIn);
            // After login, the started activity is a WEBVIEW dialog that loads the bundled asset
            // page.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            assertEquals("WEBVIEW", intent.getStringExtra("dialog_type"));
            assertEquals("file:///android_asset/vietpage/index.html", intent.getBundleExtra("dialog_params").getString("url"));
        } finally {
            server.config().put("openVietnamVerificationPage", 0);
        }
    }
}
