/*
 * Lists the rounds of one tournament, identified by the "pid" intent extra, with each round's
 * distance, score and hit total, and opens TournamentTabsActivity for the round that is tapped.
 * onCreate reads the tournament header row by column index. loadRound builds the list from the
 * round count, up to four distances and the arrow records of each round, and onResume runs it
 * again so the totals refresh on return. pidchech overwrites pid with a value derived from the
 * last tournament id, but pid is read again from the intent right after, so the click handler and
 * onResume use the intent's value.
 */
package com.brareto.keos.mytarget.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;
import com.brareto.keos.mytarget.roundselection.RoundAdapter;
import com.brareto.keos.mytarget.roundselection.Rounds;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class RoundSelectionActivity extends AppCompatActivity {
    /**
     * pid comes from the intent and is 0 when the extra is absent; selectedTargetType defaults to
     * 1.
     */
    int pid, btids, selectedTargetType;
    int ringImage , ids, round;
    List<Rounds> pList;
    ListView plist;
    DBHelper mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roundselectionlist);

        mydb = new DBHelper(this);
        pList = new ArrayList<>();
        plist = findViewById(R.id.roundLi);
        TextView getname = findViewById(R.id.getname);
        TextView con = findViewById(R.id.con);
        TextView arrow = findViewById(R.id.arrow);
        ImageView imageView = findViewById(R.id.imageView);

        pid = getIntent().getIntExtra("pid", 0);
        Cursor cursor = mydb.getDataTournament(pid);
        // On a fresh cursor moveToNext lands on the first row; the reads below assume the
        // tournament row exists.
        cursor.moveToNext();

        // Columns used here: 2 name, 12 condition, 3 arrow type, and 6 a drawable resource id
        // passed to setImageResource.
        String name = String.valueOf(cursor.getString(2));
        String condition = String.valueOf(cursor.getString(12));
        String arrowType = String.valueOf(cursor.getString(3));
        int img = cursor.getInt(6);
        cursor.close();

        getname.setText(name);
        con.setText(condition);
        arrow.setText(arrowType);
        imageView.setImageResource(img);

        loadRound();
        pidchech();

        Intent intent = getIntent();
        btids = intent.getIntExtra("button", 0);
        // Restores the intent's pid after pidchech replaced it.
        pid = intent.getIntExtra("pid", 0);
        round = getIntent().getIntExtra("currentRound", 0);
        selectedTargetType = getIntent().getIntExtra("selectedTargetType", 1);

        plist.setOnItemClickListener((parent, view, position, id) -> {


            Intent tabsIntent = new Intent(getApplicationContext(), TournamentTabsActivity.class);
            // position is zero-based and rounds start at 1, so tapping the first row opens round
            // 1.
            tabsIntent.putExtra("currentRound", position + 1);
            tabsIntent.putExtra("button", ringImage);
            // Reuses the "button" key, so this value replaces the one put just above and the extra
            // carries btids.
            tabsIntent.putExtra("button", btids);
            tabsIntent.putExtra("pid", pid);
            tabsIntent.putExtra("selectedTargetType", selectedTargetType);
            tabsIntent.putExtra("id", ids);
            startActivity(tabsIntent);
        });
    }

    private void loadRound() {
        Cursor distanceCursor = mydb.getDataTournament(pid);
        // Cleared first because loadRound runs from both onCreate and onResume and would otherwise
        // add the rounds twice.
        pList.clear();
        List<Rounds> arrayList = new ArrayList<>(); //array list of Round models created

        arrayList.clear();

        if (distanceCursor.moveToFirst()) {
            int round = 0, d1 = 0, d2 = 0, d3 = 0, d4 = 0;
            // If several rows match, only the last row's round count and distances are kept.
            do {
                round = distanceCursor.getInt(11);  //no. of round
                d1 = distanceCursor.getInt(7);  //distance1
                d2 = distanceCursor.getInt(8);  //distance2
                d3 = distanceCursor.getInt(9);  //distance3
                d4 = distanceCursor.getInt(10); //distance4
            } while (distanceCursor.moveToNext());

            // Only rounds 1 to 4 get an entry; with round = 3 the list holds rounds 1, 2, 3 at
            // distances d1, d2, d3, and a count above 4 still yields four.
            for (int i = 1; i <= round; i++) {
                if (i == 1)
                    arrayList.add(new Rounds(i, d1, 0, 0));
                if (i == 2)
                    arrayList.add(new Rounds(i, d2, 0, 0));
                if (i == 3)
                    arrayList.add(new Rounds(i, d3, 0, 0));
                if (i == 4)
                    arrayList.add(new Rounds(i, d4, 0, 0));
            }
        }
        distanceCursor.close();

        for (Rounds r : arrayList) {
            // Each record row holds six arrow values in columns 2 to 7.
            Cursor cursor1 = mydb.getTournamentRecordsOfRounds(pid, r.getRoundNumber());
            int currentHits = 0, currentScore = 0;
            if (cursor1.moveToFirst()) {
                do {
                    // Sums the arrow values, with 11 counting as 10 and -1 as 0.
                    currentScore += RoundSelectionActivity.parseIntToInt(cursor1.getInt(2)) +
                            RoundSelectionActivity.parseIntToInt(cursor1.getInt(3)) +
                            RoundSelectionActivity.parseIntToInt(cursor1.getInt(4)) +
                            RoundSelectionActivity.parseIntToInt(cursor1.getInt(5)) +
                            RoundSelectionActivity.parseIntToInt(cursor1.getInt(6)) +
                            RoundSelectionActivity.parseIntToInt(cursor1.getInt(7));

                    // Counts each arrow that is not -1 and multiplies by 10, giving the highest
                    // score those arrows could reach; the row 10, 11, 9, -1, -1, -1 gives score 29
                    // and hits 30, logged as "29/30".
                    currentHits += (RoundSelectionActivity.parseHits(cursor1.getInt(2)) +
                            RoundSelectionActivity.parseHits(cursor1.getInt(3)) +
                            RoundSelectionActivity.parseHits(cursor1.getInt(4)) +
                            RoundSelectionActivity.parseHits(cursor1.getInt(5)) +
                            RoundSelectionActivity.parseHits(cursor1.getInt(6)) +
                            RoundSelectionActivity.parseHits(cursor1.getInt(7))) * 10;
                    Log.d("CURRENT HITS", currentScore + "/" + currentHits + "");
                } while (cursor1.moveToNext());
            }
            cursor1.close();
            pList.add(new Rounds(r.getRoundNumber(), r.getDistance(), currentScore, currentHits));
        }

        // The adapter receives the same DBHelper as well as the list.
        RoundAdapter adapter = new RoundAdapter(this, R.layout.round_list, pList, mydb);
        plist.setAdapter(adapter);//listview and adapter bind
    }

    /**
     * Sets pid to the last tournament id plus one; a null id counts as 1, giving 2, and last id 7
     * gives 8. An empty result leaves pid unchanged.
     */
    public void pidchech() {
        Cursor cursor = mydb.getTournamentTid();  //last record of the tournament
        if (cursor.moveToFirst()) {
            int a;
            if (cursor.isNull(0)) {
                a = 1;
            } else {
                a = cursor.getInt(0);
            }
            a = a + 1;
            pid = a;
        }
        cursor.close();
    }

    @Override
    public void onResume() {
        // Rebuilds the list before super.onResume so the scores entered on the tabs screen show on
        // return.
        loadRound();
        super.onResume();
    }

    /**
     * Maps a stored arrow value to points: 11 counts as 10, -1 as 0, and any other value as
     * itself.
     */
    public static int parseIntToInt(int arrow) {
        if (arrow == 11) {
            return 10;
        } else if (arrow == -1) {
            return 0;
        } else
            return arrow;
    }

    /**
     * Any value other than -1 counts as one arrow shot, including 0.
     */
    public static int parseHits(int arrow) {
        if (arrow == -1) {
            return 0;
        } else {
            return 1;
        }
    }
}
