/*
 * Drives the launcher screen through each way out: signing in with a Google account, skipping,
 * coming back with a stored account, a login the server refuses, and a server that cannot be
 * reached. The Google sign-in screen is not run. Its result is handed straight to the activity,
 * and the test server answers the app's login call.
 */
package com.brareto.keos.mytarget.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.brareto.keos.mytarget.AppTest;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.PrefHelper;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class LoginActivityTest extends AppTest {

    private LoginActivity launch() throws Exception {
        // Starting from the launch intent also checks that the manifest makes LoginActivity the
        // launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** The sign-in button, then the account that Google's sign-in screen hands back. */
    private void signIn(LoginActivity login, String email, String name) throws Exception {
        ((ViewGroup) login.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // The request the button started is kept so the result can be matched to it.
        Intent signInHub = shadowOf(login).getNextStartedActivityForResult().intent;
        // Clearing the queue keeps that start out of the way, so a later follow() sees only the
        // app's own starts.
        shadowOf(app).clearNextStartedActivities();
        // These are the extras under which Google's sign-in result carries the account and its
        // status; the account is also stored, as the real screen would leave it.
        Intent result = new Intent().putExtra("googleSignInAccount", storeAccount(email, name))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(login).receiveResult(signInHub, Activity.RESULT_OK, result);
    }

    @Test
    public void launcherShowsSignInSkipAndTerms() throws Exception {
        // Every text gets a bar after it, so "Sign in|" matches a view whose whole text is Sign
        // in.
        String screen = texts(launch().getWindow().getDecorView());
        assertTrue(screen, screen.contains("Sign in|") && screen.contains("Skip|") && screen.contains("Terms and Privacy Policy"));
    }

    @Test
    public void signInLogsInToTheServerAndOpensMain() throws Exception {
        LoginActivity login = launch();
        signIn(login, "ana@example.org", "Ana Archer");
        // The login call is asynchronous, so the activity finishes only after the server's answer.
        assertTrue(waitFor(login::isFinishing));
        follow(MainActivity.class);
        String token = PrefHelper.getToken(app);
        assertFalse(token.isEmpty());
        assertTrue(PrefHelper.getUserLoggedIn(app));
        assertEquals("Ana Archer", server.user("ana@example.org").name);
    }

    @Test
    public void skipOpensMainInSkippedModeAndIsRemembered() throws Exception {
        LoginActivity login = launch();
        login.findViewById(R.id.skip).performClick();
        assertTrue(PrefHelper.getSkipped(app));
        follow(MainActivity.class);

        // A second launch finishes at once and opens MainActivity again, showing the skip was
        // stored.
        assertTrue(launch().isFinishing());
        follow(MainActivity.class);
    }

    @Test
    public void returningUserGoesStraightOnAndRenewsTheToken() throws Exception {
        storeAccount("ben@example.org", "Ben");
        PrefHelper.setUserLoggedIn(app, true);
        // The stored account and the flag make the launcher pass straight through, before the
        // token arrives.
        assertTrue(launch().isFinishing());
        follow(MainActivity.class);
        assertTrue(waitFor(() -> !PrefHelper.getToken(app).isEmpty()));
    }

    @Test
    public void refusedLoginShowsTheErrorAndStays() throws Exception {
        // Someone else holds this e-mail with another password.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "login").post(RequestBody.create(
                MediaType.get("application/json"), "{\"email\":\"cy@example.org\",\"password\":\"other\"}")).build()).execute();
        LoginActivity login = launch();
        signIn(login, "cy@example.org", "Cy");
        assertToast("Some error occurred...");
        assertFalse(login.isFinishing());
        assertEquals("", PrefHelper.getToken(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheNetworkError() throws Exception {
        // Stopping the server first makes the login call fail to connect.
        server.stop();
        LoginActivity login = launch();
        signIn(login, "dan@example.org", "Dan");
        // startsWith, since the failure's message follows the prefix.
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Network Error")));
        assertFalse(login.isFinishing());
    }
}
