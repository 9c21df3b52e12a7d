package com.brareto.keos.mytarget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brareto.keos.mytarget.activities.AddPractice;
import com.brareto.keos.mytarget.activities.LoginActivity;
import com.brareto.keos.mytarget.activities.TournamentActivity;
import com.brareto.keos.mytarget.helper.PrefHelper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import scoreserver.ScoreServer;
import start.Host;

/**
 * Plays the phone for the tests: the host's setup, the score-server stand-in, Google accounts as
 * play-services-auth stores them, and waiting for the app's network callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected ScoreServer server;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so every test gets the server Host.start returns for that test's
        // application.
        server = Host.start(app);
    }

    @After
    public void signOutOfGoogle() {
        // The package keeps the account in a static, which outlives Robolectric's application.
        zbn.zbc(app).zbd();
    }

    /** An account in the form play-services-auth keeps it. */
    protected static GoogleSignInAccount account(String email, String name) throws Exception {
        // The id is the e-mail's hashCode, so one address always gives the same id. The expiry is
        // one hour ahead in seconds, so the account is not yet expired when the app reads it.
        return GoogleSignInAccount.zab("{\"id\":\"" + email.hashCode() + "\",\"email\":\"" + email + "\",\"displayName\":\""
                + name + "\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"" + email.hashCode() + "\"}");
    }

    /**
     * What the sign-in screen of play-services-auth leaves behind: the account, stored through
     * the package's own account store (zbn in this version).
     */
    protected GoogleSignInAccount storeAccount(String email, String name) throws Exception {
        GoogleSignInAccount account = account(email, name);
        zbn.zbc(app).zbe(new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build(), account);
        return account;
    }

    /**
     * A returning user: the stored account opens the app, which logs in to the server; done once
     * the new token is kept. MainActivity is left among the started activities.
     */
    protected void signIn(String email, String name) throws Exception {
        // Read before the account is stored, because signIn is done only once the token differs
        // from this value.
        String before = PrefHelper.getToken(app);
        storeAccount(email, name);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Fails the test if no new token is kept within waitFor's limit.
        assertTrue(waitFor(() -> !PrefHelper.getToken(app).equals(before)));
    }

    /** Runs the main looper until done holds, while the network answers on its own threads. */
    protected static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling plus 10 ms of sleep, so about 5 seconds before giving up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle and check, so a result that arrived during the final sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    protected static void assertToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a matching toast followed by any other one fails.
        assertTrue("toast " + text, waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The activity the app started last, brought up as Android would. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A follow(Class<A> type) {
        // Each call consumes the intent it returns, so repeated calls step through the started
        // activities in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("started " + type.getSimpleName() + ", got " + intent,
                intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills TournamentActivity as a user would and presses Start; returns what it started. */
    protected Intent newTournament(String name, int rounds) {
        TournamentActivity screen = Robolectric.buildActivity(TournamentActivity.class).setup().get();
        // Idle after setup so work posted during creation finishes before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.tournament)).setText(name);
        // The screen starts with one round and each click adds one, e.g. rounds 3 means two
        // clicks.
        for (int round = 1; round < rounds; round++) {
            screen.findViewById(R.id.added).performClick();
        }
        screen.findViewById(R.id.button).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Fills AddPractice with the given face and presses Start; returns what it started. */
    protected Intent newPractice(String name, int face) {
        AddPractice screen = Robolectric.buildActivity(AddPractice.class).setup().get();
        ((EditText) screen.findViewById(R.id.pname)).setText(name);
        ((Spinner) screen.findViewById(R.id.target_face)).setSelection(face);
        // Idle so the spinner's selection listener runs and sets the face and target type before
        // Start is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.button).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** A page of a tabs screen's pager, as the pager holds it. */
    protected static Fragment page(Activity tabs, int position) {
        ViewPager pager = tabs.findViewById(R.id.view_pager);
        // Idle first so the pager has created its pages before one is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Depth-first text of every TextView, each followed by '|', e.g. "Jo Coach|12|Assign|".
     * Buttons count too, being TextViews.
     */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
