/*
 * Renders practiceScore records as list rows: getView inflates layoutRes for each position, finds
 * five text views and one image view by id, and copies the record's name, equipment, date, pid,
 * distance and image resource into them. Rows are read from pList, the same list handed to
 * ArrayAdapter.
 */
package com.brareto.keos.mytarget.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;

import java.util.List;

public class PracticeScroreAdapter extends ArrayAdapter<practiceScore> {
    Context mCtx;
    int layoutRes;
    List<practiceScore> pList;
    DBHelper db;


    public PracticeScroreAdapter(Context mCtx, int layoutRes, List<practiceScore> List, DBHelper db) {
        super(mCtx, layoutRes, List);

        this.mCtx = mCtx;
        this.layoutRes = layoutRes;
        this.pList = List;
        this.db = db;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(layoutRes, null);
        final TextView PracticeName = view.findViewById(R.id.credit_name);
        final TextView Equipment = view.findViewById(R.id.credit_add);
        final TextView date = view.findViewById(R.id.credit_con);
        final TextView hit_miss = view.findViewById(R.id.credit_date);
        final TextView distance = view.findViewById(R.id.credit_distance);
        final ImageView imgView = view.findViewById(R.id.fcid);

        practiceScore practiceScore = pList.get(pos);

        // String.valueOf turns a null value into the text null instead of throwing.
        PracticeName.setText(String.valueOf(practiceScore.getPname()));
        Equipment.setText(String.valueOf(practiceScore.getEquipment()));
        date.setText(String.valueOf(practiceScore.getDate()));
        // The view with id credit_date receives the pid, while the date goes to credit_con.
        hit_miss.setText(String.valueOf(practiceScore.getPid()));
        // getFcim must return a drawable resource id.
        imgView.setImageResource(practiceScore.getFcim());
        // distance is read from the field directly rather than through a getter.
        distance.setText(String.valueOf(practiceScore.distance));

        return view;
    }

}
