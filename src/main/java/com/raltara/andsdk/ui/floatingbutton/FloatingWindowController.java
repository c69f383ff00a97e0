/*
 * Ties the floating button's lifetime to the activity it was attached to. setup needs a live
 * current activity and a configuration with at least one menu item. It tears down any earlier
 * setup, registers itself for activity lifecycle events, attaches the shared
 * FloatingButtonManager, routes menu clicks to openWebPage and shows the button. Pause hides the
 * menu and removes the button window, resume shows the button again, and destroy detaches it and
 * unregisters. Activities are matched only by class name against the manager's recorded activity
 * name.
 */
package com.raltara.andsdk.ui.floatingbutton;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.raltara.andsdk.config.FloatingButtonConfig;
import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.SdkUtils;
import com.raltara.andsdk.utils.UserSession;

import java.util.ArrayList;

public final class FloatingWindowController implements Application.ActivityLifecycleCallbacks {
    public static FloatingWindowController instance;
    public Application application;
    public boolean active = false;

    /**
     * Synchronized so concurrent calls cannot interleave the detach, register and attach steps.
     */
    public final synchronized void setup() {
        Activity activity = AppContextHolder.getCurrentActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            SdkUtils.logFormatted("Cannot setup floating window without current activity");
            return;
        }

        if (active) {
            FloatingButtonManager.getInstance().detach();
            unregister();
            active = false;
        }

        // Get configuration from SdkConfig
        FloatingButtonConfig config = SdkConfig.getInstance().floatingButtonConfig;
        if (config == null) {
            SdkUtils.logFormatted("Floating button configuration is incomplete, not showing button");
            return;
        }
        ArrayList items = config.menuItems;
        if (items == null || items.isEmpty()) {
            SdkUtils.logFormatted("Floating button configuration is incomplete, not showing button");
            return;
        }

        // Unregistering first keeps the callbacks from being registered twice on the same
        // Application.
        unregister();
        application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(this);

        // Setup the floating button with configurations
        FloatingButtonManager.getInstance().detach();
        FloatingButtonManager.getInstance().attach(activity);
        FloatingButtonManager.getInstance().menuItemListener = this::openWebPage;
        FloatingButtonManager.getInstance().showButton();

        // Mark as active and done
        active = true;
        SdkUtils.logFormatted("Floating window setup complete");
    }

    /**
     * The reference is cleared even when unregistering throws, so a second call does nothing.
     */
    public final void unregister() {
        if (application != null) {
            try {
                application.unregisterActivityLifecycleCallbacks(this);
            } catch (Exception e) {
                SdkUtils.logFormatted("Failed to unregister activity lifecycle callbacks: " + e.getMessage());
            } finally {
                application = null;
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String activityName = activity.getClass().getName();
        // Matching is by class name, so destroying any instance of that activity class tears the
        // button down.
        if (activityName.equals(FloatingButtonManager.getInstance().activityName)) {
            FloatingButtonManager.getInstance().detach();
            unregister();
            active = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = activity.getClass().getName();
        if (activityName.equals(FloatingButtonManager.getInstance().activityName) && active) {
            FloatingButtonManager fbm = FloatingButtonManager.getInstance();
            fbm.hideMenu();
            // buttonAttached is cleared only when removeView succeeds, so a failed removal leaves
            // it true.
            if (fbm.buttonAttached && fbm.buttonView != null && fbm.windowManager != null) {
                try {
                    fbm.windowManager.removeView(fbm.buttonView);
                    fbm.buttonAttached = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String activityName = activity.getClass().getName();
        if (activityName.equals(FloatingButtonManager.getInstance().activityName) && active) {
            FloatingButtonManager.getInstance().showButton();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * Appends the login token as a "token" query parameter before opening the page. Type 1 calls
     * openUrl with false, type 2 calls it with true, and any other type uses showWebPage. Errors
     * such as parse failures are logged and not rethrown.
     */
    public final void openWebPage(String url, int type) {
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("token", UserSession.getLoginToken());
            String urlWithToken = builder.toString();
            // The logged URL leaves out the login token
            SdkUtils.logFormatted("Opening webpage: " + url);
            if (type == 1) {
                AccountManager.openUrl(false, urlWithToken);
                return;
            }
            if (type == 2) {
                AccountManager.openUrl(true, urlWithToken);
                return;
            }
            AccountManager.showWebPage(urlWithToken);
        } catch (Exception e) {
            SdkUtils.logFormatted("Error opening webpage: " + e.getMessage());
        }
    }
}
