/*
 * Robolectric tests of the HTTP layer and session storage. They cover guest login storing the
 * session, the cache writer's ordering, password hashing on sign-in, domain failover in
 * DomainManager, and backend error answers reaching callbacks as failures. Login callbacks go
 * through answer, and awaitAnswer waits only on its success flag.
 */
package com.raltara.andsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raltara.andsdk.TestHost;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.base.NetworkRequest;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.UserSession;
import com.raltara.standin.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private BackendServer server;
    private final AtomicReference<Boolean> success = new AtomicReference<>();
    private final AtomicReference<String> message = new AtomicReference<>();

    @Before
    public void setUp() {
        server = TestHost.reset();
    }

    private void answer(Boolean ok, String msg) {
        // The message is set before success because awaitAnswer watches only success; the reverse
        // order could let a test read a message that is not yet set.
        message.set(msg);
        success.set(ok);
    }

    private void awaitAnswer() {
        TestHost.await("the backend's answer", () -> success.get() != null);
    }

    @Test
    public void guestLoginStoresTheSessionThatTheNextRequestCarries() {
        AccountManager.instance.guestLogin(this::answer, true);
        awaitAnswer();
        assertTrue(message.get(), success.get());
        // After guest login, the session holds the user and a token equal to the one cached under
        // loginToken, isBound is "0", and loginType is guest.
        String userId = UserSession.loginedUserId;
        String token = UserSession.loginToken;
        assertNotNull(userId);
        assertEquals(token, CacheManager.getInstance().getString("loginToken", ""));
        assertEquals("0", UserSession.isBound);
        assertEquals("guest", UserSession.loginType);

        // The token login sends the cached session on its own.
        AtomicReference<Map> result = new AtomicReference<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserSession.getLoginToken());
        // The request carries only the token param, yet the backend must receive the userId, which
        // comes from the session stored by the guest login.
        HttpClient.getInstance().requestJson(NetworkRequest.create("/user/token", "", params, AppContextHolder.getAppContext()),
                new TokenLoginCallback((ok, data, msg) -> result.set(ok ? (Map) data : new HashMap())));
        TestHost.await("token login", () -> result.get() != null);
        assertEquals(userId, result.get().get("userId"));
        assertEquals(userId, TestHost.lastBody("/user/token").optString("userId"));
    }

    @Test
    public void aSessionRemovedWhileItsWriteIsQueuedStaysOffDisk() throws Exception {
        CacheManager cache = CacheManager.getInstance();
        // The cache's writer is still busy when the put and the removal come.
        cache.executor.execute(() -> LockSupport.parkNanos(200_000_000L));
        cache.putString("loginToken", "token-1");
        cache.remove("loginToken");
        // Submitting an empty task and waiting on it drains the queue; the removed key must then
        // be absent from the preferences.
        cache.executor.submit(() -> { }).get();
        assertFalse(cache.prefs.contains("loginToken"));
    }

    @Test
    public void wrongPasswordFailsAndLogsNobodyIn() {
        AccountManager.instance.signUp("wrong.pass@example.com", "secret1", this::answer);
        awaitAnswer();
        assertTrue(message.get(), success.get());
        // The sign-up's session is dropped and success is reset, so the sign-in below is judged on
        // its own.
        TestHost.forgetSession();
        success.set(null);

        AccountManager.instance.signIn("wrong.pass@example.com", "secret2", this::answer);
        awaitAnswer();
        assertFalse(success.get());
        assertEquals("", UserSession.getLoginToken());
        // The password travels hashed, never as typed.
        assertFalse(TestHost.lastBody("/user/signin").toString().contains("secret2"));
    }

    @Test
    public void aDomainThatFailsIsSkippedAndTheNextOneAnswers() {
        // Port 9 on localhost is expected to refuse, so this domain fails when tried first.
        String dead = "http://127.0.0.1:9";
        DomainManager domains = new DomainManager();
        // The list is cleared and refilled so the dead domain comes first, and the instance is
        // replaced so requests use this manager.
        domains.domains.clear();
        domains.domains.add(dead);
        domains.domains.add(server.baseUrl());
        DomainManager.instance = domains;

        AccountManager.instance.guestLogin(this::answer, true);
        awaitAnswer();
        assertTrue(message.get(), success.get());
        // The dead domain has one recorded failure, while the domain that answered has no state
        // entry.
        assertEquals(1, domains.domainStates.get(dead).failureCount.get());
        assertEquals(null, domains.domainStates.get(server.baseUrl()));

        // Within five minutes of its failure the dead domain is not tried again.
        success.set(null);
        AccountManager.instance.guestLogin(this::answer, true);
        awaitAnswer();
        assertTrue(success.get());
        assertEquals(1, domains.domainStates.get(dead).failureCount.get());
    }

    @Test
    public void anErrorEnvelopeReachesTheCallbackAsAFailure() {
        // The backend answers the next guest request with an error, which must reach the callback
        // as a failure with its message and leave no user id stored.
        server.failNext("/user/guest", 1);
        AccountManager.instance.guestLogin(this::answer, true);
        awaitAnswer();
        assertFalse(success.get());
        assertEquals("stand-in failure", message.get());
        assertEquals("", UserSession.getLoginedUserId());
    }
}
