/*
 * Sets up the Facebook SDK once, when this class is first loaded, and exposes the shared
 * FacebookModule through the SdkModule interface. The static block initializes the SDK and
 * activates app events with the application from AppContextHolder. It then fills the module's
 * callbackManager and eventsLogger and registers the login callback. AppContextHolder.application
 * must therefore be set before this class is first used.
 */
package com.raltara.facebook;

import android.app.Application;
import android.content.Context;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.module.callback.SdkModule;

public class FacebookInitializer implements SdkModule {

    public static FacebookModule facebookModule = new FacebookModule();

    static {
        Application context = AppContextHolder.application;
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        AppEventsLogger.activateApp(context);
        // Login results reach FacebookLoginCallback through this manager only when activity
        // results are forwarded to it by FacebookModule.onActivityResult.
        facebookModule.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookModule.callbackManager, new FacebookLoginCallback(facebookModule));
        facebookModule.eventsLogger = AppEventsLogger.newLogger(context);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    @Override
    public void OnSdkInitialized(Context context) {

    }

    public void OnSdkUserLogined() {

    }

    @Override
    public FacebookModule getModule() {
        return facebookModule;
    }
}
