/*
 * Checks the statistics screen against scored practices and tournaments. The score helper opens a
 * scoring screen's second page, presses value buttons and returns the record's pid. Some tests
 * then rewrite a record's date in SQLite to test the date ranges. The bar chart's entries are read
 * as average values and the pie chart's as counts per ring.
 */
package com.brareto.keos.mytarget.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brareto.keos.mytarget.AppTest;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StatsActivityTest extends AppTest {

    /** Scores one end on the score tab of the screen the intent opens. */
    private int score(Class<? extends FragmentActivity> type, Intent intent, int... buttons) {
        // Page 1 is the score tab of both scoring screens, whose buttons record arrows.
        View tab = page(Robolectric.buildActivity(type, intent).setup().get(), 1).getView();
        for (int button : buttons) {
            tab.findViewById(button).performClick();
        }
        return intent.getIntExtra("pid", 0);
    }

    /**
     * Joins the bar heights with spaces, in the chart's entry order.
     */
    private static String bars(StatsActivity stats) {
        StringBuilder out = new StringBuilder();
        for (BarEntry bar : ((BarChart) stats.findViewById(R.id.lineChart)).getData().getDataSet().getEntries()) {
            out.append(bar.getY()).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * Lists each pie slice as label=count, truncating the value to an int.
     */
    private static String pie(StatsActivity stats) {
        StringBuilder out = new StringBuilder();
        for (PieEntry slice : ((PieChart) stats.findViewById(R.id.pieChart)).getData().getDataSet().getEntries()) {
            out.append(slice.getLabel()).append('=').append((int) slice.getValue()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void chartsShowTheAverageAndRingsOfPracticesInRange() {
        score(PracticesTapActivity.class, newPractice("Today", 0), R.id.btx, R.id.bt10, R.id.bt9, R.id.bt0);
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        // X, 10, 9 and a miss give (10 + 10 + 9 + 0) / 4 = 7.25.
        assertEquals("7.25", bars(stats));
        // The 0 button counts as M, and every ring appears even with a count of 0.
        assertEquals("X=1 10=1 9=1 8=0 7=0 6=0 5=0 4=0 3=0 2=0 1=0 M=1", pie(stats));
    }

    @Test
    public void aRecordOutOfTheRangeIsLeftOut() {
        score(PracticesTapActivity.class, newPractice("Today", 0), R.id.bt8);
        int old = score(PracticesTapActivity.class, newPractice("Ten days ago", 0), R.id.bt6);
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DATE, -10);
        // Backdates the second practice using the day-month-year-and-time layout that the stats
        // screen must parse.
        new DBHelper(app).getWritableDatabase().execSQL("UPDATE tournament SET date = ? WHERE pid = ?",
                new Object[]{new SimpleDateFormat("dd MMM yyyy \n hh:mm a").format(tenDaysAgo.getTime()), old});

        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        // The default range leaves out the ten-day-old 6 and charts only today's 8.
        assertEquals("8.0", bars(stats));
        stats.findViewById(R.id.last30).performClick();
        // The 30-day range includes both records, older first; "today" narrows the chart back to
        // 8.0.
        assertEquals("6.0 8.0", bars(stats));
        stats.findViewById(R.id.last_today).performClick();
        assertEquals("8.0", bars(stats));
    }

    @Test
    public void aDateInAnotherLanguageStillClosesTheLoadingDialog() {
        int pid = score(PracticesTapActivity.class, newPractice("Abroad", 0), R.id.bt8);
        // A month name that the date parser cannot read under the default locale.
        new DBHelper(app).getWritableDatabase().execSQL("UPDATE tournament SET date = ? WHERE pid = ?",
                new Object[]{"01 déc. 2026 \n 10:00 AM", pid});
        Robolectric.buildActivity(StatsActivity.class).setup();
        // The screen still dismisses its loading dialog even though the date could not be parsed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theTournamentChoiceChartsTournaments() {
        score(PracticesTapActivity.class, newPractice("Drill", 0), R.id.bt5);
        Intent rounds = newTournament("Cup", 1);
        score(TournamentTabsActivity.class, new Intent(app, TournamentTabsActivity.class).putExtras(rounds)
                .putExtra("currentRound", 1), R.id.bt10, R.id.bt7);

        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        stats.findViewById(R.id.tournamentRadio).performClick();
        stats.findViewById(R.id.last7).performClick();
        // The tournament end 10 and 7 averages 8.5, and the practice's 5 is left out of both
        // charts.
        assertEquals("8.5", bars(stats));
        assertEquals("X=0 10=1 9=0 8=0 7=1 6=0 5=0 4=0 3=0 2=0 1=0 M=0", pie(stats));
    }
}
