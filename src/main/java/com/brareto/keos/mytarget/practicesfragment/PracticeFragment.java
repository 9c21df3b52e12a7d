/*
 * Runs the score entry screen for one practice session: a scrolling column of six-cell
 * ScoreInputView boards, score buttons that fill the selected board, and labels for hits, X count,
 * ten count, total and average. The session id, target face and round come from the host
 * activity's intent. On creation the fragment either inserts a database row for one fresh board or
 * rebuilds boards from the rows already stored for the session. Score taps, and clicks on boards
 * added by Next or loaded from the database, go through calculateAll, which renumbers boards,
 * recomputes totals, writes the current board back to its row and hands an upload to SyncService.
 * currentBoard is the state that all of these listeners share, and parseFakeX and parseToString
 * convert between cell labels and stored integers.
 */
package com.brareto.keos.mytarget.practicesfragment;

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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.brareto.keos.mytarget.MyApplication;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;
import com.brareto.keos.mytarget.helper.SyncService;
import com.brareto.keos.mytarget.ui.Tournament.PageViewModel;
import com.brareto.md.scoreview.ScoreInputView;

import java.util.ArrayList;
import java.util.List;

public class PracticeFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * The board that score buttons write into and that calculateAll saves; it changes when a board
     * is clicked, when Next adds one, or as each saved row loads.
     */
    ScoreInputView currentBoard;
    ViewGroup layoutCont;
    /**
     * pid identifies the practice session and keys every insert and lookup; btids holds the
     * drawable id of the chosen target face and decides which score buttons are shown.
     */
    int pid, btids;
    TextView HitsView, ScoreTotal, XTextView, TenTextView, AverageTextView;
    DBHelper mydb;
    Button btx, bt10, bt9, bt8, bt7, bt6, bt5, bt4, bt3, bt2, bt1, bt0;
    ScrollView scrollView;
    /**
     * Round number stored with each inserted or updated row; it is 1 when the intent lacks it.
     */
    int currentRound;
    /**
     * Stores the tab position under ARG_SECTION_NUMBER, which onCreate reads back and passes to
     * the PageViewModel.
     */
    public static PracticeFragment newInstance(int index) {
        PracticeFragment fragment = new PracticeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageViewModel pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        // Without arguments the index falls back to 2.
        int index = getArguments() != null ? getArguments().getInt(ARG_SECTION_NUMBER) : 2;
        // These values come from the host activity's intent rather than this fragment's arguments,
        // so every fragment of that activity sees the same pid, face and round; missing extras
        // give 0, 0 and 1.
        pid = getActivity().getIntent().getIntExtra("pid", 0);
        btids = getActivity().getIntent().getIntExtra("button", 0);
        currentRound = getActivity().getIntent().getIntExtra("currentRound", 1);
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_practices, container, false);
        layoutCont = root.findViewById(R.id.practiceLayout);
        scrollView = root.findViewById(R.id.scrollViewPractice);
        ScoreTotal = root.findViewById(R.id.score);
        HitsView = root.findViewById(R.id.hits);
        XTextView = root.findViewById(R.id.x10);
        TenTextView = root.findViewById(R.id.s10);
        AverageTextView = root.findViewById(R.id.avrage);
        btx = root.findViewById(R.id.btx);
        bt10 = root.findViewById(R.id.bt10);
        bt9 = root.findViewById(R.id.bt9);
        bt8 = root.findViewById(R.id.bt8);
        bt7 = root.findViewById(R.id.bt7);
        bt6 = root.findViewById(R.id.bt6);
        bt5 = root.findViewById(R.id.bt5);
        bt4 = root.findViewById(R.id.bt4);
        bt3 = root.findViewById(R.id.bt3);
        bt2 = root.findViewById(R.id.bt2);
        bt1 = root.findViewById(R.id.bt1);
        bt0 =  root.findViewById(R.id.bt0);
        // Buttons are tinted in ring colours: yellow for X, 10 and 9, red for 8 and 7, blue for 6
        // and 5, black for 4 and 3, and smoke white for 2, 1 and M.
        btx.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorYellow), PorterDuff.Mode.SRC_IN));
        bt10.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorYellow), PorterDuff.Mode.SRC_IN));
        bt9.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorYellow), PorterDuff.Mode.SRC_IN));
        bt8.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorRed), PorterDuff.Mode.SRC_IN));
        bt7.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorRed), PorterDuff.Mode.SRC_IN));
        bt6.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlue), PorterDuff.Mode.SRC_IN));
        bt5.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlue), PorterDuff.Mode.SRC_IN));
        bt4.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));
        bt3.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));
        bt2.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.smokeWhite), PorterDuff.Mode.SRC_IN));
        bt1.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.smokeWhite), PorterDuff.Mode.SRC_IN));
        bt0.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.smokeWhite), PorterDuff.Mode.SRC_IN));
        // Hides buttons for rings the chosen face lacks: wa6ring keeps M, 5 and 6 but hides 1 to
        // 4, wa5ring also hides 5, and any other face shows them all; X and 7 to 10 are not
        // changed here.
        if (btids == R.drawable.wa6ring){
            bt0.setVisibility(View.VISIBLE);
            bt1.setVisibility(View.GONE);
            bt2.setVisibility(View.GONE);
            bt3.setVisibility(View.GONE);
            bt4.setVisibility(View.GONE);
            bt5.setVisibility(View.VISIBLE);
            bt6.setVisibility(View.VISIBLE);
        }else if (btids == R.drawable.wa5ring){
            bt0.setVisibility(View.VISIBLE);
            bt1.setVisibility(View.GONE);
            bt2.setVisibility(View.GONE);
            bt3.setVisibility(View.GONE);
            bt4.setVisibility(View.GONE);
            bt5.setVisibility(View.GONE);
            bt6.setVisibility(View.VISIBLE);
        }else {
            bt0.setVisibility(View.VISIBLE);
            bt1.setVisibility(View.VISIBLE);
            bt2.setVisibility(View.VISIBLE);
            bt3.setVisibility(View.VISIBLE);
            bt4.setVisibility(View.VISIBLE);
            bt5.setVisibility(View.VISIBLE);
            bt6.setVisibility(View.VISIBLE);
        }
        mydb = new DBHelper(getContext());
        // A fresh board and row are created only when the value getPID reads back differs from
        // pid; otherwise the boards saved for this session are rebuilt.
        if (pid != getPID()){
            final ScoreInputView board =  new ScoreInputView(getContext());
            // The first score tap lands in cell 1.
            board.currentIndex = 1;
            // Unlike boards added later, clicking this one only reselects it; totals and highlight
            // refresh on the next score tap.
            board.setOnClickListener(v -> {
                Log.d("VIEWX", "I AM CLICKED - LOAD");
                currentBoard = board;
            });
            layoutCont.addView(board);
            currentBoard = board;
            //INSERT DB NEW
            mydb.insertePracticeDetails(pid, -1 ,-1 ,-1 ,-1 ,-1, -1, board.getSrNo(), currentRound, 1);
            // The row just inserted holds -1 in all six cells, the code parseFakeX gives an empty
            // cell. Reading the last record id right after the insert ties this board to that row,
            // so calculateAll can find and update it through getID.
            Cursor cursor = mydb.getLastRecordID();
            cursor.moveToLast();
            int id = cursor.getInt(0);
            cursor.close();
            currentBoard.setRecordId(id);
            Log.d("DB", "new INSERTED");
        }else {
            getOldData();
        }


        // Next appends a board only when the current one reports isCompleted(); otherwise, or with
        // no board selected, the tap does nothing and shows no message.
        root.findViewById(R.id.next).setOnClickListener(v -> {
            if (currentBoard != null) {
                if (currentBoard.isCompleted()) {
                    final ScoreInputView board =  new ScoreInputView(getContext());
                    board.currentIndex = 1;
                    board.setOnClickListener(v1 -> {
                        Log.d("VIEWX", "I AM CLICKED - NEXT");
                        currentBoard = board;
                        calculateAll(layoutCont);
                    });
                    layoutCont.addView(board);
                    currentBoard = board;
                    //INSERT DB NEXT
                    mydb.insertePracticeDetails(pid, -1 ,-1 ,-1 ,-1 ,-1, -1, board.getSrNo(), currentRound, 1);
                    // The same insert-then-read-id sequence as for the first board gives each new
                    // board its own row of -1 cells.
                    Cursor cursor = mydb.getLastRecordID();
                    cursor.moveToLast();
                    int id = cursor.getInt(0);
                    cursor.close();
                    currentBoard.setRecordId(id);
                    Log.d("DB", "next new INSERTED");
                    // Brings the newly appended board into view.
                    scrollDown();
                }
            }
        });

        // Each of the twelve score buttons writes its label into the current board's active cell,
        // M for a miss and X for the inner ten, then recomputes and saves; with no board selected
        // it only shows a toast.
        root.findViewById(R.id.bt0).setOnClickListener(v -> {
            if (currentBoard != null) {
                currentBoard.setValue(currentBoard.currentIndex, "M");
                // The active cell advances only when checkUserClick() returns true; otherwise the
                // next tap overwrites the same cell.
                if (currentBoard.checkUserClick()){
                    currentBoard.currentIndex++;
                }
                calculateAll(layoutCont);
            } else {
                Toast.makeText(getContext(), "Please Select Score Board", Toast.LENGTH_SHORT).show();
            }
        });
        root.findViewById(R.id.bt1).setOnClickListener(v -> {
            if (currentBoard != null) {
                currentBoard.setValue(currentBoard.currentIndex, "1");
                if (currentBoard.checkUserClick()){
                    currentBoard.currentIndex++;
                }
                calculateAll(layoutCont);
            } else {
                Toast.makeText(getContext(), "Please Select Score Board", Toast.LENGTH_SHORT).show();
            }
        });
        root.findViewById(R.id.bt2).setOnClickListener(v -> {
            if (currentBoard != null) {
                currentBoard.setValue(currentBoard.currentIndex, "2");
                if (currentBoard.checkUserClick()){
                    currentBoard.currentIndex++;
                }
                calculateAll(layoutCont);
            } else {
                Toast.makeText(getContext(), "Please Select Score Board", Toast.LENGTH_SHORT).show();
            }
        });
        root.findViewById(R.id.bt3).setOnClickListener(v -> {
            if (currentBoard != null) {
                currentBoard.setValue(currentBoard.currentIndex, "3");
                if (currentBoard.checkUserClick()){
                    currentBoard.currentIndex++;
                }
                calculateAll(layoutCont);
            } else {
                Toast.makeText(getContext(), "Please Select Score Board", Toast.LENGTH_SHORT).show();
            }
        });
        root.findViewById(R.id.bt4).setOnClickListener(v -> {
            if (currentBoard != null) {
                currentBoard.setValue(currentBoard.currentIndex, "4");
                if (currentBoard.checkUserClick()){
                    currentBoard.currentIndex++;
                }
                calculateAll(layoutCont);
            } else {
                Toast.makeText(getContext(), "Please Select Score Board", Toast.LENGTH_SHORT).show();
            }
        });
        root.findViewById(R.id.bt5).setOnClickListener(v -> {
            if (currentBoard != null) {
                currentBoard.setValue(currentBoard.currentIndex, "5");
                if (currentBoard.checkUserClick()){
                    currentBoard.currentIndex++;
                }
                calculateAll(layoutCont);
            } else {
                Toast.makeText(getContext(), "Please Select Score Board", Toast.LENGTH_SHORT).show();
            }
        });
        root.findViewById(R.id.bt6).setOnClickListener(v -> {
            if (currentBoard != null) {
                currentBoard.setValue(currentBoard.currentIndex, "6");
                if (currentBoard.checkUserClick()){
                    currentBoard.currentIndex++;
                }
                calculateAll(layoutCont);
            } else {
                Toast.makeText(getContext(), "Please Select Score Board", Toast.LENGTH_SHORT).show();
            }
        });
        root.findViewById(R.id.bt7).setOnClickListener(v -> {
            if (currentBoard != null) {
                currentBoard.setValue(currentBoard.currentIndex, "7");
                if (currentBoard.checkUserClick()){
                    currentBoard.currentIndex++;
                }
                calculateAll(layoutCont);
            } else {
                Toast.makeText(getContext(), "Please Select Score Board", Toast.LENGTH_SHORT).show();
            }
        });
        root.findViewById(R.id.bt8).setOnClickListener(v -> {
            if (currentBoard != null) {
                currentBoard.setValue(currentBoard.currentIndex, "8");
                if (currentBoard.checkUserClick()){
                    currentBoard.currentIndex++;
                }
                calculateAll(layoutCont);
            } else {
                Toast.makeText(getContext(), "Please Select Score Board", Toast.LENGTH_SHORT).show();
            }
        });
        root.findViewById(R.id.bt9).setOnClickListener(v -> {
            if (currentBoard != null) {
                currentBoard.setValue(currentBoard.currentIndex, "9");
                if (currentBoard.checkUserClick()){
                    currentBoard.currentIndex++;
                }
                calculateAll(layoutCont);
            } else {
                Toast.makeText(getContext(), "Please Select Score Board", Toast.LENGTH_SHORT).show();
            }
        });
        root.findViewById(R.id.bt10).setOnClickListener(v -> {
            if (currentBoard != null) {
                currentBoard.setValue(currentBoard.currentIndex, "10");
                if (currentBoard.checkUserClick()){
                    currentBoard.currentIndex++;
                }
                calculateAll(layoutCont);
            } else {
                Toast.makeText(getContext(), "Please Select Score Board", Toast.LENGTH_SHORT).show();
            }
        });
        root.findViewById(R.id.btx).setOnClickListener(v -> {
            if (currentBoard != null) {
                currentBoard.setValue(currentBoard.currentIndex, "X");
                if (currentBoard.checkUserClick()){
                    currentBoard.currentIndex++;
                }
                calculateAll(layoutCont);
            } else {
                Toast.makeText(getContext(), "Please Select Score Board", Toast.LENGTH_SHORT).show();
            }
        });
        return root;
    }

    /**
     * The scroll is posted to the UI thread's queue instead of run now, so it happens after the
     * current handler returns and a board just added can be laid out first.
     */
    private void scrollDown(){
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    /**
     * Walks every board in screen order, renumbering them from 1 and writing a running subtotal,
     * so boards totalling 50 and 48 show 50 and 98. Hits count every filled cell, misses included,
     * while the X and ten counts match those exact labels.
     */
    private void calculateAll(ViewGroup layoutCont) {
        List<ScoreInputView> list = getAllChildElements(layoutCont);
        // The list is null only when the container is null; then the totals are skipped, but the
        // update and the sync below still run.
        if (list != null) {
            int sr = 1;
            int xc = 0;
            int sc = 0;
            int total = 0;
            int hits = 0;
            for (ScoreInputView boards : list) {
                boards.setSrNo(String.valueOf(sr));
                sr++;
                total += boards.getTotal();
                boards.setSubTotal(String.valueOf(total));
                List<TextView> textViewList = new ArrayList<>();
                textViewList.add(boards.getTxt1());
                textViewList.add(boards.getTxt2());
                textViewList.add(boards.getTxt3());
                textViewList.add(boards.getTxt4());
                textViewList.add(boards.getTxt5());
                textViewList.add(boards.getTxt6());
                for (TextView textView : textViewList) {
                    if (!textView.getText().equals("")) {
                        hits++;
                    }
                    if (textView.getText().equals("X")) {
                        xc++;
                    }
                    if (textView.getText().equals("10")) {
                        sc++;
                    }
                }
                // These labels are rewritten on each pass, so after the last board they hold the
                // session totals.
                HitsView.setText(String.valueOf(hits));
                XTextView.setText(String.valueOf(xc));
                TenTextView.setText(String.valueOf(sc));
                // Only the current board keeps its selected look; each other board is reset.
                if (boards == currentBoard) {
                    currentBoard.Selected();
                } else {
                    boards.ResetSelected();
                }
            }
            ScoreTotal.setText(String.valueOf(total));
            // The average divides the displayed total by the filled cells, so 45 points over 6
            // cells gives 7.50. String.format uses the default locale, so the decimal separator
            // can differ.
            try {
                // With zero hits the average shows 0.00.
                double average = Double.parseDouble(String.valueOf(ScoreTotal.getText())) / Math.max(hits, 1);
                String result =String.format("%.2f", average);
                AverageTextView.setText(result);
            }catch (Exception ex){
                Log.d("UPDATED", "AVERAGE ERROR");
            }

        }
        //UPDATE DB HERE
        try {
            // Saves only the current board, mapping each label back to its stored integer: X, 9, M
            // and three empty cells become 11, 9, 0, -1, -1 and -1. Any exception, including one
            // from a null currentBoard, is caught and logged, so the screen totals stay and the
            // row is left as it was.
            mydb.updatePracticeDetailsWithoutDots(getID(),
                    parseFakeX(String.valueOf(currentBoard.getV1()), -1),
                    parseFakeX(String.valueOf(currentBoard.getV2()), -1),
                    parseFakeX(String.valueOf(currentBoard.getV3()), -1),
                    parseFakeX(String.valueOf(currentBoard.getV4()), -1),
                    parseFakeX(String.valueOf(currentBoard.getV5()), -1),
                    parseFakeX(String.valueOf(currentBoard.getV6()), -1),
                    currentBoard.getSrNo(), currentRound, 1);
            Log.d("UPDATED", "UPDATED" + currentBoard.getRecordId());
        }catch (Exception e){
            Log.d("UPDATED", "UPDATED" + e);
        }
        // Sync practice data
        Intent i = new Intent();
        // Runs after every recalculation, whether or not the update succeeded, so each score tap
        // and board click also hands the practice upload to SyncService.
        SyncService.uploadPracticeDetails(MyApplication.getAppContext(), SyncService.class, 1000, i);
    }

    /**
     * Collects only ScoreInputView children, in order, and skips any other views in the container;
     * it returns null for a null container and an empty list when there are no boards.
     */
    public List<ScoreInputView> getAllChildElements(ViewGroup linearLayout) {
        if (linearLayout == null) {
            return null;
        }
        int length = linearLayout.getChildCount();
        List<ScoreInputView> list = new ArrayList<>();
        for (int i = 0; i < length; ++i) {
            View object = linearLayout.getChildAt(i);
            if (object instanceof ScoreInputView) {
                list.add((ScoreInputView) object);
            }
        }
        return list;
    }

    /**
     * Returns the first column of the first row that getSIDFromSID gives for pid, or 0 when there
     * is none; try-with-resources closes the cursor on both paths.
     */
    public int getPID() {
        try (Cursor cursor = mydb.getSIDFromSID(pid)) {
            if (cursor.moveToFirst()) {
                int PId = cursor.getInt(0);
                Log.d("CURRENT PID", String.valueOf(PId));
                return PId;
            }
            return 0;
        }
    }

    /**
     * Looks up the current board's record id the same way and returns the first column of the
     * first matching row, or 0 if none; it needs a non-null currentBoard.
     */
    public int getID(){
        try (Cursor cursor = mydb.getRecFromID(currentBoard.getRecordId())) {
            if (cursor.moveToFirst()) {
                int PId = cursor.getInt(0);
                Log.d("CURRENT ID", String.valueOf(PId));
                return PId;
            }
            return 0;
        }
    }

    /**
     * Turns a stored cell value into its label, the reverse of parseFakeX: 11 gives X, 0 gives M,
     * -1 gives an empty string, and 9 gives 9.
     */
    public static String parseToString(int value, String def) {
        try {
            if (value == 11) {
                return "X";
            } else if (value == 0) {
                return "M";
            } else if (value == -1) {
                return "";
            } else {
                return String.valueOf(value);
            }
        } catch (Exception e) {
            return def;
        }
    }


    /**
     * Turns a cell label into its stored value: X is 11, M is 0, digits parse as themselves, and
     * anything that fails to parse, such as an empty cell, gives def. A null value throws
     * NullPointerException, since only NumberFormatException is caught.
     */
    public static int parseFakeX(String value, int def) {
        try {
            if (value.equals("X")) {
                return 11;
            }else if (value.equals("M")){
                return 0;
            }
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Each time the fragment becomes visible, detaching and reattaching it tears down and rebuilds
     * its view, so onCreateView runs again and boards are redrawn from the database instead of
     * kept in memory.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Refresh fragment here
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            Log.d("IsRefresh", "Yes");
        }
    }

    /**
     * Builds one board per stored row for pid, in cursor order: column 0 is the record id and
     * columns 2 to 7 hold the six cell values. Each board becomes currentBoard as it is added, so
     * the last row ends up selected.
     */
    public void getOldData() {
        Cursor allPractices = mydb.getPracticeDetails(pid);
        while (allPractices.moveToNext()) {
            Log.d("OLD_DATA", String.valueOf(allPractices.getInt(0)));
            final ScoreInputView board =  new ScoreInputView(getContext());
            board.setOnClickListener(v -> {
                Log.d("VIEWX", "I AM CLICKED - OLD DATA");
                currentBoard = board;
                calculateAll(layoutCont);
            });
            board.setRecordId(allPractices.getInt(0));
            // Serial numbers start blank and calculateAll fills them in.
            board.setSrNo("");
            // Stored values decode to labels, so a row of 11, 9, -1, -1, -1, -1 shows X, 9 and
            // four empty cells; starting from cell 1, the index scan below then stops at cell 3.
            board.setValue(1, parseToString(allPractices.getInt(2), ""));
            board.setValue(2, parseToString(allPractices.getInt(3), ""));
            board.setValue(3, parseToString(allPractices.getInt(4), ""));
            board.setValue(4, parseToString(allPractices.getInt(5), ""));
            board.setValue(5, parseToString(allPractices.getInt(6), ""));
            board.setValue(6, parseToString(allPractices.getInt(7), ""));
            // Score buttons resume at the board's first empty cell (columns 2 to 7 hold cells 1 to 6).
            while (board.currentIndex <= 6 && allPractices.getInt(board.currentIndex + 1) != -1) board.currentIndex++;
            layoutCont.addView(board);
            currentBoard = board;
            // calculateAll runs once per loaded row, so each reload also rewrites each loaded
            // board's row and hands off an upload for each one.
            calculateAll(layoutCont);
        }
        // The cursor is closed only after the loop, and the scroll then brings the last board into
        // view.
        allPractices.close();
        scrollDown();
    }
}
