/*
 * Renders Scores records as cards for either practice or score entries: getView inflates layoutRes
 * per position, fills name, equipment, date, image and round details for every record, then uses
 * getIsType to choose the label, card background and score text. Rows are read from pList, the
 * list also handed to ArrayAdapter.
 */
package com.brareto.keos.mytarget.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;

import java.util.List;

public class ScoreAdapter extends ArrayAdapter<Scores> {
    Context mCtx;
    int layoutRes;
    List<Scores> pList;
    DBHelper db;


    public ScoreAdapter(Context mCtx, int layoutRes, List<Scores> List, DBHelper db) {
        super(mCtx, layoutRes, List);

        this.mCtx = mCtx;
        this.layoutRes = layoutRes;
        this.pList = List;
        this.db = db;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(layoutRes, null);
        final TextView playerName = view.findViewById(R.id.credit_name);
        final TextView equipment = view.findViewById(R.id.credit_add);
        final TextView date = view.findViewById(R.id.credit_con);
        final TextView distance = view.findViewById(R.id.credit_distance);
        final TextView score = view.findViewById(R.id.credit_date);
        final TextView totalScore = view.findViewById(R.id.total_score);
        final TextView listname = view.findViewById(R.id.listName);
        final CardView mainCard = view.findViewById(R.id.mainCard);

        final ImageView imgView = view.findViewById(R.id.fcid);

        Scores scores = pList.get(pos);

        playerName.setText(scores.getPname());
        equipment.setText(scores.getEquipment());
        date.setText(scores.getDate());
        imgView.setImageResource(scores.getFcim());
        // The credit_distance view shows getRoundDetails converted to text.
        distance.setText(String.valueOf(scores.getRoundDetails()));
        int listType = scores.getIsType();

        // Type 2 is labelled Practice on scoreColor and type 1 Score on practiceColor; any other
        // value leaves the label, background, score and total as the inflated layout defines them.
        if (listType == 2){
            listname.setText("Practice");
            mainCard.setBackgroundResource(R.color.scoreColor);
            // With a score of 45 and 60 total hits the two views read 45/ and 60, shown together
            // as 45/60.
            score.setText(scores.getScore()+ "/");
            totalScore.setText(String.valueOf(scores.getTotalHits()));
        }else if(listType == 1) {
            listname.setText("Score");
            mainCard.setBackgroundResource(R.color.practiceColor);
            score.setText(scores.getScore()+ "/");
            totalScore.setText(String.valueOf(scores.getTotalHits()));
        }


        return view;
    }

}
