/*
 * Builds a score statistics screen for a chosen date range. It draws a bar chart with one average
 * score per record, and a pie chart that counts shots by score value (X, 10 down to 1, and M).
 * onCreate sets up the charts and shows the last 7 days, and three buttons choose ranges of 1, 7
 * or 30 days. Each range goes through FilterDates, which reloads every row from the tournament
 * table into tempList through ClearAndUpdate and ReadDatabase. It keeps the rows whose dates fall
 * inside the range and splits them by type. Then, for whichever radio button is checked, it sums
 * each record's shot slots into the two charts. The list fields are shared, and every chart build
 * ends by clearing and reloading them, so they hold fresh data only between a reload and the next
 * clear.
 */
package com.brareto.keos.mytarget.activities;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;
import com.brareto.keos.mytarget.helper.ParseHelper;
import com.brareto.keos.mytarget.network.models.Tournament;
import com.brareto.keos.mytarget.score.Scores;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatsActivity extends AppCompatActivity {
    BarChart barChart;
    PieChart pieChart;
    DBHelper mydb;
    RadioButton pRadio, tRadio;
    /**
     * Every row read by ReadDatabase, carrying only the reordered date, pid and type. It is
     * emptied and refilled on each ClearAndUpdate, so it always mirrors the whole table and never
     * just the filtered range.
     */
    List<Tournament> tempList = new ArrayList<>();
    /**
     * Rows in the current range with type 2 (practice) or type 1 (tournament). FilterDates fills
     * these and the chart builders clear them through ClearAndUpdate.
     */
    List<Tournament> practiceList = new ArrayList<>();
    List<Tournament> tournamentList = new ArrayList<>();
    List<Scores> practiceListDetails = new ArrayList<>();
    List<Scores> tournamentListDetails = new ArrayList<>();
    /**
     * Parses the reordered "yyyy-MM-dd" dates from ReadDatabase. A parsed date lands at midnight
     * local time, and the range check in FilterDates depends on that.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared by onCreate and all three button handlers. Each handler resets it to now before
     * subtracting, so offsets never pile up across presses.
     */
    final Calendar cal = Calendar.getInstance();
    static final String TAG = "DATE_TIME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        barChart = findViewById(R.id.lineChart);
        pieChart = findViewById(R.id.pieChart);

        // Shown whenever the bar chart has no data set, such as before the first FilterDates pass
        // draws anything.
        barChart.setNoDataText("PLEASE SELECT CORRECT DATE RANGE");
        barChart.getXAxis().setTextSize(0);
        barChart.getXAxis().setTextColor(Color.parseColor("#FFFFFF"));
        pieChart.setEntryLabelColor(Color.parseColor("#FFFFFF"));
        pieChart.setEntryLabelTextSize(8f);

        // This helper stays open for the per-record round queries in FilterDates. ReadDatabase
        // opens and closes its own, separate helper.
        mydb = new DBHelper(this);
        pRadio = findViewById(R.id.practiceRadio);
        tRadio = findViewById(R.id.tournamentRadio);

        // FilterDates calls ClearAndUpdate itself, so the lists loaded here are cleared and read
        // again by the FilterDates call just below.
        ClearAndUpdate();

        // No data has been set on the chart yet, so this redraw shows the no-data text until
        // FilterDates supplies bars.
        barChart.notifyDataSetChanged();
        barChart.invalidate();

        // cal still holds the time from when the activity was built, so no setTime is needed here.
        // The opening range matches what the last7 button gives.
        cal.add(Calendar.DATE, -7);
        Date startDate = cal.getTime();
        Log.d(TAG, startDate.toString());
        Date currentDate = new Date();
        // A ParseException from a stored date is only printed. The charts keep whatever they
        // showed before, which on first launch is the no-data text.
        try {
            FilterDates(startDate, currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // All three buttons run the same steps and differ only in the day offset passed to
        // cal.add: 1, 7 or 30.
        findViewById(R.id.last_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This redraws whatever data the chart already holds. The new range is drawn
                // later, when generateBarChart sets fresh data.
                barChart.notifyDataSetChanged();
                barChart.invalidate();
                // Without this reset, cal would keep the previous start date, and pressing a
                // button twice would push the start back twice as far.
                cal.setTime(new Date());
                cal.add(Calendar.DATE, -1);
                Date startDate = cal.getTime();
                Log.d(TAG, startDate.toString());
                Date currentDate = new Date();
                try {
                    FilterDates(startDate, currentDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.last7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barChart.notifyDataSetChanged();
                barChart.invalidate();
                // Same reset as the other handlers. Pressing last7 twice still starts 7 days back,
                // not 14.
                cal.setTime(new Date());
                cal.add(Calendar.DATE, -7);
                Date startDate = cal.getTime();
                Log.d(TAG, startDate.toString());
                Date currentDate = new Date();
                try {
                    FilterDates(startDate, currentDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.last30).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barChart.notifyDataSetChanged();
                barChart.invalidate();
                cal.setTime(new Date());
                // -30 days under the strict bounds of FilterDates covers today plus the 29 days
                // before it.
                cal.add(Calendar.DATE, -30);
                Date startDate = cal.getTime();
                Log.d(TAG, startDate.toString());
                Date currentDate = new Date();
                try {
                    FilterDates(startDate, currentDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empties all five lists and then refills tempList from the database. It runs at the start of
     * every FilterDates pass and at the end of each chart build. ReadDatabase only appends, so
     * this clear is what stops rows from being doubled.
     */
    private void ClearAndUpdate() {
        tempList.clear();
        practiceList.clear();
        tournamentList.clear();
        practiceListDetails.clear();
        tournamentListDetails.clear();
        ReadDatabase();
    }

    /**
     * Turns each formatted average into one bar whose x position is its index in percentageList.
     * The bar order follows the record order in practiceList or tournamentList, which keeps the
     * id-descending order from ReadDatabase. For example, ["9.25", "NaN"] becomes bars (0, 9.25)
     * and (1, 0).
     */
    private void generateBarChart(ArrayList<String> percentageList) {
        ArrayList<BarEntry> dataVals = new ArrayList<>();
        for (int i = 0; i < percentageList.size(); i++) {
            float number;
            // Float.parseFloat accepts "NaN" and would return a NaN height. This check maps a
            // record with no scored shots to a zero-height bar instead.
            if (percentageList.get(i).equals("NaN")) {
                number = Float.parseFloat("0");
            } else {
                number = Float.parseFloat(percentageList.get(i));
            }
            dataVals.add(new BarEntry(i, number));
        }
        // Only logs the values, with the same NaN-to-0 substitution used for the bars.
        for (String s : percentageList) {
            if (s.equals("NaN")) {
                Log.d("DATE_TIME__", "0");
            } else {
                Log.d("DATE_TIME__", s);
            }
        }

        // "AVERAGE" is the label the chart legend shows for this single data set.
        BarDataSet set1 = new BarDataSet(dataVals, "AVERAGE");
        Description desp = new Description();
        desp.setText("Score Overview");
        set1.setValueTextSize(14f);
        BarData data = new BarData(set1);
        barChart.setDescription(desp);
        barChart.setData(data);
        barChart.notifyDataSetChanged();
        barChart.invalidate();
        // Because of this call, practiceList and tournamentList are empty once the bar chart is
        // built. The pie chart gets its counts as arguments and never reads those lists.
        ClearAndUpdate();
    }

    /**
     * Takes the twelve per-value counts as strings and parses them back to floats. FilterDates
     * always passes String.valueOf of an int, so the parse succeeds. Any non-numeric argument
     * would throw NumberFormatException.
     */
    private void generatePieChart(String xCount, String tenCount, String nineCount, String eightCount, String sevenCount, String sixCount, String fiveCount, String fourCount, String threeCount, String twoCount, String oneCount, String missCount) {
        ArrayList<PieEntry> dataVals = new ArrayList<>();
        // The entry order X, 10 down to 1, then M must stay in step with the pieColors order
        // below, because colors are given to entries by index.
        dataVals.add(new PieEntry(Float.parseFloat(xCount), "X"));
        dataVals.add(new PieEntry(Float.parseFloat(tenCount), "10"));
        dataVals.add(new PieEntry(Float.parseFloat(nineCount), "9"));
        dataVals.add(new PieEntry(Float.parseFloat(eightCount), "8"));
        dataVals.add(new PieEntry(Float.parseFloat(sevenCount), "7"));
        dataVals.add(new PieEntry(Float.parseFloat(sixCount), "6"));
        dataVals.add(new PieEntry(Float.parseFloat(fiveCount), "5"));
        dataVals.add(new PieEntry(Float.parseFloat(fourCount), "4"));
        dataVals.add(new PieEntry(Float.parseFloat(threeCount), "3"));
        dataVals.add(new PieEntry(Float.parseFloat(twoCount), "2"));
        dataVals.add(new PieEntry(Float.parseFloat(oneCount), "1"));
        dataVals.add(new PieEntry(Float.parseFloat(missCount), "M"));

        ArrayList<Integer> pieColors = new ArrayList<>();

        // Index by index: X, 10 and 9 share the first color; 8 and 7 share the next; 6 and 5 the
        // next; 4 and 3 the next; and 2, 1 and M the last.
        pieColors.add(Color.parseColor("#b5af00"));
        pieColors.add(Color.parseColor("#b5af00"));
        pieColors.add(Color.parseColor("#b5af00"));
        pieColors.add(Color.parseColor("#E53935"));
        pieColors.add(Color.parseColor("#E53935"));
        pieColors.add(Color.parseColor("#1E88E5"));
        pieColors.add(Color.parseColor("#1E88E5"));
        pieColors.add(Color.parseColor("#444444"));
        pieColors.add(Color.parseColor("#444444"));
        pieColors.add(Color.parseColor("#FEFFDB"));
        pieColors.add(Color.parseColor("#FEFFDB"));
        pieColors.add(Color.parseColor("#FEFFDB"));

        PieDataSet pieDataSet = new PieDataSet(dataVals, "HITS");
        pieDataSet.setValueTextSize(12f);
        pieDataSet.setValueTextColor(Color.parseColor("#ffffff"));
        pieDataSet.setColors(pieColors);
        Description desp = new Description();
        // Gives the chart an empty description, so no description text is drawn in place of the
        // library's default.
        desp.setText("");
        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        pieChart.setDescription(desp);
        pieChart.notifyDataSetChanged();
        pieChart.invalidate();
        // Like generateBarChart, this ends by clearing and reloading the lists. FilterDates calls
        // the two builders in a row, so the database is read again after each one.
        ClearAndUpdate();
    }

    /**
     * Reads every tournament row newest-id first and appends a Tournament for each to tempList.
     * Date filtering happens later, in FilterDates, not in the SQL. The method does not clear
     * tempList, so it must run after the clear in ClearAndUpdate.
     */
    private void ReadDatabase() {
        // This is a local helper that shadows the mydb field. Closing it at the end leaves the
        // field's helper usable for the round queries in FilterDates.
        DBHelper mydb = new DBHelper(getApplicationContext());
        SQLiteDatabase sqLiteDatabase = mydb.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tournament ORDER BY id DESC", null);
        Log.d("DATEISS_OOOKKK", String.valueOf(cursor.getCount()));
        if (cursor.moveToFirst()) {
            do {
                Tournament tournament = new Tournament();
                // Stored date is day, month name and year; reorder it to yyyy-MM-dd
                String newDate = cursor.getString(4).replace(" ", "");
                // Keeps the first nine characters once spaces are removed. It assumes a two-digit
                // day, a three-letter month and a four-digit year. For example, "05 Mar 2021"
                // becomes "05Mar2021", then day "05", month "Mar" to "03", year "2021", giving
                // "2021-03-05". A value shorter than nine characters after removing spaces makes
                // substring throw StringIndexOutOfBoundsException.
                newDate = newDate.substring(0, 9);
                String day = newDate.substring(0, 2);
                newDate = newDate.substring(5, 9) + "-" + monthToNum(newDate.substring(2, 5)) + "-" + day;

                tournament.setDate(newDate);
                // Column 1 holds the pid that FilterDates passes to the round queries. Column 13
                // holds the type it splits on.
                tournament.setPid(cursor.getInt(1));
                tournament.setIsType(cursor.getInt(13));
                tempList.add(tournament);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mydb.close();
    }

    /**
     * Maps an English three-letter month abbreviation to its two-digit number. The match is
     * case-sensitive, so "mar" or "March" falls to the default and returns an empty string.
     */
    private String monthToNum(String month) {
        switch (month) {
            case "Jan":
                return "01";
            case "Feb":
                return "02";
            case "Mar":
                return "03";
            case "Apr":
                return "04";
            case "May":
                return "05";
            case "Jun":
                return "06";
            case "Jul":
                return "07";
            case "Aug":
                return "08";
            case "Sep":
                return "09";
            case "Oct":
                return "10";
            case "Nov":
                return "11";
            case "Dec":
                return "12";
            default:
                return "";
        }
    }

    /**
     * Reloads every row and keeps those dated strictly between the two bounds. It splits them into
     * practice and tournament lists, then for the checked radio button builds one average per
     * record for the bar chart and shot counts for the pie chart. A ParseException from a stored
     * date is rethrown to the caller.
     */
    private void FilterDates(Date startDate, Date currentDate) throws ParseException {
        // This dialog cannot be cancelled, so it must be dismissed on every way out. The
        // ParseException path and the final line both do that.
        ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Loading...");
        pd.show();
        List<Tournament> newTempList = new ArrayList<>();

        newTempList.clear();
        // Starts from a fresh copy of the table, because an earlier chart build may have cleared
        // tempList.
        ClearAndUpdate();

        for (Tournament g : tempList) {
            Date d2;
            try {
                // Every stored date is parsed. A single unreadable row stops the whole pass, and
                // no chart is updated.
                d2 = sdf.parse(g.getDate());
            } catch (ParseException e) {
                // An unreadable date ends the filtering, so the dialog is closed before leaving.
                pd.dismiss();
                throw e;
            }
            Log.d(TAG, "START " + startDate.toString());
            Log.d(TAG, "MID " + d2.toString());
            Log.d(TAG, "END " + currentDate.toString());

            // Both bounds are strict, and stored dates parse to midnight while startDate keeps the
            // current time of day. So the start day itself is excluded, and today is included
            // because today's midnight is before now. Going back 7 days therefore shows today plus
            // the 6 days before it, and going back 1 day shows only today.
            if (d2.after(startDate) && d2.before(currentDate)) {
                newTempList.add(g);
                Log.d(TAG, String.valueOf(g.getPid()));
            }
        }

        // Type 2 rows go to practiceList and type 1 rows to tournamentList. Rows of any other type
        // appear in neither chart.
        for (Tournament newList : newTempList) {
            if (newList.getIsType() == 2) {
                practiceList.add(newList);
            }
            if (newList.getIsType() == 1) {
                tournamentList.add(newList);
            }
        }

        // The practice branch. Each practice record becomes one bar, and the shot counts are
        // summed over all of them.
        if (pRadio.isChecked()) {
            ArrayList<String> percentageList = new ArrayList<>();
            int total = 0;
            int count = 0;
            int xCount = 0;
            int tenCount = 0;
            int nineCount = 0;
            int eightCount = 0;
            int sevenCount = 0;
            int sixCount = 0;
            int fiveCount = 0;
            int fourCount = 0;
            int threeCount = 0;
            int twoCount = 0;
            int oneCount = 0;
            int missCount = 0;

            percentageList.clear();
            for (Tournament p : practiceList) {
                // Each returned row is read as six shot slots in columns 2 through 7. Both total
                // and count add up over every row of the record.
                Cursor cursor = mydb.getPracticeRecordsOfRounds(p.getPid());
                if (cursor.moveToFirst()) {
                    do {
                        // Sums the six slot scores after parseIntToInt, so 11 counts as 10 and -1
                        // as 0. For example, slots 9, 10, 11, 8, -1, -1 add 37 to total.
                        total += parseIntToInt(cursor.getInt(2)) + parseIntToInt(cursor.getInt(3)) + parseIntToInt(cursor.getInt(4)) +
                                parseIntToInt(cursor.getInt(5)) + parseIntToInt(cursor.getInt(6)) + parseIntToInt(cursor.getInt(7));
                        // Counts the non-empty slots and multiplies by 10. The same slots 9, 10,
                        // 11, 8, -1, -1 add 4 × 10 = 40. Then total / count × 10 = 37 / 40 × 10 =
                        // 9.25, the average score per non-empty slot.
                        count += (parseHits(cursor.getInt(2)) + parseHits(cursor.getInt(3)) + parseHits(cursor.getInt(4)) +
                                parseHits(cursor.getInt(5)) + parseHits(cursor.getInt(6)) + parseHits(cursor.getInt(7))) * 10;
                        Log.d("CURRENT HITS", total+"/"+count);

                        // Each ParseHelper call gets one slot value, and its results are added to
                        // a per-value counter. These counters are never reset inside the loop, so
                        // the pie chart covers every record in the range together.
                        xCount += ParseHelper.parseXS(cursor.getInt(2)) +
                                ParseHelper.parseXS(cursor.getInt(3)) +
                                ParseHelper.parseXS(cursor.getInt(4)) +
                                ParseHelper.parseXS(cursor.getInt(5)) +
                                ParseHelper.parseXS(cursor.getInt(6)) +
                                ParseHelper.parseXS(cursor.getInt(7));

                        tenCount += ParseHelper.parse10S(cursor.getInt(2)) +
                                ParseHelper.parse10S(cursor.getInt(3)) +
                                ParseHelper.parse10S(cursor.getInt(4)) +
                                ParseHelper.parse10S(cursor.getInt(5)) +
                                ParseHelper.parse10S(cursor.getInt(6)) +
                                ParseHelper.parse10S(cursor.getInt(7));

                        nineCount += ParseHelper.parse9S(cursor.getInt(2)) +
                                ParseHelper.parse9S(cursor.getInt(3)) +
                                ParseHelper.parse9S(cursor.getInt(4)) +
                                ParseHelper.parse9S(cursor.getInt(5)) +
                                ParseHelper.parse9S(cursor.getInt(6)) +
                                ParseHelper.parse9S(cursor.getInt(7));

                        eightCount += ParseHelper.parse8S(cursor.getInt(2)) +
                                ParseHelper.parse8S(cursor.getInt(3)) +
                                ParseHelper.parse8S(cursor.getInt(4)) +
                                ParseHelper.parse8S(cursor.getInt(5)) +
                                ParseHelper.parse8S(cursor.getInt(6)) +
                                ParseHelper.parse8S(cursor.getInt(7));

                        sevenCount += ParseHelper.parse7S(cursor.getInt(2)) +
                                ParseHelper.parse7S(cursor.getInt(3)) +
                                ParseHelper.parse7S(cursor.getInt(4)) +
                                ParseHelper.parse7S(cursor.getInt(5)) +
                                ParseHelper.parse7S(cursor.getInt(6)) +
                                ParseHelper.parse7S(cursor.getInt(7));

                        sixCount += ParseHelper.parse6S(cursor.getInt(2)) +
                                ParseHelper.parse6S(cursor.getInt(3)) +
                                ParseHelper.parse6S(cursor.getInt(4)) +
                                ParseHelper.parse6S(cursor.getInt(5)) +
                                ParseHelper.parse6S(cursor.getInt(6)) +
                                ParseHelper.parse6S(cursor.getInt(7));

                        fiveCount += ParseHelper.parse5S(cursor.getInt(2)) +
                                ParseHelper.parse5S(cursor.getInt(3)) +
                                ParseHelper.parse5S(cursor.getInt(4)) +
                                ParseHelper.parse5S(cursor.getInt(5)) +
                                ParseHelper.parse5S(cursor.getInt(6)) +
                                ParseHelper.parse5S(cursor.getInt(7));

                        fourCount += ParseHelper.parse4S(cursor.getInt(2)) +
                                ParseHelper.parse4S(cursor.getInt(3)) +
                                ParseHelper.parse4S(cursor.getInt(4)) +
                                ParseHelper.parse4S(cursor.getInt(5)) +
                                ParseHelper.parse4S(cursor.getInt(6)) +
                                ParseHelper.parse4S(cursor.getInt(7));

                        threeCount += ParseHelper.parse3S(cursor.getInt(2)) +
                                ParseHelper.parse3S(cursor.getInt(3)) +
                                ParseHelper.parse3S(cursor.getInt(4)) +
                                ParseHelper.parse3S(cursor.getInt(5)) +
                                ParseHelper.parse3S(cursor.getInt(6)) +
                                ParseHelper.parse3S(cursor.getInt(7));

                        twoCount += ParseHelper.parse2S(cursor.getInt(2)) +
                                ParseHelper.parse2S(cursor.getInt(3)) +
                                ParseHelper.parse2S(cursor.getInt(4)) +
                                ParseHelper.parse2S(cursor.getInt(5)) +
                                ParseHelper.parse2S(cursor.getInt(6)) +
                                ParseHelper.parse2S(cursor.getInt(7));

                        oneCount += ParseHelper.parse1S(cursor.getInt(2)) +
                                ParseHelper.parse1S(cursor.getInt(3)) +
                                ParseHelper.parse1S(cursor.getInt(4)) +
                                ParseHelper.parse1S(cursor.getInt(5)) +
                                ParseHelper.parse1S(cursor.getInt(6)) +
                                ParseHelper.parse1S(cursor.getInt(7));

                        missCount += ParseHelper.parseMS(cursor.getInt(2)) +
                                ParseHelper.parseMS(cursor.getInt(3)) +
                                ParseHelper.parseMS(cursor.getInt(4)) +
                                ParseHelper.parseMS(cursor.getInt(5)) +
                                ParseHelper.parseMS(cursor.getInt(6)) +
                                ParseHelper.parseMS(cursor.getInt(7));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // If a record has no scored shots, total and count are both 0 and the double
                // division gives NaN. String.format then writes "NaN", which generateBarChart
                // plots as 0.
                Double per = (Double.parseDouble(String.valueOf(total)) / count) * 10;
                // Locale.US keeps the dot as the decimal separator, which Float.parseFloat in
                // generateBarChart needs. A comma-decimal locale would make that parse throw.
                percentageList.add(String.format(Locale.US, "%.2f", per));
                // Only total and count are reset, so each bar reflects a single record while the
                // pie counters keep adding up.
                count = 0;
                total = 0;
            }
            // generateBarChart ends with ClearAndUpdate, which empties the lists. The pie
            // arguments are already plain ints at this point, so clearing does not change them.
            generateBarChart(percentageList);
            generatePieChart(String.valueOf(xCount), String.valueOf(tenCount), String.valueOf(nineCount), String.valueOf(eightCount), String.valueOf(sevenCount), String.valueOf(sixCount), String.valueOf(fiveCount), String.valueOf(fourCount), String.valueOf(threeCount), String.valueOf(twoCount), String.valueOf(oneCount), String.valueOf(missCount));
        }

        // The tournament branch mirrors the practice branch. It differs only in the list it walks
        // and the round query it runs.
        if (tRadio.isChecked()) {

            int total = 0;
            int count = 0;
            int xCount = 0;
            int tenCount = 0;
            int nineCount = 0;
            int eightCount = 0;
            int sevenCount = 0;
            int sixCount = 0;
            int fiveCount = 0;
            int fourCount = 0;
            int threeCount = 0;
            int twoCount = 0;
            int oneCount = 0;
            int missCount = 0;
            ArrayList<String> percentageList = new ArrayList<>();
            percentageList.clear();
            for (Tournament p : tournamentList) {
                // Rows come back in the same six-slot layout in columns 2 through 7 as the
                // practice query, so the same sums apply.
                Cursor cursor = mydb.getTournamenteRecordsOfAllRounds(p.getPid());
                if (cursor.moveToFirst()) {
                    do {
                        total += parseIntToInt(cursor.getInt(2)) + parseIntToInt(cursor.getInt(3)) + parseIntToInt(cursor.getInt(4)) +
                                parseIntToInt(cursor.getInt(5)) + parseIntToInt(cursor.getInt(6)) + parseIntToInt(cursor.getInt(7));
                        count += (parseHits(cursor.getInt(2)) + parseHits(cursor.getInt(3)) + parseHits(cursor.getInt(4)) +
                                parseHits(cursor.getInt(5)) + parseHits(cursor.getInt(6)) + parseHits(cursor.getInt(7))) * 10;
                        Log.d("CURRENT HITS", total+"/"+count);
                        xCount += ParseHelper.parseXS(cursor.getInt(2)) +
                                ParseHelper.parseXS(cursor.getInt(3)) +
                                ParseHelper.parseXS(cursor.getInt(4)) +
                                ParseHelper.parseXS(cursor.getInt(5)) +
                                ParseHelper.parseXS(cursor.getInt(6)) +
                                ParseHelper.parseXS(cursor.getInt(7));

                        tenCount += ParseHelper.parse10S(cursor.getInt(2)) +
                                ParseHelper.parse10S(cursor.getInt(3)) +
                                ParseHelper.parse10S(cursor.getInt(4)) +
                                ParseHelper.parse10S(cursor.getInt(5)) +
                                ParseHelper.parse10S(cursor.getInt(6)) +
                                ParseHelper.parse10S(cursor.getInt(7));

                        nineCount += ParseHelper.parse9S(cursor.getInt(2)) +
                                ParseHelper.parse9S(cursor.getInt(3)) +
                                ParseHelper.parse9S(cursor.getInt(4)) +
                                ParseHelper.parse9S(cursor.getInt(5)) +
                                ParseHelper.parse9S(cursor.getInt(6)) +
                                ParseHelper.parse9S(cursor.getInt(7));

                        eightCount += ParseHelper.parse8S(cursor.getInt(2)) +
                                ParseHelper.parse8S(cursor.getInt(3)) +
                                ParseHelper.parse8S(cursor.getInt(4)) +
                                ParseHelper.parse8S(cursor.getInt(5)) +
                                ParseHelper.parse8S(cursor.getInt(6)) +
                                ParseHelper.parse8S(cursor.getInt(7));

                        sevenCount += ParseHelper.parse7S(cursor.getInt(2)) +
                                ParseHelper.parse7S(cursor.getInt(3)) +
                                ParseHelper.parse7S(cursor.getInt(4)) +
                                ParseHelper.parse7S(cursor.getInt(5)) +
                                ParseHelper.parse7S(cursor.getInt(6)) +
                                ParseHelper.parse7S(cursor.getInt(7));

                        sixCount += ParseHelper.parse6S(cursor.getInt(2)) +
                                ParseHelper.parse6S(cursor.getInt(3)) +
                                ParseHelper.parse6S(cursor.getInt(4)) +
                                ParseHelper.parse6S(cursor.getInt(5)) +
                                ParseHelper.parse6S(cursor.getInt(6)) +
                                ParseHelper.parse6S(cursor.getInt(7));

                        fiveCount += ParseHelper.parse5S(cursor.getInt(2)) +
                                ParseHelper.parse5S(cursor.getInt(3)) +
                                ParseHelper.parse5S(cursor.getInt(4)) +
                                ParseHelper.parse5S(cursor.getInt(5)) +
                                ParseHelper.parse5S(cursor.getInt(6)) +
                                ParseHelper.parse5S(cursor.getInt(7));

                        fourCount += ParseHelper.parse4S(cursor.getInt(2)) +
                                ParseHelper.parse4S(cursor.getInt(3)) +
                                ParseHelper.parse4S(cursor.getInt(4)) +
                                ParseHelper.parse4S(cursor.getInt(5)) +
                                ParseHelper.parse4S(cursor.getInt(6)) +
                                ParseHelper.parse4S(cursor.getInt(7));

                        threeCount += ParseHelper.parse3S(cursor.getInt(2)) +
                                ParseHelper.parse3S(cursor.getInt(3)) +
                                ParseHelper.parse3S(cursor.getInt(4)) +
                                ParseHelper.parse3S(cursor.getInt(5)) +
                                ParseHelper.parse3S(cursor.getInt(6)) +
                                ParseHelper.parse3S(cursor.getInt(7));

                        twoCount += ParseHelper.parse2S(cursor.getInt(2)) +
                                ParseHelper.parse2S(cursor.getInt(3)) +
                                ParseHelper.parse2S(cursor.getInt(4)) +
                                ParseHelper.parse2S(cursor.getInt(5)) +
                                ParseHelper.parse2S(cursor.getInt(6)) +
                                ParseHelper.parse2S(cursor.getInt(7));

                        oneCount += ParseHelper.parse1S(cursor.getInt(2)) +
                                ParseHelper.parse1S(cursor.getInt(3)) +
                                ParseHelper.parse1S(cursor.getInt(4)) +
                                ParseHelper.parse1S(cursor.getInt(5)) +
                                ParseHelper.parse1S(cursor.getInt(6)) +
                                ParseHelper.parse1S(cursor.getInt(7));

                        missCount += ParseHelper.parseMS(cursor.getInt(2)) +
                                ParseHelper.parseMS(cursor.getInt(3)) +
                                ParseHelper.parseMS(cursor.getInt(4)) +
                                ParseHelper.parseMS(cursor.getInt(5)) +
                                ParseHelper.parseMS(cursor.getInt(6)) +
                                ParseHelper.parseMS(cursor.getInt(7));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // This is the same formula as the practice branch, written inline. A record with
                // no non-empty slots again gives "NaN", and Locale.US keeps the dot for the float
                // parse in generateBarChart.
                percentageList.add(String.format(Locale.US, "%.2f", Double.parseDouble(String.valueOf(total)) / count * 10));
                count = 0;
                total = 0;
            }
            generateBarChart(percentageList);
            generatePieChart(String.valueOf(xCount), String.valueOf(tenCount), String.valueOf(nineCount), String.valueOf(eightCount), String.valueOf(sevenCount), String.valueOf(sixCount), String.valueOf(fiveCount), String.valueOf(fourCount), String.valueOf(threeCount), String.valueOf(twoCount), String.valueOf(oneCount), String.valueOf(missCount));

        }
        // This runs after both chart builders have returned. The database reloads they trigger all
        // happen while the dialog is still showing.
        pd.dismiss();
    }

    // -1 marks an empty shot slot
    public static int parseHits(int xs) {
        // Any value other than -1 counts as one slot, including 0 and 11. For example, slots 0,
        // 11, -1 give 1 + 1 + 0 = 2.
        if (xs == -1)
            return 0;
        else
            return 1;
    }

    // 11 stands for an X and scores 10; -1 is an empty slot
    public static int parseIntToInt(int xs) {
        // The mapping is 11 to 10, -1 to 0, and every other value unchanged. For example, 11, 7,
        // -1 score 10, 7 and 0.
        if (xs == 11)
            return 10;
        else
            return xs == -1 ? 0 : xs;
    }
}
