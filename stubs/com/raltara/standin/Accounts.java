// Stand-in for the SDK's backend server (sign-in and billing backend): its in-memory account store.
package com.raltara.standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Accounts, their e-mail / third-party / guest keys and login tokens. Callers hold the server's lock. */
final class Accounts {

    static final class Account {
        final String userId;
        final String loginType;
        final Set<String> thirdKeys = new LinkedHashSet<>();
        final Set<String> tokens = new LinkedHashSet<>();
        String guestKey;
        String email = "";
        String password = "";
        String bindType = "";

        Account(String userId, String loginType) {
            this.userId = userId;
            this.loginType = loginType;
        }
    }

    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byThird = new HashMap<>();
    private final Map<String, Account> byGuest = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private int nextUserId = 10001;

    /** Registers a newly issued token for the account and answers the login object. */
    JSONObject login(Account a, String token) throws JSONException {
        a.tokens.add(token);
        byToken.put(token, a);
        boolean bound = !a.email.isEmpty() || !a.thirdKeys.isEmpty();
        return new JSONObject().put("userId", a.userId).put("token", token).put("email", a.email)
                .put("isBinded", bound ? "1" : "0").put("bindType", a.bindType).put("loginType", a.loginType);
    }

    private Account create(String loginType) {
        return new Account(String.valueOf(nextUserId++), loginType);
    }

    Account guest(String device) {
        return byGuest.computeIfAbsent(device, d -> {
            Account a = create("guest");
            a.guestKey = d;
            return a;
        });
    }

    Account signUp(String email, String password) throws BackendServer.Failure {
        if (byEmail.containsKey(email)) {
            throw new BackendServer.Failure(BackendServer.CONFLICT, "e-mail already registered");
        }
        return setEmail(create("email"), email, password);
    }

    Account signIn(String email, String password) throws BackendServer.Failure {
        Account a = byEmail.get(email);
        if (a == null || !a.password.equals(password)) {
            throw new BackendServer.Failure(BackendServer.BAD_LOGIN, "wrong e-mail or password");
        }
        return a;
    }

    Account byEmail(String email) throws BackendServer.Failure {
        Account a = byEmail.get(email);
        if (a == null) {
            throw new BackendServer.Failure(BackendServer.NOT_FOUND, "unknown e-mail");
        }
        return a;
    }

    Account byToken(String token) throws BackendServer.Failure {
        Account a = byToken.get(token);
        if (a == null) {
            throw new BackendServer.Failure(BackendServer.BAD_TOKEN, "token invalid or expired");
        }
        return a;
    }

    Account bindEmail(Account a, String email, String password) throws BackendServer.Failure {
        Account owner = byEmail.get(email);
        if (owner != null && owner != a) {
            throw new BackendServer.Failure(BackendServer.CONFLICT, "e-mail already used by another account");
        }
        byEmail.remove(a.email);
        return setEmail(a, email, password);
    }

    private Account setEmail(Account a, String email, String password) {
        a.email = email;
        a.password = password;
        a.bindType = "email";
        byEmail.put(email, a);
        return a;
    }

    Account third(String type, String id) {
        Account a = byThird.get(type + ":" + id);
        return a != null ? a : addThird(create(type), type, id);
    }

    Account bindThird(Account a, String type, String id) throws BackendServer.Failure {
        Account owner = byThird.get(type + ":" + id);
        if (owner != null && owner != a) {
            throw new BackendServer.Failure(BackendServer.CONFLICT, type + " account already bound to another account");
        }
        return addThird(a, type, id);
    }

    private Account addThird(Account a, String type, String id) {
        a.thirdKeys.add(type + ":" + id);
        a.bindType = type;
        byThird.put(type + ":" + id, a);
        return a;
    }

    /** Deletes the account holding token, which must belong to userId; frees its keys and revokes its tokens. */
    void delete(String userId, String token) throws BackendServer.Failure {
        Account a = byToken.get(token);
        if (a == null || !a.userId.equals(userId)) {
            throw new BackendServer.Failure(BackendServer.BAD_TOKEN, "token invalid or expired");
        }
        byEmail.remove(a.email);
        a.thirdKeys.forEach(byThird::remove);
        if (a.guestKey != null) {
            byGuest.remove(a.guestKey);
        }
        a.tokens.forEach(byToken::remove);
    }
}
