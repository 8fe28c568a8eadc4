/*
 * Checks that GoogleDriveTokenAsyncTask first asks for consent and later hands over a token.
 * Before the account has granted the Drive read scope, a run returns empty contents and starts a
 * consent activity for result with request code 1001, naming the account. After the grant, a
 * second run returns a token that GoogleAuthUtil maps back to the same account. run starts the
 * task with null as its second constructor argument, pumps the main looper for up to 10 seconds
 * and fails if no result came.
 */
package com.weltabex.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.DriveScopes;
import com.weltabex.model.ResponseEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveTokenAsyncTaskTest {

    private ResponseEntry run(Activity activity, GoogleAccountCredential credential) throws InterruptedException {
        AtomicReference<ResponseEntry> result = new AtomicReference<>();
        new GoogleDriveTokenAsyncTask(activity, null, credential, result::set).execute();
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result.get());
        return result.get();
    }

    @Test
    public void theConsentScreenOpensFirstAndAfterTheGrantTheTokenIsHandedOver() throws Exception {
        // The activity is fully set up because the consent screen is started from it and read back
        // through its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(AccountManager.get(activity)).addAccount(new Account("viewer@example.com", "com.google"));
        GoogleAccountCredential credential = GoogleAccountCredential
                .usingOAuth2(activity, Collections.singleton(DriveScopes.DRIVE_READONLY))
                .setSelectedAccountName("viewer@example.com");

        // Empty contents mark the run that had to ask for consent instead of returning a token.
        assertEquals("", run(activity, credential).getResultContents());
        // getNextStartedActivityForResult returns the activity the task launched for a result,
        // including its request code and intent.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, consent.requestCode);
        Intent intent = consent.intent;
        // The "authAccount" extra carries the selected account into the consent screen.
        assertEquals("viewer@example.com", intent.getStringExtra("authAccount"));

        // Granting the credential's exact scope is what lets the next run get a token without
        // prompting again.
        GoogleAuthUtil.grant("viewer@example.com", credential.getScope());
        String token = run(activity, credential).getResultContents();
        assertTrue(token.startsWith("ya29."));
        // The token is checked by its expected prefix and by mapping it back with accountOf, so it
        // is the selected account's token.
        assertEquals("viewer@example.com", GoogleAuthUtil.accountOf(token));
    }
}
