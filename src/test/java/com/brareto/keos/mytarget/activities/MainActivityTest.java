/*
 * Drives the main list screen through Robolectric on top of the shared AppTest fixture. Each test
 * reaches MainActivity either by skipping login or by signing in against the test server.
 * Tournaments and practices are created with the fixture's factories, and some are scored. The
 * tests then check the list rows, where a row tap leads, long-press deletion locally and on the
 * server, upload of rows made offline, and the floating buttons, drawer and back handling.
 */
package com.brareto.keos.mytarget.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brareto.keos.mytarget.AppTest;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.material.navigation.NavigationView;

public class MainActivityTest extends AppTest {

    /**
     * Reaches MainActivity the way a user who skips login does, so the app stays in its skipped,
     * signed-out state. follow picks up the activity that the skip click started.
     */
    private MainActivity skipToMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.skip).performClick();
        return follow(MainActivity.class);
    }

    /**
     * Builds a fresh row view straight from the adapter, passing a null convertView. The row's
     * text can then be read without a layout pass.
     */
    private static View row(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.plist);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsTournamentsAndPracticesAndOpensThem() throws Exception {
        skipToMain();
        Intent rounds = newTournament("Club Champs", 2);
        Intent tap = newPractice("Morning", 2);
        // A practice end: X, 10, 9 and three empty arrows.
        PracticesTapActivity practice = Robolectric.buildActivity(PracticesTapActivity.class, tap).setup().get();
        for (int button : new int[]{R.id.btx, R.id.bt10, R.id.bt9}) {
            practice.findViewById(button).performClick();
        }
        // A new MainActivity is built after the data exists, so its list loads both rows from the
        // database.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer offers "Login" rather than "Logout" because skipToMain left the user signed
        // out.
        assertEquals("Login", nav.getMenu().findItem(R.id.menu_login).getTitle().toString());

        // The practice, although created second, is listed at position 0 and the tournament at
        // position 1.
        String practiceRow = texts(row(main, 0));
        assertTrue(practiceRow, practiceRow.startsWith("Practice|Morning|Recurve||"));
        // 29 is X + 10 + 9 with X counted as 10, and 30 is the most three arrows can score.
        assertTrue(practiceRow, practiceRow.endsWith("|29/|30|"));
        String tournamentRow = texts(row(main, 1));
        // Two rounds show as "70M+70M", and with no arrows shot both totals are 0.
        assertTrue(tournamentRow, tournamentRow.startsWith("Score||Recurve|70M+70M|") && tournamentRow.endsWith("|0/|0|"));

        // Empties the started-activity queue so that the next read returns only what the row taps
        // start.
        shadowOf(app).clearNextStartedActivities();
        ListView list = main.findViewById(R.id.plist);
        list.performItemClick(row(main, 1), 1, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RoundSelectionActivity.class.getName(), opened.getComponent().getClassName());
        // The tournament row opens round selection for the same pid that newTournament produced.
        assertEquals(rounds.getIntExtra("pid", 0), opened.getIntExtra("pid", 0));
        assertEquals(1, opened.getIntExtra("selectedTargetType", 0));
        list.performItemClick(row(main, 0), 0, 0);
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PracticesTapActivity.class.getName(), opened.getComponent().getClassName());
        // The practice row passes the six-ring face drawable and target type 2, which newPractice
        // received.
        assertEquals(R.drawable.wa6ring, opened.getIntExtra("button", 0));
        assertEquals(2, opened.getIntExtra("selectedTargetType", 0));
    }

    private MainActivity signInToMain(String email) throws Exception {
        signIn(email, "Dee Archer");
        return follow(MainActivity.class);
    }

    @Test
    public void longPressDeletesLocallyAndOnTheServer() throws Exception {
        signInToMain("dee@example.org");
        newTournament("Indoor", 1);
        newPractice("Evening", 0);
        // Creation uploads in the background, so the loop starts only once the server holds both
        // rows.
        assertTrue(waitFor(() -> server.user("dee@example.org").tournaments.size() == 2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.plist);

        // Each pass deletes the top row: the first pass leaves 1 item and the second leaves 0.
        for (int left = 1; left >= 0; left--) {
            list.getOnItemLongClickListener().onItemLongClick(list, row(main, 0), 0, 0);
            android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Delete item?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After the confirm click, the adapter count drops as soon as the main looper idles.
            assertEquals(left, list.getAdapter().getCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The list's child views catch up only after a further second of looper time.
            assertEquals(left, list.getChildCount());
            // Copied into an effectively final local so the lambda can capture it.
            int remaining = left;
            assertTrue(waitFor(() -> server.user("dee@example.org").tournaments.size() == remaining));
        }
        // Both rows are gone from the local tournament table too.
        assertFalse(new DBHelper(app).getTournament().moveToFirst());
    }

    @Test
    public void startUploadsTournamentsMadeOfflineAndMarksThemSynced() throws Exception {
        skipToMain();
        newTournament("Offline", 1);
        DBHelper db = new DBHelper(app);
        // Made while skipped, the tournament is still waiting for sync.
        assertTrue(db.getTournamentForSync().moveToFirst());

        signInToMain("eve@example.org");
        // Signing in triggers the upload, which clears the pending flag and sends the name
        // "Offline" to the account.
        assertTrue(waitFor(() -> !db.getTournamentForSync().moveToFirst()));
        assertEquals("Offline", server.user("eve@example.org").tournaments.values().iterator().next()
                .get("tournament").getAsString());
    }

    @Test
    public void fabDrawerAndBackTwice() throws Exception {
        MainActivity main = signInToMain("fay@example.org");
        // The main button reveals the secondary button and its share label. fab1 starts
        // AddPractice and fab2 starts TournamentActivity.
        main.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_share).getVisibility());
        main.findViewById(R.id.fab1).performClick();
        assertEquals(AddPractice.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fab2).performClick();
        assertEquals(TournamentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        NavigationView nav = main.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        // The header shows the name that signInToMain always uses, with the email that was signed
        // in.
        assertEquals("Dee Archer|fay@example.org|", texts(header));
        header.performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The student-score item stays hidden for a user who is not a coach.
        assertFalse(nav.getMenu().findItem(R.id.student_score).isVisible());
        assertEquals("Logout", nav.getMenu().findItem(R.id.menu_login).getTitle().toString());
        String[] opens = {StatsActivity.class.getName(), SettingsActivity.class.getName(), AssignActivity.class.getName()};
        int[] items = {R.id.stats, R.id.settings, R.id.assign};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(opens[i], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // One back press leaves the activity running and a second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // For a signed-in user the login item logs out and opens LoginActivity.
        nav.getMenu().performIdentifierAction(R.id.menu_login, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
