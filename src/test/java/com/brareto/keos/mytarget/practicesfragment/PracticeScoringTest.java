/*
 * Covers practice scoring on both tabs of PracticesTapActivity. Practices are made with the
 * fixture's newPractice, which saves a row and returns the intent that opens the tabs. The target
 * tab is scored by synthetic taps on the drawn face, and the score tab by its value buttons.
 * Stored ends are read back through DBHelper, and reopening the screen checks that the ends and
 * dots are restored.
 */
package com.brareto.keos.mytarget.practicesfragment;

import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brareto.keos.mytarget.AppTest;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.activities.PracticesTapActivity;
import com.brareto.keos.mytarget.helper.DBHelper;
import com.brareto.md.scoreview.TargetView_R5;
import com.otaliastudios.zoom.ZoomLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PracticeScoringTest extends AppTest {


    private PracticesTapActivity open(Intent tap) {
        PracticesTapActivity tabs = Robolectric.buildActivity(PracticesTapActivity.class, tap).setup().get();
        // Runs work posted during setup so that the pages exist before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void newPracticeIsSavedAsTypeTwoAndOpensItsTabs() {
        Intent tap = newPractice("Spot drill", 3);
        assertEquals(PracticesTapActivity.class.getName(), tap.getComponent().getClassName());
        // Target type 3 maps to the five-ring face drawable.
        assertEquals(R.drawable.wa5ring, tap.getIntExtra("button", 0));
        assertEquals(3, tap.getIntExtra("selectedTargetType", 0));
        Cursor row = new DBHelper(app).getDataTournament(tap.getIntExtra("pid", 0));
        assertTrue(row.moveToFirst());
        // Column 13 is 2 for a practice; tournaments store 1 there. Equipment defaults to Recurve.
        assertEquals("Spot drill|Recurve|WA 5 ring|2", row.getString(2) + "|" + row.getString(3) + "|"
                + row.getString(5) + "|" + row.getInt(13));
        ViewPager pager = open(tap).findViewById(R.id.view_pager);
        assertEquals("Target|Score", pager.getAdapter().getPageTitle(0) + "|" + pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void targetTabScoresOnTheFaceOfThePracticeAndKeepsItsEnds() {
        Intent tap = newPractice("Five ring", 3);
        View root = page(open(tap), 0).getView();
        // The face view is the ZoomLayout's first child, and type 3 gives the five-ring view.
        View face = ((ZoomLayout) root.findViewById(R.id.zoomLayout)).getChildAt(0);
        assertTrue(face instanceof TargetView_R5);
        face.draw(new Canvas(Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888)));
        // Taps 0, 25, 50, 80, 110 and 150 pixels below the centre land in X, 10, 9, 8, 7 and 6 on
        // this face.
        for (float distance : new float[]{0, 25, 50, 80, 110, 150}) {
            face.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, face.getWidth() / 2f, face.getHeight() / 2f + distance, 0));
        }
        // X counts as 10, so the end is 10 + 10 + 9 + 8 + 7 + 6 = 50 out of 6 × 10 = 60.
        assertEquals("50/60", text(root, R.id.ends));
        root.findViewById(R.id.bt_next).performClick();
        face.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, face.getWidth() / 2f, face.getHeight() / 2f, 0));
        // A centre tap in the new end adds 10 to both totals: 60 out of 70.
        assertEquals("60/70", text(root, R.id.sc_hits));

        int pid = tap.getIntExtra("pid", 0);
        Cursor ends = new DBHelper(app).getPracticeDetails(pid);
        assertEquals(2, ends.getCount());
        ends.moveToFirst();
        // X is stored as 11, and the arrows sit in columns 2 to 7.
        assertEquals("11 10 9 8 7 6", ends.getInt(2) + " " + ends.getInt(3) + " " + ends.getInt(4) + " "
                + ends.getInt(5) + " " + ends.getInt(6) + " " + ends.getInt(7));
        // Column 14 holds the second arrow's y coordinate, which is the centre plus 25.
        assertEquals(face.getHeight() / 2f + 25, ends.getFloat(14), 0.01);

        TargetFragment again = (TargetFragment) page(open(tap), 0);
        // The reopened tab shows the last end, whose first arrow was the centre X.
        assertEquals("X", text(again.getView(), R.id.current_score1));
        // S6_LIST keeps the sixth-arrow dots by end, so entry 0 is the first end's 150-pixel tap.
        assertEquals(face.getHeight() / 2f + 150, again.S6_LIST.get(0).getY(), 0.01);

        // Shown again, the page is rebuilt and goes on at the next empty box.
        again.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        View rebuiltFace = ((ZoomLayout) again.getView().findViewById(R.id.zoomLayout)).getChildAt(0);
        rebuiltFace.draw(new Canvas(Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888)));
        rebuiltFace.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, face.getWidth() / 2f, face.getHeight() / 2f + 25, 0));
        // The first box already holds X, so the 25-pixel tap fills box 2 with 10.
        assertEquals("10", text(again.getView(), R.id.current_score2));
    }

    @Test
    public void scoreTabShowsTheFacesButtonsAndFillsRows() {
        Intent tap = newPractice("Six ring", 2);
        PracticesTapActivity tabs = open(tap);
        View root = page(tabs, 1).getView();
        // The six-ring face has no 4 button but keeps 5.
        assertEquals(View.GONE, root.findViewById(R.id.bt4).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.bt5).getVisibility());
        // The first next, after only two arrows, adds no row. The second comes after six arrows
        // and starts the end that X and 0 fill.
        for (int id : new int[]{R.id.bt10, R.id.bt9, R.id.next, R.id.bt9, R.id.bt8, R.id.bt7, R.id.bt6, R.id.next, R.id.btx, R.id.bt0}) {
            root.findViewById(id).performClick();
        }
        // The six arrows of the first end and the two of the second end give two rows.
        assertEquals(2, ((ViewGroup) root.findViewById(R.id.practiceLayout)).getChildCount());
        // 10 + 9 + 9 + 8 + 7 + 6 + 10 + 0 = 59.
        assertEquals("59", text(root, R.id.score));
        // 59 / 8 arrows = 7.375, shown as 7.38.
        assertEquals("7.38", text(root, R.id.avrage));

        Cursor ends = new DBHelper(app).getPracticeDetails(tap.getIntExtra("pid", 0));
        assertEquals(2, ends.getCount());
        ends.moveToLast();
        // The last end starts with X, stored as 11.
        assertEquals("11 2", ends.getInt(2) + " " + ends.getInt(8));

        View again = page(open(tap), 1).getView();
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.practiceLayout)).getChildCount());
        assertEquals("59", text(again, R.id.score));
        // The reopened last row goes on at its first empty cell.
        again.findViewById(R.id.bt7).performClick();
        // The reopened last row has two arrows, so the 7 fills its third cell: 59 + 7 = 66.
        assertEquals("66", text(again, R.id.score));
    }
}
