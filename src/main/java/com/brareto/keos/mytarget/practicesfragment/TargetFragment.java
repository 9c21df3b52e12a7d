/*
 * Records a practice session one shot at a time. A target view reports each shot's score and
 * position. The score fills the next of six slots in the current set, and the position is stored
 * against that slot. Every shot is written straight to DBHelper in the set's row; then the slot
 * colours, running totals and drawn dots are rebuilt from the database and an upload through
 * SyncService is requested. The session id, round and target type come from the hosting activity's
 * intent, and the set number comes from the database. Becoming visible detaches and reattaches the
 * fragment, so onCreateView reloads everything.
 */
package com.brareto.keos.mytarget.practicesfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.brareto.keos.mytarget.MyApplication;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;
import com.brareto.keos.mytarget.helper.SyncService;
import com.brareto.keos.mytarget.ui.Tournament.PageViewModel;
import com.brareto.keos.mytarget.models.DotsPosition;
import com.brareto.md.scoreview.TargetView;
import com.brareto.md.scoreview.TargetView_R5;
import com.brareto.md.scoreview.TargetView_R6;
import com.otaliastudios.zoom.ZoomLayout;

import java.util.ArrayList;
import java.util.List;

public class TargetFragment extends Fragment {

    int btids;
    Button button;
    /**
     * Argument key shared by newInstance, which writes the section index, and onCreate, which
     * reads it back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    ZoomLayout zoomLayout;
    /**
     * pid keys every database query here; currentRound is written into each saved row;
     * selectedTargetType picks which target view is built and only 1, 2 and 3 are handled.
     */
    int pid = 0,currentRound = 0,selectedTargetType=1;
    DBHelper mydb;
    TextView textHits,ends;
    /**
     * currentSet is the set number whose row receives scores, and getID finds that row from pid
     * and currentSet, so changing it redirects every later write. currentIndex is the 1-based slot
     * the next shot fills; 7 means all six are filled.
     */
    int currentSet = 1,currentIndex = 1;
    /**
     * Slot i + 1 lives at index i. The text in these views is what update() parses back into the
     * database, so it is the source for every save.
     */
    private TextView[] currentScoreText;
    /**
     * Dot positions per slot, with one entry per database row of this session, so together they
     * cover every set, not only the current one. getOldData and RefreshDots clear and refill them
     * from the database.
     */
    List<DotsPosition>  S1_LIST = new ArrayList<>();
    List<DotsPosition> S2_LIST = new ArrayList<>();
    List<DotsPosition> S3_LIST = new ArrayList<>();
    List<DotsPosition> S4_LIST = new ArrayList<>();
    List<DotsPosition> S5_LIST = new ArrayList<>();
    List<DotsPosition> S6_LIST = new ArrayList<>();


    public TargetFragment() {
    }



    /**
     * The index placed in the arguments is read in onCreate and handed to the PageViewModel;
     * without arguments onCreate uses 1.
     */
    public static TargetFragment newInstance(int index) {
        TargetFragment fragment = new TargetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageViewModel pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        // Missing intent extras fall back to pid 0, round 1 and target type 1. If reading the
        // activity or its intent throws, the catch only logs and the fields keep the values they
        // already had.
        try{
            pid = requireActivity().getIntent().getIntExtra("pid",0);
            currentRound = requireActivity().getIntent().getIntExtra("currentRound",1);
            btids = getActivity().getIntent().getIntExtra("button",0);
            selectedTargetType = requireActivity().getIntent().getIntExtra("selectedTargetType",1);

            Log.d("PID__", pid+"");
        }catch (Exception e){
            Log.d("ERROR","FACE NOT FOUND");
        }

        pageViewModel.setIndex(index);
        Log.d("CURRENTROUND",String.valueOf(currentRound));
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_main, container, false);
        // A new DBHelper is made each time the view is created, so every rebuild triggered by
        // setUserVisibleHint gets its own instance.
        mydb = new DBHelper(getContext());
        button = root.findViewById(R.id.bt_next);
        zoomLayout = root.findViewById(R.id.zoomLayout);
        textHits = root.findViewById(R.id.sc_hits);
        ends = root.findViewById(R.id.ends);
        currentScoreText = new TextView[6];
        currentScoreText[0] = root.findViewById(R.id.current_score1);
        currentScoreText[1] = root.findViewById(R.id.current_score2);
        currentScoreText[2] = root.findViewById(R.id.current_score3);
        currentScoreText[3] = root.findViewById(R.id.current_score4);
        currentScoreText[4] = root.findViewById(R.id.current_score5);
        currentScoreText[5] = root.findViewById(R.id.current_score6);

        // getPID returns column 0 of the first row DBHelper finds for pid, or 0 when there is
        // none. When that differs from pid a new set is started; otherwise the latest stored set
        // is reloaded into the slots. getSetsForInsert also assigns currentSet, so the inserted
        // row and later getID lookups use the same set number.
        if (pid != getPID()) {
            currentSet = getSetsForInsert();
            // The new row carries six -1 values, which parseToString later shows as empty slots,
            // plus the set number, currentRound and 1.
            mydb.insertePracticeDetails(pid, -1, -1, -1, -1, -1, -1, currentSet, currentRound,1);
            Log.d("DB", "new INSERTED");
        } else {
            getOldData();
        }

        // Only target types 1, 2 and 3 build a view; any other value leaves the zoom layout empty,
        // so no shot can be reported. The three blocks differ only in the view class they create.
        if (selectedTargetType == 1) {

        TargetView targetView = new TargetView(requireContext());

        // Each reported shot fills slot currentIndex. updateDots must run before currentIndex
        // advances, because it chooses the dot columns from currentIndex, and a shot with x = -1
        // writes no dot. update() then saves all six scores and recomputes totals, and RefreshDots
        // redraws every stored dot. Example: with currentIndex 3 the score goes to the third slot,
        // the position to the slot-3 columns, and the next shot goes to slot 4.
        targetView.setDataListener((score, x, y) -> {

            if (currentIndex == 1) {
                currentScoreText[0].setText(score);
                if (x != -1)
                    updateDots(x, y);
                update();
                currentIndex = 2;
                RefreshDots(targetView);
            } else if (currentIndex == 2) {
                currentScoreText[1].setText(score);
                if (x != -1)
                    updateDots(x, y);
                update();
                currentIndex = 3;
                RefreshDots(targetView);
            } else if (currentIndex == 3) {
                currentScoreText[2].setText(score);
                if (x != -1)
                    updateDots(x, y);
                update();
                currentIndex = 4;
                RefreshDots(targetView);
            } else if (currentIndex == 4) {
                currentScoreText[3].setText(score);
                if (x != -1)
                    updateDots(x, y);
                update();
                currentIndex = 5;
                RefreshDots(targetView);
            } else if (currentIndex == 5) {
                currentScoreText[4].setText(score);
                if (x != -1)
                    updateDots(x, y);
                update();
                currentIndex = 6;
                RefreshDots(targetView);
            } else if (currentIndex == 6) {
                currentScoreText[5].setText(score);
                if (x != -1)
                    updateDots(x, y);
                update();
                // Filling the sixth slot reveals the next button and moves the index to 7, where
                // no branch matches. Further shots are then only logged until a slot is tapped or
                // the set is saved.
                button.setVisibility(View.VISIBLE);
                currentIndex = 7;
                RefreshDots(targetView);
            } else if (currentIndex < 6) {
                currentScoreText[(currentIndex)].setText(score);
                if (x != -1)
                    updateDots(x, y);
                update();
                button.setVisibility(View.VISIBLE);
                currentIndex = 6;
                RefreshDots(targetView);
            }
            Log.d("TEMP_X_DOTS", x + " AND " + y);
        });

        // Draws the dots loaded by getOldData. On the new-set path the lists are empty for a
        // freshly created fragment, so earlier sets' dots appear only once the first shot triggers
        // RefreshDots.
        for (DotsPosition position : S1_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S2_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S3_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S4_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S5_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S6_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        zoomLayout.addView(targetView);
        }

        if (selectedTargetType == 2) {

           // Same flow as the type-1 block, but the lambda captures a TargetView_R6, so it calls
           // the TargetView_R6 overload of RefreshDots.
           TargetView_R6 targetView = new TargetView_R6 (requireContext());

            targetView.setDataListener((score, x, y) -> {

                if (currentIndex == 1) {
                    currentScoreText[0].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    currentIndex = 2;
                    RefreshDots(targetView);
                } else if (currentIndex == 2) {
                    currentScoreText[1].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    currentIndex = 3;
                    RefreshDots(targetView);
                } else if (currentIndex == 3) {
                    currentScoreText[2].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    currentIndex = 4;
                    RefreshDots(targetView);
                } else if (currentIndex == 4) {
                    currentScoreText[3].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    currentIndex = 5;
                    RefreshDots(targetView);
                } else if (currentIndex == 5) {
                    currentScoreText[4].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    currentIndex = 6;
                    RefreshDots(targetView);
                } else if (currentIndex == 6) {
                    currentScoreText[5].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    button.setVisibility(View.VISIBLE);
                    currentIndex = 7;
                    RefreshDots(targetView);
                } else if (currentIndex < 6) {
                    currentScoreText[(currentIndex)].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    button.setVisibility(View.VISIBLE);
                    currentIndex = 6;
                    RefreshDots(targetView);
                }
                Log.d("TEMP_X_DOTS", x + " AND " + y);
            });

            for (DotsPosition position : S1_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
                targetView.drawSavedDots(position.getX(), position.getY());
            }

            for (DotsPosition position : S2_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
                targetView.drawSavedDots(position.getX(), position.getY());
            }

            for (DotsPosition position : S3_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
                targetView.drawSavedDots(position.getX(), position.getY());
            }

            for (DotsPosition position : S4_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
                targetView.drawSavedDots(position.getX(), position.getY());
            }

            for (DotsPosition position : S5_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
                targetView.drawSavedDots(position.getX(), position.getY());
            }

            for (DotsPosition position : S6_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
                targetView.drawSavedDots(position.getX(), position.getY());
            }

            zoomLayout.addView(targetView);
        }

        if (selectedTargetType == 3) {

            // Same flow again for TargetView_R5, using the TargetView_R5 overload of RefreshDots.
            TargetView_R5 targetView = new TargetView_R5(requireContext());

            targetView.setDataListener((score, x, y) -> {

                if (currentIndex == 1) {
                    currentScoreText[0].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    currentIndex = 2;
                    RefreshDots(targetView);
                } else if (currentIndex == 2) {
                    currentScoreText[1].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    currentIndex = 3;
                    RefreshDots(targetView);
                } else if (currentIndex == 3) {
                    currentScoreText[2].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    currentIndex = 4;
                    RefreshDots(targetView);
                } else if (currentIndex == 4) {
                    currentScoreText[3].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    currentIndex = 5;
                    RefreshDots(targetView);
                } else if (currentIndex == 5) {
                    currentScoreText[4].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    currentIndex = 6;
                    RefreshDots(targetView);
                } else if (currentIndex == 6) {
                    currentScoreText[5].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    button.setVisibility(View.VISIBLE);
                    currentIndex = 7;
                    RefreshDots(targetView);
                } else if (currentIndex < 6) {
                    currentScoreText[(currentIndex)].setText(score);
                    if (x != -1)
                        updateDots(x, y);
                    update();
                    button.setVisibility(View.VISIBLE);
                    currentIndex = 6;
                    RefreshDots(targetView);
                }
                Log.d("TEMP_X_DOTS", x + " AND " + y);
            });

            for (DotsPosition position : S1_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
                targetView.drawSavedDots(position.getX(), position.getY());
            }

            for (DotsPosition position : S2_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
                targetView.drawSavedDots(position.getX(), position.getY());
            }

            for (DotsPosition position : S3_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
                targetView.drawSavedDots(position.getX(), position.getY());
            }

            for (DotsPosition position : S4_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
                targetView.drawSavedDots(position.getX(), position.getY());
            }

            for (DotsPosition position : S5_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
                targetView.drawSavedDots(position.getX(), position.getY());
            }

            for (DotsPosition position : S6_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
                targetView.drawSavedDots(position.getX(), position.getY());
            }

            zoomLayout.addView(targetView);
        }


        // Tapping a slot sends the next shot to it and tints it green. After that shot the index
        // moves to the following slot even if that slot is already filled. The green tint stays
        // until update() recolours the slot from its new value; a slot left empty keeps it.
        currentScoreText[0].setOnClickListener(view -> {
            currentIndex = 1;

            currentScoreText[0].getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorGreen), PorterDuff.Mode.SRC_IN));

        });
        currentScoreText[1].setOnClickListener(view -> {
            currentIndex = 2;

            currentScoreText[1].getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorGreen), PorterDuff.Mode.SRC_IN));

        });
        currentScoreText[2].setOnClickListener(view -> {
            currentIndex = 3;

            currentScoreText[2].getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorGreen), PorterDuff.Mode.SRC_IN));

        });
        currentScoreText[3].setOnClickListener(view -> {
            currentIndex = 4;
            currentScoreText[3].getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorGreen), PorterDuff.Mode.SRC_IN));
        });
        currentScoreText[4].setOnClickListener(view -> {
            currentIndex = 5;
            currentScoreText[4].getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorGreen), PorterDuff.Mode.SRC_IN));


        });
        currentScoreText[5].setOnClickListener(view -> {
            currentIndex = 6;
            currentScoreText[5].getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorGreen), PorterDuff.Mode.SRC_IN));
        });
        // The set is saved only when all six slots have text. The new row gets the next set number
        // from getSetsForInsert, which also moves currentSet to it, so later shots update the new
        // row. Totals are not recomputed here and change on the next shot. Only the background
        // filter is cleared, not the text colour set by update().
        button.setOnClickListener(view -> {
            if (currentScoreText[0].getText().equals("") || currentScoreText[1].getText().equals("") || currentScoreText[2].getText().equals("") || currentScoreText[3].getText().equals("") || currentScoreText[4].getText().equals("") || currentScoreText[5].getText().equals("")) {
                Toast.makeText(getContext(), "please enter the all value", Toast.LENGTH_SHORT).show();
            } else {
                mydb.insertePracticeDetails(pid, -1, -1, -1, -1, -1, -1, getSetsForInsert(), currentRound,1);
                for (TextView data : currentScoreText) {
                    data.setText("");
                    data.getBackground().setColorFilter(null);
                }
                currentIndex = 1;

            }

        });

        return root;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            Log.d("IsRefresh", "Yes");
        }
    }


    /**
     * Loads the latest set of pid into the slots. getSets sets currentSet to the highest set
     * number DBHelper returns. A row for that set must exist, because the cursor is read without
     * checking moveToNext's result. Columns 2 to 7 hold the six stored scores and are decoded by
     * parseToString.
     */
    public void getOldData() {

        currentSet = getSets();
        @SuppressLint("Recycle") Cursor practiceRecord = mydb.getPracticeDetailsFromSets(pid, currentSet);

        // On a fresh cursor this moves to the first row.
        practiceRecord.moveToNext();
        currentScoreText[0].setText(parseToString(practiceRecord.getInt(2),""));
        currentScoreText[1].setText(parseToString(practiceRecord.getInt(3),""));
        currentScoreText[2].setText(parseToString(practiceRecord.getInt(4),""));
        currentScoreText[3].setText(parseToString(practiceRecord.getInt(5),""));
        currentScoreText[4].setText(parseToString(practiceRecord.getInt(6),""));
        currentScoreText[5].setText(parseToString(practiceRecord.getInt(7),""));
        practiceRecord.close();


        // currentIndex becomes one more than the number of filled slots: three filled slots give
        // 4, six give 7. The count ignores position, so with only slots 1 and 3 filled the index
        // is 3.
        currentIndex = 1;
        for (TextView data : currentScoreText) {
            if(!data.getText().equals(""))
            {
                currentIndex++;
            }
        }

        // Columns 11 to 22 hold x/y pairs for slots 1 to 6: (11,12) for slot 1 up to (21,22) for
        // slot 6.
        // A rebuilt view keeps this fragment's lists, so they are emptied before the reload.
        S1_LIST.clear();
        S2_LIST.clear();
        S3_LIST.clear();
        S4_LIST.clear();
        S5_LIST.clear();
        S6_LIST.clear();
        // Dots are read from every row of pid across all sets, so the target shows the whole
        // session; try-with-resources closes the cursor.
        try (Cursor ends = mydb.getPracticeDetails(pid)) {
            while (ends.moveToNext()) {
                S1_LIST.add(new DotsPosition(ends.getFloat(11), ends.getFloat(12)));
                S2_LIST.add(new DotsPosition(ends.getFloat(13), ends.getFloat(14)));
                S3_LIST.add(new DotsPosition(ends.getFloat(15), ends.getFloat(16)));
                S4_LIST.add(new DotsPosition(ends.getFloat(17), ends.getFloat(18)));
                S5_LIST.add(new DotsPosition(ends.getFloat(19), ends.getFloat(20)));
                S6_LIST.add(new DotsPosition(ends.getFloat(21), ends.getFloat(22)));
            }
        }

        // Colour bands by displayed value: X, 10 and 9 are yellow with black text; 8 and 7 red; 6
        // and 5 blue; 4 and 3 black, each with white text; 2, 1 and M white with black text. Empty
        // slots are left as they are. update() holds the same table, so both must change together.
        for (TextView data : currentScoreText) {
            if (data.getText().equals("X") || data.getText().equals("10") || data.getText().equals("9")) {

                data.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorYellow), PorterDuff.Mode.SRC_IN));
                data.setTextColor(getResources().getColor(R.color.black));
            }
            if (data.getText().equals("8") || data.getText().equals("7")) {
                data.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorRed), PorterDuff.Mode.SRC_IN));
                data.setTextColor(getResources().getColor(R.color.white));
            }

            if (data.getText().equals("6") || data.getText().equals("5")) {
                data.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlue), PorterDuff.Mode.SRC_IN));
                data.setTextColor(getResources().getColor(R.color.white));
            }
            if (data.getText().equals("4") || data.getText().equals("3")) {
                data.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));
                data.setTextColor(getResources().getColor(R.color.white));
            }
            if (data.getText().equals("2") || data.getText().equals("1") || data.getText().equals("M")) {
                data.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                data.setTextColor(getResources().getColor(R.color.black));
            }
        }

        // Totals are computed only after the slots and currentSet are set, because calculateAll
        // reads the current set's rows by currentSet.
        calculateAll();


    }

    /**
     * Fills two "score/maximum" labels: textHits sums every row of pid and ends sums only the
     * current set. Per row, parseIntToInt counts X as 10 and empty or M as 0, and each non-empty
     * slot adds 10 to the maximum. Example: a row holding X, 9, M and three empties gives 10 + 9 +
     * 0 = 19 points over 3 × 10 = 30, shown as "19/30". With no rows a label keeps its old text.
     */
    private void calculateAll() {
        Cursor currentEnds = mydb.getPracticeRecordsOfRoundsFromSets(pid, currentSet);
        Cursor practiceRecord = mydb.getPracticeRecordsOfRounds(pid);
        if (practiceRecord.moveToFirst()) {
            int currentScore = 0,currentTotalHits =0;
            do {

                int s1 = parseIntToInt(practiceRecord.getInt(2));
                int s2 = parseIntToInt(practiceRecord.getInt(3));
                int s3 = parseIntToInt(practiceRecord.getInt(4));
                int s4 = parseIntToInt(practiceRecord.getInt(5));
                int s5 = parseIntToInt(practiceRecord.getInt(6));
                int s6 = parseIntToInt(practiceRecord.getInt(7));
                // The number of non-empty slots in the row, times 10.
                int hits = (parseHits(practiceRecord.getInt(2)) + parseHits(practiceRecord.getInt(3)) + parseHits(practiceRecord.getInt(4)) + parseHits(practiceRecord.getInt(5)) + parseHits(practiceRecord.getInt(6)) + parseHits(practiceRecord.getInt(7)))*10;

                currentScore += s1 + s2 + s3 + s4 + s5 + s6;
                currentTotalHits += hits;

                Log.d("CURRENT HITS", currentScore + "/" +currentTotalHits);
            } while (practiceRecord.moveToNext());
            textHits.setText(currentScore + "/" +currentTotalHits);
        }

        if (currentEnds.moveToFirst()) {
            int currentScore = 0,currentTotalHits =0;
            do {

                int s1 = parseIntToInt(currentEnds.getInt(2));
                int s2 = parseIntToInt(currentEnds.getInt(3));
                int s3 = parseIntToInt(currentEnds.getInt(4));
                int s4 = parseIntToInt(currentEnds.getInt(5));
                int s5 = parseIntToInt(currentEnds.getInt(6));
                int s6 = parseIntToInt(currentEnds.getInt(7));
                int hits = (parseHits(currentEnds.getInt(2)) + parseHits(currentEnds.getInt(3)) + parseHits(currentEnds.getInt(4)) + parseHits(currentEnds.getInt(5)) + parseHits(currentEnds.getInt(6)) + parseHits(currentEnds.getInt(7)))*10;

                currentScore += s1 + s2 + s3 + s4 + s5 + s6;
                currentTotalHits += hits;
                Log.d("CURRENT HITS", currentScore + "/" +currentTotalHits);
                // The label is rewritten on every pass, so the text left is the running total
                // after the last row of the set.
                ends.setText(currentScore + "/" +currentTotalHits);
            } while (currentEnds.moveToNext());

        }

        currentEnds.close();
        practiceRecord.close();
        // An upload through SyncService is requested on every recalculation, which means after
        // every shot and every reload. An empty Intent and the value 1000 are passed through as
        // they stand.
        Intent intent = new Intent();
        SyncService.uploadPracticeDetails(MyApplication.getAppContext(), SyncService.class, 1000, intent);

    }



    /**
     * Writes the shot position into the dot columns of slot currentIndex in the current set's row,
     * found by getID. An index of 7 or any value outside 1 to 6 falls to the default branch, which
     * only logs. Each log line runs the getID query again.
     */
    public void updateDots(float x,float y) {
        switch (currentIndex) {
            case 1:
                mydb.updatePracticeDots_S1(getID(), x, y);
                break;
            case 2:
                mydb.updatePracticeDots_S2(getID(), x, y);
                break;
            case 3:
                mydb.updatePracticeDots_S3(getID(), x, y);
                break;
            case 4:
                mydb.updatePracticeDots_S4(getID(), x, y);
                break;
            case 5:
                mydb.updatePracticeDots_S5(getID(), x, y);
                break;
            case 6:
                mydb.updatePracticeDots_S6(getID(), x, y);
                break;
            default:
                Log.d("DOTS_UPDATED", "UPDATED FOR" + getID() + " <<ID | POS>> " + currentIndex);

        }
        Log.d("UPDATED", "UPDATED " + getID());

    }

    /**
     * Writes all six slot values back to the current set's row, converting each with parseFakeX so
     * X is stored as 11, M as 0 and an empty slot as -1, together with currentSet, currentRound
     * and 1. Dots are not touched here, since updateDots writes them. The method then recolours
     * the slots and recomputes totals through calculateAll.
     */
    public void update() {
        mydb.updatePracticeDetailsWithoutDots(getID(),
                parseFakeX(currentScoreText[0].getText().toString(),-1),
                parseFakeX(currentScoreText[1].getText().toString(),-1),
                parseFakeX(currentScoreText[2].getText().toString(),-1),
                parseFakeX(currentScoreText[3].getText().toString(),-1),
                parseFakeX(currentScoreText[4].getText().toString(),-1),
                parseFakeX(currentScoreText[5].getText().toString(),-1),
                currentSet,currentRound,1);
        Log.d("UPDATED", "UPDATED " + getID());

        for (TextView data : currentScoreText) {
            if (data.getText().equals("X") || data.getText().equals("10") || data.getText().equals("9")) {

                data.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorYellow), PorterDuff.Mode.SRC_IN));
                data.setTextColor(getResources().getColor(R.color.black));
            }
            if (data.getText().equals("8") || data.getText().equals("7")) {
                data.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorRed), PorterDuff.Mode.SRC_IN));
                data.setTextColor(getResources().getColor(R.color.white));
            }

            if (data.getText().equals("6") || data.getText().equals("5")) {
                data.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlue), PorterDuff.Mode.SRC_IN));
                data.setTextColor(getResources().getColor(R.color.white));
            }
            if (data.getText().equals("4") || data.getText().equals("3")) {
                data.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));
                data.setTextColor(getResources().getColor(R.color.white));
            }
            if (data.getText().equals("2") || data.getText().equals("1") || data.getText().equals("M")) {
                data.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                data.setTextColor(getResources().getColor(R.color.black));
            }
        }
        calculateAll();


    }

    /**
     * Returns column 0 of the first row DBHelper returns for pid and currentSet, or 0 when there
     * is none. updateDots and update both use it to pick the row they write.
     */
    public int getID() {
        try (Cursor currentset = mydb.getRecFromIDSets(pid, currentSet)) {
            if (currentset.moveToFirst()) {
                return currentset.getInt(0);
            }
            return 0;
        }
    }

    /**
     * Returns column 0 of the first row getSIDFromSID returns for pid, or 0 when there is none.
     * onCreateView compares it with pid to choose between a new set and a reload.
     */
    public int getPID() {
        try (Cursor currentset = mydb.getSIDFromSID(pid)) {
            if (currentset.moveToFirst()) {
                int sid = currentset.getInt(0);

                return sid;
            }
            return 0;
        }
    }


    /**
     * Computes the next set number from column 0 of the first row getSIDFromSets returns, and
     * stores it in currentSet as a side effect. A stored value of 3 gives 4; a NULL value is first
     * taken as 1 and so gives 2. With no row at all, currentSet is returned unchanged.
     */
    public int getSetsForInsert() {
        @SuppressLint("Recycle") Cursor currentset = mydb.getSIDFromSets(pid);
        if (currentset.moveToFirst()) {

            if (currentset.isNull(0)) {
                currentSet = 1;
            } else {
                currentSet = currentset.getInt(0);
            }
            currentSet = currentSet + 1;
        }
        currentset.close();
        return currentSet;
    }

    /**
     * Same lookup as getSetsForInsert without the increment, so a stored 3 stays 3 and NULL gives
     * 1. With no row, currentSet is returned unchanged.
     */
    public int getSets() {
        @SuppressLint("Recycle") Cursor currentset = mydb.getSIDFromSets(pid);
        if (currentset.moveToFirst()) {
            if (currentset.isNull(0)) {
                currentSet = 1;
            } else {
                currentSet = currentset.getInt(0);
            }
        }
        currentset.close();
        return currentSet;
    }

    /**
     * Converts slot text to the stored integer: "X" to 11, "M" to 0 and digit strings to their
     * value. Anything Integer.parseInt rejects, including the empty text of an unfilled slot,
     * returns defaultVal, which callers here pass as -1.
     */
    public static int parseFakeX(String value, int defaultVal) {
        try {
            if (value.equals("X"))
                return 11;
            if (value.equals("M"))
                return 0;
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * Display counterpart of parseFakeX: 11 becomes "X", 0 becomes "M", -1 becomes an empty slot,
     * and other values their decimal text, so a stored 9 shows as "9".
     */
    public static String parseToString(int value, String defaultVal) {
        try{
        if (value == 11)
            return "X";
        if (value == 0)
            return "M";
        if (value == -1)
            return "";
        return String.valueOf(value);

        }catch (Exception e){
            return defaultVal;
        }
    }



    /**
     * Clears the lists, calls setReset on the view, then reloads the dots from every row of pid
     * and redraws them, so a position just saved by updateDots appears alongside all earlier ones.
     * The three overloads hold the same steps for the three target view classes, so a change to
     * one belongs in all of them.
     */
    private void RefreshDots(TargetView targetView) {
        S1_LIST.clear();
        S2_LIST.clear();
        S3_LIST.clear();
        S4_LIST.clear();
        S5_LIST.clear();
        S6_LIST.clear();
        targetView.setReset();


        // try-with-resources closes the cursor even if a read throws partway through.
        try (Cursor ends = mydb.getPracticeDetails(pid)) {
            while (ends.moveToNext()) {
                S1_LIST.add(new DotsPosition(ends.getFloat(11), ends.getFloat(12)));
                S2_LIST.add(new DotsPosition(ends.getFloat(13), ends.getFloat(14)));
                S3_LIST.add(new DotsPosition(ends.getFloat(15), ends.getFloat(16)));
                S4_LIST.add(new DotsPosition(ends.getFloat(17), ends.getFloat(18)));
                S5_LIST.add(new DotsPosition(ends.getFloat(19), ends.getFloat(20)));
                S6_LIST.add(new DotsPosition(ends.getFloat(21), ends.getFloat(22)));
            }
        }

        for (DotsPosition position : S1_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S2_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S3_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S4_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S5_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S6_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }


    }

    /**
     * Same clear, reset, reload and redraw steps for a TargetView_R6.
     */
    private void RefreshDots(TargetView_R6 targetView) {
        S1_LIST.clear();
        S2_LIST.clear();
        S3_LIST.clear();
        S4_LIST.clear();
        S5_LIST.clear();
        S6_LIST.clear();
        targetView.setReset();


        try (Cursor ends = mydb.getPracticeDetails(pid)) {
            while (ends.moveToNext()) {
                S1_LIST.add(new DotsPosition(ends.getFloat(11), ends.getFloat(12)));
                S2_LIST.add(new DotsPosition(ends.getFloat(13), ends.getFloat(14)));
                S3_LIST.add(new DotsPosition(ends.getFloat(15), ends.getFloat(16)));
                S4_LIST.add(new DotsPosition(ends.getFloat(17), ends.getFloat(18)));
                S5_LIST.add(new DotsPosition(ends.getFloat(19), ends.getFloat(20)));
                S6_LIST.add(new DotsPosition(ends.getFloat(21), ends.getFloat(22)));
            }
        }

        for (DotsPosition position : S1_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S2_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S3_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S4_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S5_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S6_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }


    }

    /**
     * Same clear, reset, reload and redraw steps for a TargetView_R5.
     */
    private void RefreshDots(TargetView_R5 targetView) {
        S1_LIST.clear();
        S2_LIST.clear();
        S3_LIST.clear();
        S4_LIST.clear();
        S5_LIST.clear();
        S6_LIST.clear();
        targetView.setReset();


        try (Cursor ends = mydb.getPracticeDetails(pid)) {
            while (ends.moveToNext()) {
                S1_LIST.add(new DotsPosition(ends.getFloat(11), ends.getFloat(12)));
                S2_LIST.add(new DotsPosition(ends.getFloat(13), ends.getFloat(14)));
                S3_LIST.add(new DotsPosition(ends.getFloat(15), ends.getFloat(16)));
                S4_LIST.add(new DotsPosition(ends.getFloat(17), ends.getFloat(18)));
                S5_LIST.add(new DotsPosition(ends.getFloat(19), ends.getFloat(20)));
                S6_LIST.add(new DotsPosition(ends.getFloat(21), ends.getFloat(22)));
            }
        }

        for (DotsPosition position : S1_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S2_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S3_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S4_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S5_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }

        for (DotsPosition position : S6_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", position.getX() + " and " + position.getY());
            targetView.drawSavedDots(position.getX(), position.getY());
        }


    }

    /**
     * Counts a slot as shot unless it holds -1. An M stored as 0 still counts, so it adds 10 to
     * the maximum and nothing to the score.
     */
    public static int parseHits(int value) {
        if (value == -1) {
            return 0;
        } else
            return 1;
    }

    /**
     * Points for one stored value: 11 (X) scores 10, -1 (empty) scores 0, and every other value,
     * including M's 0, scores itself.
     */
    public static int parseIntToInt(int value) {
        if (value == 11) {
            return 10;
        } else if(value == -1){
            return 0;
        }
        else
            return value;
    }


}
