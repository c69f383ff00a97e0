package com.mitanix.sdk.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mitanix.sdk.XLSDK;
import com.raltara.andsdk.TestHost;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.standin.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: a game with its host framework loads the channel, as the host does on a phone.
 * Robolectric is the device and the backend stand-in is the SDK's server.
 * Run it with: mvn -q test -Dtest=GameHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    @Test
    public void run() {
        BackendServer backend = TestHost.reset();
        System.out.println("SDK backend (stand-in): " + backend.baseUrl());

        // The host: the channel's init at application start, then the game activity, the
        // channel's user, pay and analytics modules.
        XcSDK.getInstance().init(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        XLSDK host = XLSDK.getInstance();
        host.onCreate(game, null);
        XcUser user = new XcUser(game);
        XcPay pay = new XcPay(game);
        XcAnalytics analytics = new XcAnalytics(game);
        host.onResume();
        TestHost.await("the channel's init", () -> !host.results.isEmpty());

        user.login();
        TestHost.await("the login screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        FragmentActivityWrapper screen = TestHost.openDialogActivity();
        Fragment page = TestHost.page(screen);
        System.out.println("The SDK shows: " + page.getClass().getSimpleName() + " with " + labels(page.requireView()));

        // The player taps the guest login.
        TestHost.click(page, "btn_guest_login");
        TestHost.await("the login result", () -> host.results.size() > 1);

        System.out.println("XLSDK received:");
        for (XLSDK.Result result : host.results) {
            System.out.println("  " + result);
        }
        System.out.println("Modules ready: " + pay.getClass().getSimpleName() + ", " + analytics.getClass().getSimpleName());
    }

    /** The words on the screen's visible controls. */
    private static String labels(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder labels = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labels.append(labels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return labels.toString();
    }
}
