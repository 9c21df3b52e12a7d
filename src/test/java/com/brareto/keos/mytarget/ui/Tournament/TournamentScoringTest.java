/*
 * Covers tournaments from creation to scoring. TournamentActivity saves the rounds and opens round
 * selection, whose rows open TournamentTabsActivity for one round. Both the target tab, scored by
 * taps at set distances from the face centre, and the score tab, scored with buttons, are checked
 * on screen and in the stored ends. Reopening the tabs must restore them.
 */
package com.brareto.keos.mytarget.ui.Tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.brareto.keos.mytarget.AppTest;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.activities.RoundSelectionActivity;
import com.brareto.keos.mytarget.activities.TournamentActivity;
import com.brareto.keos.mytarget.activities.TournamentTabsActivity;
import com.brareto.keos.mytarget.helper.DBHelper;
import com.otaliastudios.zoom.ZoomLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TournamentScoringTest extends AppTest {

    @Test
    public void newTournamentPresetsEquipmentAndFaceAndSavesTheRounds() {
        TournamentActivity screen = Robolectric.buildActivity(TournamentActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.equipment)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50", ((TextView) screen.findViewById(R.id.ed4)).getText().toString());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.target_face)).getSelectedItemPosition());
        ((Spinner) screen.findViewById(R.id.target_face)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Two adds and one remove leave two distance fields showing: ed2 visible and ed3 hidden.
        screen.findViewById(R.id.added).performClick();
        screen.findViewById(R.id.added).performClick();
        screen.findViewById(R.id.minus).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ed2).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ed3).getVisibility());
        screen.findViewById(R.id.button).performClick();

        Intent rounds = shadowOf(app).getNextStartedActivity();
        assertEquals(RoundSelectionActivity.class.getName(), rounds.getComponent().getClassName());
        // Face position 3 is the five-ring face, type 3, as for practices.
        assertEquals(R.drawable.wa5ring, rounds.getIntExtra("button", 0));
        assertEquals(3, rounds.getIntExtra("selectedTargetType", 0));
        Cursor row = new DBHelper(app).getDataTournament(rounds.getIntExtra("pid", 0));
        assertTrue(row.moveToFirst());
        // Columns 7 to 10 hold 50, 50, 0 and 0 for the two distances; column 11 holds 2, and
        // column 13 holds 1 where practices store 2.
        assertEquals("Compound|WA 5 ring|50|50|0|0|2|1|1", row.getString(3) + "|" + row.getString(5) + "|"
                + row.getInt(7) + "|" + row.getInt(8) + "|" + row.getInt(9) + "|" + row.getInt(10) + "|"
                + row.getInt(11) + "|" + row.getInt(13) + "|" + row.getInt(14));
    }

    @Test
    public void aClearedDistanceIsAskedForAndNothingIsSaved() throws Exception {
        TournamentActivity screen = Robolectric.buildActivity(TournamentActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed1)).setText("");
        screen.findViewById(R.id.button).performClick();
        assertToast("Please enter each distance in metres.");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new DBHelper(app).getTournament().moveToFirst());
    }

    @Test
    public void roundsListTheirDistanceAndScoreAndOpenTheTabs() throws Exception {
        RoundSelectionActivity rounds = Robolectric.buildActivity(RoundSelectionActivity.class, newTournament("Outdoor", 2))
                .setup().get();
        ListView list = rounds.findViewById(R.id.roundLi);
        assertEquals(2, list.getAdapter().getCount());
        // The second of two rounds reads "2", its 70 m distance, and empty totals.
        assertEquals("2|Distance: 70m|0/|0|", texts(list.getAdapter().getView(1, null, list)));
        list.performItemClick(null, 1, 0);
        Intent tabs = shadowOf(app).getNextStartedActivity();
        assertEquals(TournamentTabsActivity.class.getName(), tabs.getComponent().getClassName());
        // The round number is 1-based, so position 1 opens round 2 with the full target face.
        assertEquals(2, tabs.getIntExtra("currentRound", 0));
        assertEquals(R.drawable.complete_archery_target, tabs.getIntExtra("button", 0));

        TournamentTabsActivity scoring = Robolectric.buildActivity(TournamentTabsActivity.class, tabs).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page(scoring, 1).getView().findViewById(R.id.bt9).performClick();
        // Calling onResume directly makes the list reread the stored ends.
        rounds.onResume();
        // One 9 gives 9 out of 10 for round 2, and round 1 stays at 0.
        assertEquals("2|Distance: 70m|9/|10|", texts(list.getAdapter().getView(1, null, list)));
        assertEquals("1|Distance: 70m|0/|0|", texts(list.getAdapter().getView(0, null, list)));
    }


    /**
     * Wraps the round-selection extras of a new one-round tournament with currentRound 1, ready
     * for TournamentTabsActivity.
     */
    private Intent tabsOfNewTournament() {
        Intent rounds = newTournament("League", 1);
        return new Intent(app, TournamentTabsActivity.class).putExtras(rounds).putExtra("currentRound", 1);
    }

    /** A tap on the face at the given distance from its centre. */
    private static void tap(View face, float distance) {
        // Uses the horizontal offset, unlike the practice test, which taps below the centre.
        face.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, face.getWidth() / 2f + distance, face.getHeight() / 2f, 0));
    }

    @Test
    public void targetTabScoresTapsStoresDotsAndStartsNewEnds() throws Exception {
        Intent tabs = tabsOfNewTournament();
        TournamentTabsActivity scoring = Robolectric.buildActivity(TournamentTabsActivity.class, tabs).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = page(scoring, 0).getView();
        View face = ((ZoomLayout) root.findViewById(R.id.zoomLayout)).getChildAt(0);
        face.draw(new Canvas(Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888)));
        // Taps at 0, 15, 25, 40 and 60 pixels score X, 10, 9, 8 and 7 on this face, and 400 falls
        // off it as M.
        float[] distances = {0, 15, 25, 40, 60, 400};
        for (float distance : distances) {
            tap(face, distance);
        }
        String boxes = "";
        for (int id : new int[]{R.id.current_score1, R.id.current_score2, R.id.current_score3, R.id.current_score4,
                R.id.current_score5, R.id.current_score6}) {
            boxes += ((TextView) root.findViewById(id)).getText() + " ";
        }
        assertEquals("X 10 9 8 7 M ", boxes);
        // 10 + 10 + 9 + 8 + 7 + 0 = 44 out of 60.
        assertEquals("44/60", ((TextView) root.findViewById(R.id.sc_hits)).getText().toString());
        // With six arrows in, the next-end button is shown.
        assertEquals(View.VISIBLE, root.findViewById(R.id.bt_next).getVisibility());

        // A tapped box takes the next score.
        root.findViewById(R.id.current_score6).performClick();
        // The M in box 6 becomes X, so the end rises to 54 while the maximum stays 60.
        tap(face, 0);
        assertEquals("54/60", ((TextView) root.findViewById(R.id.ends)).getText().toString());
        root.findViewById(R.id.bt_next).performClick();
        // Next clears the boxes for a new end.
        assertEquals("", ((TextView) root.findViewById(R.id.current_score1)).getText().toString());
        tap(face, 15);
        // The new end's 10 brings the totals to 64 out of 70.
        assertEquals("64/70", ((TextView) root.findViewById(R.id.sc_hits)).getText().toString());

        int pid = tabs.getIntExtra("pid", 0);
        Cursor ends = new DBHelper(app).getTournamentDetailsAllSetsSingleRound(pid, 1);
        assertEquals(2, ends.getCount());
        ends.moveToFirst();
        // The first end is stored with the replaced M now 11, followed by a 1.
        assertEquals("11 10 9 8 7 11 1", ends.getInt(2) + " " + ends.getInt(3) + " " + ends.getInt(4) + " "
                + ends.getInt(5) + " " + ends.getInt(6) + " " + ends.getInt(7) + " " + ends.getInt(8));
        // Column 13 holds the second arrow's x coordinate, the centre plus 15.
        assertEquals(face.getWidth() / 2f + 15, ends.getFloat(13), 0.01);

        // Reopened, the screen shows the last end and every dot of the round.
        TargetFragment again = (TargetFragment) page(Robolectric.buildActivity(TournamentTabsActivity.class, tabs).setup().get(), 0);
        // The reopened tab shows the last end, whose first arrow was the 15-pixel 10.
        assertEquals("10", ((TextView) again.getView().findViewById(R.id.current_score1)).getText().toString());
        // Each S*_LIST keeps one arrow position across the ends: S2_LIST index 0 is the first
        // end's second arrow and S1_LIST index 1 is the second end's first arrow.
        assertEquals(face.getWidth() / 2f + 15, again.S2_LIST.get(0).getX(), 0.01);
        assertEquals(face.getWidth() / 2f + 15, again.S1_LIST.get(1).getX(), 0.01);

        // Shown again, the page is rebuilt and goes on at the next empty box.
        again.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        View rebuilt = again.getView();
        View rebuiltFace = ((ZoomLayout) rebuilt.findViewById(R.id.zoomLayout)).getChildAt(0);
        rebuiltFace.draw(new Canvas(Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(rebuiltFace, 25);
        // Box 1 is filled, so the 25-pixel 9 goes into box 2.
        assertEquals("9", text(rebuilt, R.id.current_score2));
    }

    @Test
    public void scoreTabFillsRowsOfSixWithTotalsAndAverage() throws Exception {
        // With this preference set to "1", the tabs open on the score page, which the next
        // assertion confirms.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("isScoreScreen", "1").commit();
        Intent tabs = tabsOfNewTournament();
        TournamentTabsActivity scoring = Robolectric.buildActivity(TournamentTabsActivity.class, tabs).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) scoring.findViewById(R.id.view_pager)).getCurrentItem());
        View root = page(scoring, 1).getView();
        // The first next follows six arrows and starts a row. The second follows one arrow and
        // adds none.
        int[] presses = {R.id.btx, R.id.bt10, R.id.bt9, R.id.bt8, R.id.bt0, R.id.bt1, R.id.next, R.id.btx, R.id.next};
        for (int id : presses) {
            root.findViewById(id).performClick();
        }
        ViewGroup rows = root.findViewById(R.id.practiceLayout);
        assertEquals(2, rows.getChildCount());
        // 10 + 10 + 9 + 8 + 0 + 1 + 10 = 48.
        assertEquals("48", text(root, R.id.score));
        // All seven arrows count as hits, including the 0.
        assertEquals("7", text(root, R.id.hits));
        // The two Xs count in x10, and the single plain 10 counts in s10.
        assertEquals("2", text(root, R.id.x10));
        assertEquals("1", text(root, R.id.s10));
        // 48 / 7 = 6.857, shown as 6.86.
        assertEquals("6.86", text(root, R.id.avrage));

        Cursor ends = new DBHelper(app).getTournamentRecordsOfRounds(tabs.getIntExtra("pid", 0), 1);
        assertEquals(2, ends.getCount());
        ends.moveToLast();
        // The second end holds the X as 11, with -1 in its first empty arrow column.
        assertEquals("11 -1 2", ends.getInt(2) + " " + ends.getInt(3) + " " + ends.getInt(8));

        View again = page(Robolectric.buildActivity(TournamentTabsActivity.class, tabs).setup().get(), 1).getView();
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.practiceLayout)).getChildCount());
        // Reopening rebuilds both rows and the same total.
        assertEquals("48", text(again, R.id.score));
    }

    /**
     * Reads a TextView's text by id under the given root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
