package com.raltara.andsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.config.ThemeColors;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.HttpClient;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.standin.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestHost.reset();
    }

    @Test
    public void initReportsSuccessAndStartsTracking() throws Exception {
        // Counted first because the server still holds install events from earlier tests.
        int installs = server.events("install").size();
        assertTrue(TestHost.initSdk());

        SdkConfig config = SdkConfig.getInstance();
        assertEquals("v1", config.apiVersionCode);
        assertEquals(server.config().getString("googleLoginID"), config.googleLoginId);
        assertTrue(config.facebookEnabled);
        assertFalse(config.vkEnabled);
        assertEquals(60, config.onlineMinSecond);
        assertEquals("adj_iap_token", config.allowAdjustEvents.get("inAppPurchase"));
        assertEquals(server.config().getString("adjustAppIdentifier"), Adjust.config.appToken);
        assertTrue(Adjust.trackedEvents.stream().anyMatch(e -> e.eventToken.equals("adj_install_token")));
        assertTrue(ThemeColors.colors.containsKey("primary"));
        // Install and open are reported asynchronously, so they are awaited instead of asserted at
        // once.
        TestHost.await("install and open", () -> server.events("install").size() > installs && !server.events("open").isEmpty());
        TestHost.await("the trace", () -> !server.events("cloudflareCdnTrace").isEmpty());
    }

    @Test
    public void aSecondInitInTheSameProcessSendsNoSecondOpen() {
        int opens = server.events("open").size();
        int traces = server.events("cloudflareCdnTrace").size();
        assertTrue(TestHost.initSdk());
        assertTrue(TestHost.initSdk());
        // Waiting until the HTTP executor is idle makes sure any second open request would already
        // have been sent before opens are counted.
        TestHost.await("both traces", () -> server.events("cloudflareCdnTrace").size() == traces + 2
                && HttpClient.getInstance().executor.getActiveCount() == 0);
        // Two inits in one process give two traces but exactly one additional open.
        assertEquals(opens + 1, server.events("open").size());
    }

    @Test
    public void initWithoutAnApplicationUsesTheHeldOne() {
        // With a null application, init falls back to the application that reset stored in
        // AppContextHolder.
        assertTrue(TestHost.initSdk(null));
        // The install report's answer lands before the test ends, not in the next one.
        TestHost.await("the install report", () -> CacheManager.getInstance().getBoolean(false, "isInstalled"));
    }

    @Test
    public void theCurrentActivityIsFoundWhenTheAppContextWasAskedForFirst() {
        // Clearing the held application and asking for the context first exercises the lookup
        // before any activity exists; each activity started afterwards must become the current
        // one.
        AppContextHolder.application = null;
        AppContextHolder.getAppContext();
        Activity first = TestHost.gameActivity();
        assertSame(first, AppContextHolder.getCurrentActivity());
        Activity second = TestHost.gameActivity();
        assertSame(second, AppContextHolder.getCurrentActivity());
    }

    @Test
    public void anEventTrackedBeforeInitIsSentAfterIt() throws Exception {
        // Tracked before init: nothing reaches the server until init completes, and then the
        // queued event arrives with its parameter.
        RaltaRaSDK.trackEvent("level_up", Map.of("level", "12"));
        assertTrue(server.events("level_up").isEmpty());
        assertTrue(TestHost.initSdk());
        TestHost.await("the queued event", () -> !server.events("level_up").isEmpty());
        assertEquals("12", server.events("level_up").get(0).getString("level"));
    }

    @Test
    public void onlyTheServersAllowedEventsAreSent() {
        assertTrue(TestHost.initSdk());
        RaltaRaSDK.trackEvent("not_allowed_event", null);
        RaltaRaSDK.trackEvent("tutorial_complete", null);
        TestHost.await("the allowed event", () -> !server.events("tutorial_complete").isEmpty());
        // Checked only after the allowed event has arrived, so an absence here is not just a
        // delay.
        assertTrue(server.events("not_allowed_event").isEmpty());
        // Allowed events also reach Facebook App Events; the others reach nobody.
        assertTrue(AppEventsLogger.events.stream().anyMatch(e -> e.name.equals("tutorial_complete")));
        assertFalse(AppEventsLogger.events.stream().anyMatch(e -> e.name.equals("not_allowed_event")));
    }

    @Test
    public void roleAndCdnReportsReachTheBackend() throws Exception {
        assertTrue(TestHost.initSdk());
        RaltaRaSDK.createNewRoleWithRoleIdAndServerId("r1", "Hero", "s1", "Server One");
        TestHost.await("role and server", () -> !server.events("role").isEmpty() && !server.events("server").isEmpty());
        assertEquals("Hero", server.events("role").get(0).getString("roleName"));
        assertEquals("s1", server.events("role").get(0).getString("serverId"));

        // Three progress reports of one 200-byte download (50, 100, 200) give exactly two server
        // reports: the one at 50 and the one at 200.
        RaltaRaSDK.trackCdnDownload("pack", "1", 200, 50, 1.5f);
        RaltaRaSDK.trackCdnDownload("pack", "1", 200, 100, 1.5f);
        RaltaRaSDK.trackCdnDownload("pack", "1", 200, 200, 1.5f);
        TestHost.await("the finished download", () -> server.events("cdnDownloadSpeed").size() == 2);
        assertEquals("50", server.events("cdnDownloadSpeed").get(0).getString("currentSize"));
        assertEquals("200", server.events("cdnDownloadSpeed").get(1).getString("currentSize"));
    }

    @Test
    public void aFailingStartIsRetried() {
        // The next /start request fails once.
        server.failNext("/start", 1);
        int starts = server.requests("/start").size();
        AtomicReference<Boolean> result = new AtomicReference<>();
        RaltaRaSDK.initializeSdkWithApplication(RuntimeEnvironment.getApplication(), (ok, data, msg) -> result.set(ok));
        TestHost.await("the failed start", () -> RaltaRaSDK.initFailureCount == 1);
        // After the first failure the callback has not been called yet; init keeps going instead
        // of reporting failure.
        assertEquals(null, result.get());
        // Advancing the main looper's clock by five seconds lets the delayed retry run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestHost.await("the retry", () -> result.get() != null);
        assertTrue(result.get());
        // Two /start requests in all: the failed one and the retry.
        assertEquals(starts + 2, server.requests("/start").size());
    }
}
