// Stand-in for Play services auth's GoogleAuthUtil (sign-in service, not served): no Google sign-in server.
// getToken gives an access token for a Google account that is on the device (AccountManager, type
// com.google) once the user has granted the scope (grant, the consent screen's part); before that it
// throws UserRecoverableAuthException with the consent intent, and for an unknown account
// GoogleAuthException("BadUsername"). clearToken forgets a token; isValidToken tells a server stand-in
// which account a handed-out token belongs to (accountOf).
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final Set<String> grants = new HashSet<>();
    private static final Map<String, String> tokens = new HashMap<>();

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        boolean known = false;
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            known |= account.name.equals(accountName);
        }
        if (!known) {
            throw new GoogleAuthException("BadUsername");
        }
        if (!grants.contains(accountName + " " + scope)) {
            Intent consent = new Intent("com.google.android.gms.auth.GRANT_CREDENTIALS")
                    .putExtra("authAccount", accountName).putExtra("scope", scope);
            throw new UserRecoverableAuthException("NeedPermission", consent);
        }
        String token = "ya29." + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, accountName);
        return token;
    }

    public static synchronized void clearToken(Context context, String token) {
        tokens.remove(token);
    }

    /** The consent screen's part: the user grants scope to the account. */
    public static synchronized void grant(String accountName, String scope) {
        grants.add(accountName + " " + scope);
    }

    /** The account a handed-out token belongs to, or null. */
    public static synchronized String accountOf(String token) {
        return tokens.get(token);
    }
}
