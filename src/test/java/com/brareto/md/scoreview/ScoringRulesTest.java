/*
 * Checks how the three target faces turn a tap's distance from the centre into a score, and how
 * the parsers and the score row convert between "X", "M" and numbers. Each face test lays out and
 * draws the view, then sends one tap per distance straight below the centre; the scores reach the
 * shared buffer through collect, which every face gets as its data listener. The parser and row
 * tests call static helpers and a ScoreInputView directly, with no taps.
 */
package com.brareto.md.scoreview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.brareto.keos.mytarget.AppTest;
import com.brareto.keos.mytarget.ui.Tournament.ScoreInputFragment;
import com.brareto.keos.mytarget.ui.Tournament.TargetFragment;

import org.junit.Test;

public class ScoringRulesTest extends AppTest {
    /**
     * Every face in a test appends to this one buffer through collect, so tapAt empties it before
     * its taps.
     */
    private final StringBuilder scores = new StringBuilder();

    /** Draws the face once, as the screen does, then taps it at each distance from the centre. */
    private String tapAt(View face, float... distances) {
        // A measure spec of 0 is UNSPECIFIED with size 0, so the face takes its own preferred
        // size, the 320 px face the band comment below works from.
        face.measure(0, 0);
        face.layout(0, 0, face.getMeasuredWidth(), face.getMeasuredHeight());
        face.draw(new Canvas(Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888)));
        // Without this reset, a second tapAt call in the same test would return the first call's
        // scores as well.
        scores.setLength(0);
        for (float distance : distances) {
            // Each tap is a lone ACTION_UP at the horizontal centre and the given number of pixels
            // below the vertical centre; no ACTION_DOWN is sent before it.
            face.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                    face.getWidth() / 2f, face.getHeight() / 2f + distance, 0));
        }
        // trim drops the space collect leaves after the last score; if no score was reported, the
        // result is "".
        return scores.toString().trim();
    }

    /**
     * Has the shape of the face's data listener; the tap coordinates are ignored and only the
     * score text is kept.
     */
    private void collect(String score, float x, float y) {
        scores.append(score).append(' ');
    }

    // On the 320 px face the half-diagonal is 226.3 px; each band is a range of half-diagonal over
    // the tap's distance from the centre.
    @Test
    public void tenRingFaceScoresXToMiss() {
        TargetView face = new TargetView(app);
        face.setDataListener(this::collect);
        // With the 226.3 px half-diagonal, the 5 px tap gives a ratio of about 45.3 and scores X,
        // and the 170 px tap gives about 1.33 and misses; each distance between them lands one
        // band further out.
        assertEquals("X 10 9 8 7 6 5 4 3 2 1 M",
                tapAt(face, 5, 15, 25, 40, 60, 75, 90, 105, 120, 140, 155, 170));
    }

    @Test
    public void sixRingFaceScoresXTo5ThenMiss() {
        TargetView_R6 face = new TargetView_R6(app);
        face.setDataListener(this::collect);
        // This face stops at 5: 115 px (ratio about 1.97) still scores 5, while 150 px (about
        // 1.51) is already a miss.
        assertEquals("X 10 9 8 7 6 5 M", tapAt(face, 10, 20, 40, 60, 90, 115, 150, 170));
    }

    @Test
    public void fiveRingFaceScoresXTo6ThenMiss() {
        TargetView_R5 face = new TargetView_R5(app);
        face.setDataListener(this::collect);
        // This face stops at 6: 110 px (ratio about 2.06) still scores 6, while 150 px misses here
        // too.
        assertEquals("X 10 9 8 7 6 M", tapAt(face, 10, 25, 50, 80, 110, 150, 170));
    }

    @Test
    public void facesMadeWithAStyleScoreToo() {
        // The constructors that take attributes and a style, called with a null AttributeSet and
        // zero styles, must set up the same listener and scoring as the one-argument ones.
        TargetView ten = new TargetView(app, null, 0);
        TargetView_R6 six = new TargetView_R6(app, null, 0, 0);
        TargetView_R5 five = new TargetView_R5(app, null, 0);
        ten.setDataListener(this::collect);
        six.setDataListener(this::collect);
        five.setDataListener(this::collect);
        // Each tapAt call clears the buffer, so each assertion sees only the one face's score.
        assertEquals("X", tapAt(ten, 5));
        assertEquals("X", tapAt(six, 10));
        assertEquals("X", tapAt(five, 10));
    }

    @Test
    public void xIsElevenStoredAndTenCountedAndMIsZero() {
        // X parses to 11 and M to 0, and an empty string gives back the default that is passed in,
        // here -1.
        assertEquals(11, TargetFragment.parseFakeX("X", -1));
        assertEquals(0, ScoreInputFragment.parseFakeX("M", -1));
        assertEquals(-1, ScoreInputFragment.parseFakeX("", -1));
        // parseToString turns 11 back into X and 0 into M, writes other values as digits, and
        // gives an empty string for -1 even when "?" is passed.
        assertEquals("X|M||7", TargetFragment.parseToString(11, "") + "|" + ScoreInputFragment.parseToString(0, "")
                + "|" + TargetFragment.parseToString(-1, "?") + "|" + ScoreInputFragment.parseToString(7, ""));
        assertEquals(11, ScoreInputView.parseToInt("X", -1));
        // For totals X counts as 10, not the stored 11, and an empty cell counts as the default,
        // here 0.
        assertEquals(10, ScoreInputView.parseToIntForCalculate("X", 0));
        assertEquals(0, ScoreInputView.parseToIntForCalculate("", 0));
        // parseIntToInt maps the stored 11 to the counted 10; for -1 the test only requires it and
        // parseHits to sum to 0, while parseHits(0) must be 1.
        assertEquals(10, TargetFragment.parseIntToInt(11));
        assertEquals(0, TargetFragment.parseIntToInt(-1) + TargetFragment.parseHits(-1));
        assertEquals(1, TargetFragment.parseHits(0));
    }

    @Test
    public void scoreRowTotalsAndCompletion() {
        ScoreInputView row = new ScoreInputView(app);
        // A new row starts with number 1.
        assertEquals(1, row.getSrNo());
        // Each score goes into the current cell and is checked, then the test moves currentIndex
        // itself, as the input screen would.
        for (String score : new String[]{"X", "9", "M"}) {
            row.setValue(row.currentIndex, score);
            row.checkUserClick();
            row.currentIndex++;
        }
        // X counts 10, 9 counts 9 and M counts 0, so 10 + 9 + 0 = 19.
        assertEquals(19, row.getTotal());
        // The fourth cell was never set, so it keeps -1, and a row holding three scores is not yet
        // complete.
        assertEquals(-1, row.getV4());
        assertEquals(false, row.isCompleted());
        // A tapped cell takes the next score, and only that one.
        row.getTxt2().performClick();
        row.setValue(row.currentIndex, "10");
        // With a cell tapped, checkUserClick is expected to return false for the score that fills
        // it.
        assertEquals(false, row.checkUserClick());
        row.setValue(row.currentIndex, "5");
        // 20 rather than 24 or more: the 5 set after the tapped cell's score is not added to the
        // total.
        assertEquals(20, row.getTotal());
    }
}
