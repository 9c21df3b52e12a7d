/*
 * Checks background upload of scored ends. A signed-in user scores one tournament end and one
 * practice end; the test waits until the three "for sync" queries come back empty, then reads the
 * uploaded values from the test server. A skipped user's rows stay pending.
 */
package com.brareto.keos.mytarget.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.brareto.keos.mytarget.AppTest;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.activities.PracticesTapActivity;
import com.brareto.keos.mytarget.activities.TournamentTabsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import scoreserver.ScoreServer;

public class SyncServiceTest extends AppTest {

    /**
     * Returns the second page, the score tab, of a freshly set-up scoring activity.
     */
    private View scoreTab(Class<? extends androidx.fragment.app.FragmentActivity> type, Intent intent) {
        return page(Robolectric.buildActivity(type, intent).setup().get(), 1).getView();
    }

    @Test
    public void scoredEndsAreUploadedAndMarkedSynced() throws Exception {
        signIn("gil@example.org", "Gil");
        Intent rounds = newTournament("Sync cup", 1);
        View tournament = scoreTab(TournamentTabsActivity.class, new Intent(app, TournamentTabsActivity.class)
                .putExtras(rounds).putExtra("currentRound", 1));
        tournament.findViewById(R.id.bt9).performClick();
        View practice = scoreTab(PracticesTapActivity.class, newPractice("Sync drill", 0));
        practice.findViewById(R.id.bt7).performClick();

        DBHelper db = new DBHelper(app);
        ScoreServer.User gil = server.user("gil@example.org");
        // All three pending queries must be empty: tournament ends, practice ends and the
        // tournament rows themselves.
        assertTrue(waitFor(() -> !db.getTournamentDetailsForSync().moveToFirst() && !db.getPracticeDetailsForSync().moveToFirst()
                && !db.getTournamentForSync().moveToFirst()));
        // s1 holds the first arrow of each uploaded end, 9 and 7 here.
        assertEquals(9, gil.tournamentDetails.values().iterator().next().get("s1").getAsInt());
        assertEquals(7, gil.practiceDetails.values().iterator().next().get("s1").getAsInt());
        // The practice is a row in the tournament table too, so the server holds 2.
        assertEquals(2, gil.tournaments.size());
    }

    @Test
    public void refusedUploadLeavesRowsUnsynced() throws Exception {
        // Skipped: no token, so the server refuses every upload.
        PrefHelper.setSkipped(app, true);
        View practice = scoreTab(PracticesTapActivity.class, newPractice("Offline drill", 0));
        practice.findViewById(R.id.bt8).performClick();
        assertEquals("8", ((TextView) practice.findViewById(R.id.d_t1)).getText().toString());
        // The condition never holds, so the call just gives any upload its full wait; the result
        // is ignored.
        waitFor(() -> false);
        DBHelper db = new DBHelper(app);
        assertTrue(db.getPracticeDetailsForSync().moveToFirst());
        assertTrue(db.getTournamentForSync().moveToFirst());
    }
}
