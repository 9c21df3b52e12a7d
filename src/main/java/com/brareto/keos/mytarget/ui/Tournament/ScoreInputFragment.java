/*
 * Records the arrow scores of one tournament round as a stack of ScoreInputView boards, with one
 * database row per board, and keeps running totals on screen. onCreate reads the participant,
 * round and target face from the host activity's intent. onCreateView then either restores the
 * round's saved rows or inserts a fresh empty row, and wires the Next button and the score
 * buttons. Every score entry goes through calculateAll, which renumbers the boards, recomputes
 * subtotals, hits, X and 10 counts and the average, writes the current board back to its row and
 * asks SyncService to upload. The shared field currentBoard decides which board and row receive
 * input.
 */
package com.brareto.keos.mytarget.ui.Tournament;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.brareto.keos.mytarget.MyApplication;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;
import com.brareto.keos.mytarget.helper.SyncService;
import com.brareto.md.scoreview.ScoreInputView;

import java.util.ArrayList;
import java.util.List;

public class ScoreInputFragment extends Fragment {

  /**
   * Bundle key under which newInstance stores the tab index that onCreate reads back.
   */
  private static final String ARG_SECTION_NUMBER = "section_number";

  ViewGroup layoutCont;
  ScrollView scrollView;
  TextView ScoreTotal;
  TextView HitsView;
  TextView TenTextView;
  TextView XTextView;

  TextView AverageTextView;

  /**
   * Score buttons; bt0 enters a miss ("M") rather than the digit 0.
   */
  Button  btx,bt10,bt9,bt8,bt7,bt6,bt5,bt4,bt3,bt2,bt1,bt0;

  /**
   * Board that the score buttons write into and whose row calculateAll saves; it stays null until
   * a board is created or restored.
   */
  ScoreInputView currentBoard;
  DBHelper mydb;
  /**
   * pid and currentRound select this round's database rows; btids holds the drawable resource id
   * of the chosen target face, which onCreateView compares to decide which score buttons show.
   */
  int pid,currentRound,btids,id;
  /**
   * Boards found under layoutCont by the last calculateAll; this stays null until calculateAll
   * first runs, which the Next handler checks.
   */
  List<ScoreInputView> list;

  /**
   * Puts the tab index in the arguments bundle, so the framework keeps it when it recreates the
   * fragment.
   */
  public static ScoreInputFragment newInstance(int index) {
    ScoreInputFragment fragment = new ScoreInputFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(ARG_SECTION_NUMBER, index);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PageViewModel pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
    // Falls back to 2 when no arguments were set, the same index SectionsPagerAdapter passes for
    // this tab.
    int index = 2;
    if (getArguments() != null) {
      index = getArguments().getInt(ARG_SECTION_NUMBER);
    }
    pageViewModel.setIndex(index);

    // The extras default to 0 for button, pid and id, and to round 1, when the activity was
    // started without them.
    btids =  getActivity().getIntent().getIntExtra("button" , 0);
    pid =  getActivity().getIntent().getIntExtra("pid" , 0);
    currentRound =  getActivity().getIntent().getIntExtra("currentRound" , 1);
    id =  getActivity().getIntent().getIntExtra("id" , 0);
    Log.d("GIVEN ROUNDS",String.valueOf(currentRound));
  }



  @Override
  public View onCreateView(
          @NonNull LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {

    final View root = inflater.inflate(R.layout.fragment_input, container, false);

    layoutCont = root.findViewById(R.id.practiceLayout);
    scrollView = root.findViewById(R.id.scrollView2);

    ScoreTotal = root.findViewById(R.id.score);
    HitsView = root.findViewById(R.id.hits);
    XTextView = root.findViewById(R.id.x10);
    TenTextView = root.findViewById(R.id.s10);
    AverageTextView = root.findViewById(R.id.avrage);

    btx = root.findViewById(R.id.btx);
    bt10 = root.findViewById(R.id.bt10);
    bt9 = root.findViewById(R.id.bt9);
    bt8 = root.findViewById(R.id.bt8);
    bt7= root.findViewById(R.id.bt7);
    bt6 = root.findViewById(R.id.bt6);
    bt5= root.findViewById(R.id.bt5);
    bt4 = root.findViewById(R.id.bt4);
    bt3= root.findViewById(R.id.bt3);
    bt2 = root.findViewById(R.id.bt2);
    bt1= root.findViewById(R.id.bt1);
    bt0= root.findViewById(R.id.bt0);

    // SRC_IN tints each button background with a solid colour but keeps its shape: X, 10 and 9
    // yellow, 8 and 7 red, 6 and 5 blue, 4 and 3 black, and 2, 1 and M smoke white.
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

    // Shows only the values the chosen face can score. For example, wa5ring hides 1 to 5, leaving
    // M and 6 to X, and wa6ring hides 1 to 4. Any other face, including the default 0, shows every
    // button.
    if(btids == R.drawable.wa6ring){
      bt0.setVisibility(View.VISIBLE);
      bt1.setVisibility(View.GONE);
      bt2.setVisibility(View.GONE);
      bt3.setVisibility(View.GONE);
      bt4.setVisibility(View.GONE);
      bt5.setVisibility(View.VISIBLE);
      bt6.setVisibility(View.VISIBLE);
    }else if(btids == R.drawable.wa5ring){
      bt0.setVisibility(View.VISIBLE);
      bt1.setVisibility(View.GONE);
      bt2.setVisibility(View.GONE);
      bt3.setVisibility(View.GONE);
      bt4.setVisibility(View.GONE);
      bt5.setVisibility(View.GONE);
      bt6.setVisibility(View.VISIBLE);
    }else{
      bt0.setVisibility(View.VISIBLE);
      bt1.setVisibility(View.VISIBLE);
      bt2.setVisibility(View.VISIBLE);
      bt3.setVisibility(View.VISIBLE);
      bt4.setVisibility(View.VISIBLE);
      bt5.setVisibility(View.VISIBLE);
      bt6.setVisibility(View.VISIBLE);
    }


    mydb = new DBHelper(getContext());


    // A round with no saved rows starts with one empty board; otherwise each saved row is rebuilt
    // as a board.
    if (!getRound()) {
      ScoreInputView view = new ScoreInputView(getContext());
      view.currentIndex = 1;
      // Tapping this board only makes it current; the highlight and totals refresh on the next
      // calculateAll.
      view.setOnClickListener(view12 -> {
        Log.d("VIEWX","I AM CLICKED");
        currentBoard = view;
      });
      layoutCont.addView(view);
      currentBoard = view;

      // The six cells are stored as -1, the value that parseToString maps back to an empty cell.
      // The new row's id is then read from column 0 of the last row returned by
      // getLastTournamentRecordID and kept on the board, so later saves can find the row.
      mydb.insertTournamentDetails(pid,-1,-1,-1,-1,-1,-1,view.getSrNo(),currentRound,1);
      Cursor cursor = mydb.getLastTournamentRecordID();
      cursor.moveToLast();
      int id = cursor.getInt(0);
      cursor.close();
      currentBoard.setRecordId(id);
      Log.d("DB", "new INSERTED");
    } else {
      getOldData();
    }








    // Next adds a board only while fewer than six boards exist and the current one reports itself
    // completed, so Next never grows the round past six boards. Each new board gets its own empty
    // row and becomes current.
    root.findViewById(R.id.next).setOnClickListener(v -> {
      // No score entered yet, so no board can be completed
      if (list == null) {
        return;
      }
      Log.d("CURRENT_LIST",String.valueOf(list.size()));

      if (list.size() < 6 && currentBoard.isCompleted()) {
        ScoreInputView view = new ScoreInputView(getContext());
        view.currentIndex = 1;
        view.setOnClickListener(view1 -> {
          Log.d("VIEWX", "I AM CLICKED");
          currentBoard = view;
          calculateAll(layoutCont);
        });
        layoutCont.addView(view);
        currentBoard = view;

        mydb.insertTournamentDetails(pid, -1, -1, -1, -1, -1, -1, view.getSrNo(), currentRound, 1);
        Cursor cursor = mydb.getLastTournamentRecordID();
        cursor.moveToLast();
        int id = cursor.getInt(0);
        cursor.close();
        currentBoard.setRecordId(id);
        Log.d("DB", "next new INSERTED");
        scrollDown();
      }
    });



    // Each score button takes the same steps: write its value into the current board at
    // currentIndex, advance currentIndex when checkUserClick allows, then recompute and save
    // through calculateAll. With no current board, a toast asks the user to select one.
    root.findViewById(R.id.bt0).setOnClickListener(v -> {
      if (currentBoard != null) {
        // M is a miss: calculateAll still counts it as a hit because the cell is not empty, and
        // parseFakeX stores it as 0.
        currentBoard.setValue(currentBoard.currentIndex, "M");
        if (currentBoard.checkUserClick()) {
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
        if (currentBoard.checkUserClick()) {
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
        if (currentBoard.checkUserClick()) {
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
        if (currentBoard.checkUserClick()) {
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
        if (currentBoard.checkUserClick()) {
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
        if (currentBoard.checkUserClick()) {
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
        if (currentBoard.checkUserClick()) {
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
        if (currentBoard.checkUserClick()) {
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
        if (currentBoard.checkUserClick()) {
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
        if (currentBoard.checkUserClick()) {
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
        if (currentBoard.checkUserClick()) {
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
        if (currentBoard.checkUserClick()) {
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
   * Recomputes every board in layout order, then saves only the current board. For example, with
   * two boards totalling 50 and 48, the serial numbers become 1 and 2, the subtotals 50 and 98,
   * and the header total shows 98.
   */
  private void calculateAll(ViewGroup parent) {
    list = getAllChildElements(parent);
    if (list != null) {

      int score = 0, id = 1, hits = 0, xTens = 0, tens = 0;

      for (ScoreInputView sIV : list) {
        sIV.setSrNo(String.valueOf(id));
        id += 1;
        score = score + sIV.getTotal();
        sIV.setSubTotal(String.valueOf(score));

        // The six cells of a board. Each non-empty cell, M included, counts as a hit, and X and 10
        // are counted separately, so an X does not count as a 10.
        List<TextView> ss = new ArrayList<>();
        ss.add(sIV.getTxt1());
        ss.add(sIV.getTxt2());
        ss.add(sIV.getTxt3());
        ss.add(sIV.getTxt4());
        ss.add(sIV.getTxt5());
        ss.add(sIV.getTxt6());

        for (TextView t : ss) {
          if (!t.getText().equals("")) {
            hits += 1;
          }
          if (t.getText().equals("X")) {
            xTens += 1;
          }
          if (t.getText().equals("10")) {
            tens += 1;
          }

        }
        // Set inside the loop from running counts, so after the last board they show the totals
        // for the whole round.
        HitsView.setText(String.valueOf(hits));
        XTextView.setText(String.valueOf(xTens));
        TenTextView.setText(String.valueOf(tens));

        if (sIV == currentBoard) {
          currentBoard.Selected();
        } else {
          sIV.ResetSelected();
        }
      }

      ScoreTotal.setText(String.valueOf(score));
      try {
        // Example: a score of 57 over 6 hits gives 9.50. With zero hits the average shows 0.00.
        double average = Double.parseDouble(String.valueOf(ScoreTotal.getText())) / Math.max(hits, 1);
        AverageTextView.setText(String.format("%.2f", average));
      } catch (Exception e) {
        Log.d("UPDATED", "AVERAGE ERROR");
      }



    }


    // Writes the current board's six cells, converted by parseFakeX so an empty cell becomes -1,
    // together with its new serial number and the round, to the row found by getID. Any failure,
    // such as having no current board, is only logged.
    try{
      mydb.updateTournamentDetailsWithoutDots(getID(),
              parseFakeX(String.valueOf(currentBoard.getV1()),-1),
              parseFakeX(String.valueOf(currentBoard.getV2()),-1),
              parseFakeX(String.valueOf(currentBoard.getV3()),-1),
              parseFakeX(String.valueOf(currentBoard.getV4()),-1),
              parseFakeX(String.valueOf(currentBoard.getV5()),-1),
              parseFakeX(String.valueOf(currentBoard.getV6()),-1),currentBoard.getSrNo(),currentRound,1);
      Log.d("UPDATED","UPDATED"+getID());
    }catch (Exception e) {
      Log.d("UPDATED","UPDATED"+ e);
    }



    // Requests an upload through SyncService after every save, passing an empty intent.
    Intent service = new Intent();
    SyncService.uploadTournamentDetails(MyApplication.getAppContext(),SyncService.class, 1000, service);
  }


  /**
   * Collects the direct children that are ScoreInputViews, in on-screen order, and skips any other
   * child. A null parent yields null, which calculateAll checks.
   */
  public List<ScoreInputView> getAllChildElements(ViewGroup parent) {
    if (parent == null) {
      return null;
    }
    int children = parent.getChildCount();
    List<ScoreInputView> childrenList = new ArrayList<>();
    for (int i = 0; i < children; ++i) {
      View view = parent.getChildAt(i);
      if (view instanceof ScoreInputView) {
        childrenList.add((ScoreInputView) view);
      }
    }
    return childrenList;
  }


  /**
   * Rebuilds one board per saved row of this participant and round, in cursor order; column 0 is
   * the record id and columns 2 to 7 hold the six cells. Each board is made current and passed
   * through calculateAll as it is added. As a result the last row ends up current, and every
   * restored row is written back and a sync requested for it.
   */
  public void getOldData(){
    Cursor data = mydb.getTournamentRecordsOfRounds(pid,currentRound);
    while (data.moveToNext()){
      Log.d("OLD_DATA", String.valueOf(data.getInt(0)));
      ScoreInputView view = new ScoreInputView(getContext());
      view.setOnClickListener(view12 -> {
        Log.d("VIEWX","I AM CLICKED - OLD DATA");
        currentBoard = view;
        calculateAll(layoutCont);
      });
      view.setRecordId(data.getInt(0));
      view.setSrNo("");
      view.setValue(1,parseToString(data.getInt(2),""));
      view.setValue(2,parseToString(data.getInt(3),""));
      view.setValue(3,parseToString(data.getInt(4),""));
      view.setValue(4,parseToString(data.getInt(5),""));
      view.setValue(5,parseToString(data.getInt(6),""));
      view.setValue(6,parseToString(data.getInt(7),""));
      // Score buttons resume at the row's first empty cell (columns 2 to 7 hold cells 1 to 6).
      while (view.currentIndex <= 6 && data.getInt(view.currentIndex + 1) != -1) view.currentIndex++;

      layoutCont.addView(view);

      currentBoard = view;
      calculateAll(layoutCont);
    }
    data.close();
    scrollDown();
  }


  /**
   * Converts a displayed cell to its stored number: X is 11, M is 0 and digits parse as they are.
   * Anything that does not parse gives defaultValue, so "9" gives 9 and "" gives -1 with the
   * default the callers pass.
   */
  public static int parseFakeX(String strValue, int defaultValue) {
    int sValue;
    try{
      if(strValue.equals("X")){
        sValue = 11;
      }else if(strValue.equals("M")){
        sValue = 0;
      }
      else{
        sValue = Integer.parseInt(strValue);
      }
    }
    catch (NumberFormatException e) {
      sValue = defaultValue;
    }
    return sValue;
  }



  /**
   * Reverses parseFakeX when reading rows: 11 shows X, 0 shows M, -1 shows an empty cell and any
   * other number shows its digits. So parseToString(parseFakeX(s, -1), "") returns s for X, M, an
   * empty cell and 1 to 10.
   */
  public static String parseToString(int number, String defaultValue) {
    String genrateValue;
    try{
      if(number == 11){
        genrateValue = "X";
      }else if(number == 0){
        genrateValue = "M";
      }else if(number == -1){
        genrateValue = "";
      } else{
        genrateValue = String.valueOf(number);
      }
    }
    catch (NumberFormatException e) {
      genrateValue = defaultValue;
    }
    return genrateValue;
  }


  /**
   * Looks up the current board's row by its record id and returns that row's first column, or 0
   * when no row matches. Try-with-resources closes the cursor.
   */
  public int getID(){
    try (Cursor cursor =   mydb.getTRecordFromID(currentBoard.getRecordId())) {
      if(cursor.moveToFirst()){
        Log.d("CURRENT ID", String.valueOf(cursor.getInt(0)));
        return cursor.getInt(0);
      }return 0;
    }
  }

  /**
   * True when at least one row exists for this participant and round; onCreateView uses it to
   * choose between restoring and inserting.
   */
  public boolean getRound(){
    try (Cursor cursor =  mydb.getCurrentRoundOfTID(pid,currentRound)) {
      return cursor != null && cursor.moveToFirst();
    }
  }

  /**
   * Posting the scroll lets it run after a board that was just added has been laid out, so the
   * scroll reaches that board.
   */
  private void scrollDown()
  {
    scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
  }

}
