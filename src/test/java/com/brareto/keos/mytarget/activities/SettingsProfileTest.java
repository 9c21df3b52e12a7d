/*
 * Covers the settings and profile screens with Robolectric, backed by the fixture's test server.
 * The settings tests toggle coach mode and check it on the server, in shared preferences and in
 * the drawer. They also check the share and rate intents, logout, and what a skipped user may use.
 * The profile tests pick values through dialogs, save them to the server and a local "PROFILE"
 * cache, and reload them. A stopped server makes the profile fall back to the cached values.
 */
package com.brareto.keos.mytarget.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.brareto.keos.mytarget.AppTest;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.PrefHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsProfileTest extends AppTest {

    /**
     * The settings screen hosts its preferences in R.id.settings_container, so the fragment is
     * looked up by that container id.
     */
    private static PreferenceFragmentCompat preferences(SettingsActivity settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Test
    public void settingsMakeACoachShareRateAndLogOut() throws Exception {
        signIn("hal@example.org", "Hal");
        shadowOf(app).clearNextStartedActivities();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The title shows the signed-in user's name.
        assertEquals("My Target\nApp Version: 1.1.2", ((TextView) settings.findViewById(R.id.versionName)).getText().toString());
        assertEquals("Hal", ((TextView) settings.findViewById(R.id.title)).getText().toString());

        // Turning coach on reaches the server first, then the local preference, and a newly built
        // drawer shows the student-score item.
        preferences(settings).findPreference("isCoach").performClick();
        assertTrue(waitFor(() -> server.user("hal@example.org").coach));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isCoach", false));
        NavigationView drawer = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.student_score).isVisible());
        shadowOf(app).clearNextStartedActivities();

        // Share wraps an ACTION_SEND intent in a chooser, and rate opens a view intent.
        settings.findViewById(R.id.shareBtn).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        settings.findViewById(R.id.rateBtn).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // Logout asks for confirmation; after the positive button and a looper idle, LoginActivity
        // starts.
        settings.findViewById(R.id.btn_pref_login).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the stored token and finishes the settings screen.
        assertEquals("", PrefHelper.getToken(app));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aRefusedCoachRequestLeavesTheSwitchOff() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        preferences(settings).findPreference("isCoach").performClick();
        // No one is signed in here. The test waits for the progress dialog to close, then checks
        // that the coach preference was never set.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isCoach", false));
    }

    @Test
    public void skippedUserGetsNoCoachOrProfileAndALoginButton() {
        // For a skipped user, coach and profile are disabled and the button leads to login.
        PrefHelper.setSkipped(app, true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(preferences(settings).findPreference("isCoach").isEnabled());
        assertFalse(preferences(settings).findPreference("profile").isEnabled());
        settings.findViewById(R.id.btn_pref_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opening login from settings also clears the skipped flag.
        assertFalse(PrefHelper.getSkipped(app));
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row of the newest list dialog, with the same value passed as position and id.
     */
    private static void pick(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
    }

    @Test
    public void profileIsEditedSavedAndLoadedBack() throws Exception {
        signIn("ida@example.org", "Ida");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Waits for the profile's loading dialog to close. The result is ignored, so the test goes
        // on even after a timeout.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ida|ida@example.org", text(profile, R.id.user_name) + "|" + text(profile, R.id.personEmail));

        profile.findViewById(R.id.gender).performClick();
        // Item 1 of the gender list is "Female" and item 2 of the equipment list is "Barebow", as
        // the reload below shows.
        pick(1);
        profile.findViewById(R.id.equipment).performClick();
        pick(2);
        profile.findViewById(R.id.date_birth).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2001, 2, 5) is 5 March 2001.
        date.updateDate(2001, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) profile.findViewById(R.id.club_name)).setText("Oak Bowmen");
        profile.findViewById(R.id.saveBtn).performClick();
        // The success message is found by searching all text in the window.
        assertTrue(waitFor(() -> texts(profile.getWindow().getDecorView()).contains("Profile Updated Successfully!")));
        // The server receives the date as yyyy-MM-dd, while the screen shows it as "05-Mar-2001".
        assertEquals("2001-03-05", server.user("ida@example.org").profile.get("dob").getAsString());
        assertEquals("Barebow", app.getSharedPreferences("PROFILE", 0).getString("Equipment", ""));

        // A second profile screen reloads from the server, including the club name typed above.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertTrue(waitFor(() -> text(again, R.id.club_name).equals("Oak Bowmen")));
        assertEquals("Female|Barebow|05-Mar-2001", text(again, R.id.gender) + "|" + text(again, R.id.equipment)
                + "|" + text(again, R.id.date_birth));
    }

    @Test
    public void unreachableServerFillsTheProfileFromTheCachedCopy() throws Exception {
        // Fills the local cache that the profile falls back on; commit writes it synchronously.
        app.getSharedPreferences("PROFILE", 0).edit().putString("Gender", "Male").putString("City", "Leeds")
                .putString("dob", "1999-12-31").commit();
        server.stop();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertTrue(waitFor(() -> text(profile, R.id.city).equals("Leeds")));
        // The cached date is shown exactly as stored, without the dd-MMM-yyyy formatting used
        // after a server load.
        assertEquals("Male|1999-12-31", text(profile, R.id.gender) + "|" + text(profile, R.id.date_birth));
        profile.findViewById(R.id.saveBtn).performClick();
        // Saving while the server is down keeps the cached date.
        assertEquals("1999-12-31", app.getSharedPreferences("PROFILE", 0).getString("dob", ""));
    }
}
