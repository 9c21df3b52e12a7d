/*
 * Turns a list of Rounds into list rows: for each position getView inflates layoutRes, looks up
 * four text views by id and fills them with that round's number, distance, score and total hits.
 * The list passed in is handed to ArrayAdapter and also kept in pList, from which getView reads
 * rows, so both must refer to the same list.
 */
package com.brareto.keos.mytarget.roundselection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;

import java.util.List;

public class RoundAdapter extends ArrayAdapter<Rounds> {
    Context mCtx;
    int layoutRes;
    List<Rounds> pList;
    DBHelper db;


    public RoundAdapter(Context mCtx, int layoutRes, List<Rounds> List, DBHelper db) {
        super(mCtx, layoutRes, List);

        this.mCtx = mCtx;
        this.layoutRes = layoutRes;
        this.pList = List;
        this.db = db;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(layoutRes, null);
        final TextView roundNumber = view.findViewById(R.id.roundid);
        final TextView distance = view.findViewById(R.id.distance);
        final TextView score = view.findViewById(R.id.credit_date);
        final TextView totalHits = view.findViewById(R.id.total_score);

        Rounds round = pList.get(pos);

        // A distance of 30 shows as Distance: 30m.
        distance.setText("Distance: " + round.getDistance() + "m");
        roundNumber.setText(String.valueOf(round.getRoundNumber()));
        // The score ends in a slash and the total goes in the next view, so a score of 45 with 60
        // total hits reads 45/60.
        score.setText(round.getScore() + "/");
        totalHits.setText(String.valueOf(round.getTotalHits()));

        return view;
    }

}
