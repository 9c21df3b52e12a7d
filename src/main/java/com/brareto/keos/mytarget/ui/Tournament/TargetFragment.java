/*
 * Runs a score-entry page for one tournament round: six scores per set, each with an optional tap
 * position, saved to a database row found by pid, set and round. onCreate reads pid, round and
 * target type from the host activity's intent. onCreateView either inserts an empty row for a new
 * set or reloads the latest set, then builds one of three target views. Each tap on the target
 * fills the next of six boxes, saves it through updateDots and update, and redraws every dot of
 * the round with RefreshDots. update recolours the boxes and calls calculateAll, which totals the
 * round and the set and queues an upload. The next button opens a new set row once all six boxes
 * are filled.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.brareto.keos.mytarget.MyApplication;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;
import com.brareto.keos.mytarget.helper.SyncService;
import com.brareto.keos.mytarget.models.DotsPosition;
import com.brareto.md.scoreview.TargetView;
import com.brareto.md.scoreview.TargetView_R5;
import com.brareto.md.scoreview.TargetView_R6;
import com.otaliastudios.zoom.ZoomLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields survive a detach/attach cycle, because the same instance is reused. So currentSet,
 * currentIndex and the dot lists carry over when setUserVisibleHint rebuilds the view.
 */
public class TargetFragment extends Fragment {

    /**
     * textHits shows the whole round and ends shows the current set, both as "score/max" written
     * by calculateAll.
     */
    TextView textHits, ends;
    /**
     * Six score boxes. Index 0 holds slot 1 and index 5 holds slot 6, so box i matches
     * currentIndex i+1.
     */
    private TextView[] currentScoreText;

    /**
     * Bundle key under which newInstance stores the page index that onCreate reads back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Created in onCreateView, so every method that touches the database assumes onCreateView has
     * already run.
     */
    DBHelper mydb;

    /**
     * Read from the intent's "pid" extra, which defaults to 0 if missing. Every query and insert
     * in this class is scoped by it.
     */
    int pid = 0;
    /**
     * Starts at 0 but onCreate replaces it with the intent's "currentRound" extra, which defaults
     * to 1.
     */
    int currentRound = 0;
    /**
     * 1 builds TargetView, 2 builds TargetView_R6 and 3 builds TargetView_R5. Any other value adds
     * no target view, and then only the box listeners and the next button are wired.
     */
    int selectedTargetType = 1;
    /**
     * The set being scored. getSets sets it to the stored value when an existing set is reopened,
     * and getSetsForInsert sets it to one past that value when a new row is inserted. getID
     * depends on it to find the row to update.
     */
    int currentSet = 1;
    /**
     * One-based slot that the next target tap fills. It becomes 7 after the sixth slot, so later
     * taps match no branch. Tapping a box or pressing next resets it.
     */
    int currentIndex = 1;
    ZoomLayout zoomLayout;
    Button button;
    int btids;

    /**
     * Dot positions, one list per slot. Each list holds one entry per set row of the current
     * round, and getOldData and RefreshDots rebuild them from columns 11..22.
     */
    List<DotsPosition> S1_LIST = new ArrayList<>();
    List<DotsPosition> S2_LIST = new ArrayList<>();
    List<DotsPosition> S3_LIST = new ArrayList<>();
    List<DotsPosition> S4_LIST = new ArrayList<>();
    List<DotsPosition> S5_LIST = new ArrayList<>();
    List<DotsPosition> S6_LIST = new ArrayList<>();

    /**
     * A public no-argument constructor lets the framework recreate the fragment. Arguments go
     * through newInstance instead.
     */
    public TargetFragment() {
    }

    /**
     * Puts the index into the argument bundle, so it survives recreation and onCreate can read it
     * again.
     */
    public static TargetFragment newInstance(int index) {
        TargetFragment fragment = new TargetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so each page keeps its own PageViewModel.
        PageViewModel pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        // Page index 1 is used when the fragment was created without arguments.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }

        // requireActivity throws if the fragment is not attached. The catch then leaves pid,
        // currentRound and selectedTargetType at their field defaults.
        try {
            pid = requireActivity().getIntent().getIntExtra("pid",0);
            currentRound = requireActivity().getIntent().getIntExtra("currentRound",1);
            btids = getActivity().getIntent().getIntExtra("button", 0);
            selectedTargetType = requireActivity().getIntent().getIntExtra("selectedTargetType", 1);
            Log.d("ERROR", "FACE NOT FOUND" + pid);
        } catch (Exception e1) {
            Log.d("ERROR", "FACE NOT FOUND");
        }
        // Passes the page index to the view model after the intent values are read.
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        // A fresh DBHelper is built on every view creation, including each rebuild triggered by
        // setUserVisibleHint.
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

        // getRound looks for a row matching the current pid, round and set. If none exists,
        // getSetsForInsert moves currentSet past the stored set number and a row is inserted whose
        // six scores are -1, which parseToString shows as empty. Otherwise the latest set is
        // reloaded into the boxes.
        if (!getRound()) {
            currentSet = getSetsForInsert();
            mydb.insertTournamentDetails(pid, -1, -1, -1, -1, -1, -1,currentSet,currentRound,1);
            Log.d("DB", "new INSERTED");
        } else {
            getOldData();
        }

        // Only one of the three branches runs. Each one builds its view type, wires the same
        // slot-advancing callback and draws the saved dots.
        if (selectedTargetType==1)
        {
            // The view is created here and added to zoomLayout only after its listener and saved
            // dots are set up.
            TargetView view = new TargetView(requireContext());
            // Callback for one scored tap. score is the score text to display, and newX is -1
            // when the tap carries no position. Order matters here. setText must come before
            // update(), because update() reads the boxes back from the screen. updateDots() must
            // run while currentIndex still names the slot being scored, so the dot lands in that
            // slot's columns. RefreshDots() runs last so it redraws what update() just stored.
            view.setDataListener((score, newX, newY) -> {

                if (currentIndex == 1) {
                    currentScoreText[0].setText(score);
                    // -1 means the score came without a position, so the stored dot for this slot
                    // is left as it was.
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    // Moves on to the next slot only after the current one is saved. The tap after
                    // this one therefore fills box 2.
                    currentIndex = 2;
                    RefreshDots(view);
                } else if (currentIndex == 2) {
                    currentScoreText[1].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 3;
                    RefreshDots(view);
                } else if (currentIndex == 3) {
                    currentScoreText[2].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 4;
                    RefreshDots(view);
                } else if (currentIndex == 4) {
                    currentScoreText[3].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 5;
                    RefreshDots(view);
                } else if (currentIndex == 5) {
                    currentScoreText[4].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 6;
                    RefreshDots(view);
                } else if (currentIndex == 6) {
                    currentScoreText[5].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    // The next button appears once the sixth score is in. currentIndex 7 makes
                    // later taps fall through every branch, so they only log.
                    button.setVisibility(View.VISIBLE);
                    currentIndex = 7;
                    RefreshDots(view);
                } else if (currentIndex < 6) {
                    currentScoreText[currentIndex].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    button.setVisibility(View.VISIBLE);
                    currentIndex = 6;
                    RefreshDots(view);
                }

                Log.d("TEMP_X_DOTS", newX + " AND " + newY);
            });

            // The lists hold dots only if getOldData ran on this pass or earlier in this instance.
            // On the insert path they keep whatever was last loaded, and they are empty the first
            // time.
            for (DotsPosition dotsPosition : S1_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                view.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S2_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                view.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S3_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                view.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S4_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                view.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S5_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                view.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S6_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                view.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }

            // The target goes inside the zoom container, so it can be enlarged for precise taps.
            zoomLayout.addView(view);
        }
        // Same flow as type 1 but with TargetView_R6. RefreshDots has an overload that takes this
        // exact type.
        if (selectedTargetType==2)
        {
            final TargetView_R6 r6 = new TargetView_R6(requireContext());
            // Same slot order and save sequence as the type 1 callback: set the box text, save the
            // dot, call update(), advance, then redraw.
            r6.setDataListener((score, newX, newY) -> {

                if (currentIndex == 1) {
                    currentScoreText[0].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 2;
                    RefreshDots(r6);
                } else if (currentIndex == 2) {
                    currentScoreText[1].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 3;
                    RefreshDots(r6);
                } else if (currentIndex == 3) {
                    currentScoreText[2].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 4;
                    RefreshDots(r6);
                } else if (currentIndex == 4) {
                    currentScoreText[3].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 5;
                    RefreshDots(r6);
                } else if (currentIndex == 5) {
                    currentScoreText[4].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 6;
                    RefreshDots(r6);
                } else if (currentIndex == 6) {
                    currentScoreText[5].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    button.setVisibility(View.VISIBLE);
                    currentIndex = 7;
                    RefreshDots(r6);
                } else if (currentIndex < 6) {
                    currentScoreText[currentIndex].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    button.setVisibility(View.VISIBLE);
                    currentIndex = 6;
                    RefreshDots(r6);
                }

                Log.d("TEMP_X_DOTS", newX + " AND " + newY);
            });

            for (DotsPosition dotsPosition : S1_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                r6.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S2_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                r6.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S3_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                r6.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S4_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                r6.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S5_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                r6.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S6_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                r6.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            zoomLayout.addView(r6);
        }
        // Same flow again with TargetView_R5 and its own RefreshDots overload.
        if (selectedTargetType==3)
        {
            final TargetView_R5 r5 = new TargetView_R5(requireContext());
            // Each tap fills box currentIndex, saves it, advances the slot and redraws the round's
            // dots.
            r5.setDataListener((score, newX, newY) -> {

                if (currentIndex == 1) {
                    currentScoreText[0].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 2;
                    RefreshDots(r5);
                } else if (currentIndex == 2) {
                    currentScoreText[1].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 3;
                    RefreshDots(r5);
                } else if (currentIndex == 3) {
                    currentScoreText[2].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 4;
                    RefreshDots(r5);
                } else if (currentIndex == 4) {
                    currentScoreText[3].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 5;
                    RefreshDots(r5);
                } else if (currentIndex == 5) {
                    currentScoreText[4].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    currentIndex = 6;
                    RefreshDots(r5);
                } else if (currentIndex == 6) {
                    currentScoreText[5].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    button.setVisibility(View.VISIBLE);
                    currentIndex = 7;
                    RefreshDots(r5);
                } else if (currentIndex < 6) {
                    currentScoreText[currentIndex].setText(score);
                    if(newX!=-1) {
                        updateDots(newX, newY);
                    }
                    update();
                    button.setVisibility(View.VISIBLE);
                    currentIndex = 6;
                    RefreshDots(r5);
                }

                Log.d("TEMP_X_DOTS", newX + " AND " + newY);
            });

            for (DotsPosition dotsPosition : S1_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                r5.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S2_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                r5.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S3_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                r5.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S4_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                r5.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S5_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                r5.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            for (DotsPosition dotsPosition : S6_LIST) {
                Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
                r5.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
            }
            zoomLayout.addView(r5);
        }


        // Tapping a box points currentIndex at that slot, so the next target tap overwrites it.
        // The green tint marks the chosen box until update recolours it by score. A box that is
        // still empty keeps the green.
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

        // A new set can only start when all six boxes hold text.
        button.setOnClickListener(view -> {
            if(!currentScoreText[0].getText().equals("")&&
                    !currentScoreText[1].getText().equals("")&&
                    !currentScoreText[2].getText().equals("")&&
                    !currentScoreText[3].getText().equals("")&&
                    !currentScoreText[4].getText().equals("")&&
                    !currentScoreText[5].getText().equals("")) {
                // getSetsForInsert moves currentSet to one past the stored set number before the
                // insert. For example, a stored 5 becomes 6, and after that this check fails and
                // presses only log.
                if(currentSet<6) {
                    mydb.insertTournamentDetails(pid, -1, -1, -1, -1, -1, -1, getSetsForInsert(), currentRound, 1);
                    // Clears text and tint so the new row starts blank on screen.
                    for (TextView textView : currentScoreText) {
                        textView.setText("");
                        textView.getBackground().setColorFilter(null);
                    }
                    // Back to slot 1 for the new set. Later updates go to the new row, because
                    // getID now uses the changed currentSet.
                    currentIndex=1;
                }
                else
                {
                    Log.d("msg","Maximum Rounds Reached.");
                }
            }
            else
            {
                // Shown when at least one of the six boxes is still empty.
                Toast.makeText(getContext(), "please enter the all value", Toast.LENGTH_SHORT).show();
            }
        });

        return root;
    }

    /**
     * Loads the latest set's scores into the boxes, works out the next slot to fill, reloads the
     * round's dots, colours the boxes and refreshes the totals.
     */
    public void getOldData() {
        // Uses the stored set number without incrementing it, so the existing last set is
        // reopened, not a new one.
        currentSet = getSets();
        Cursor getRecords = mydb.getTournamentDetailsFromSets(pid, currentSet, currentRound);
        // If the cursor is empty, the getInt calls below throw. The catch then leaves the boxes as
        // they were.
        getRecords.moveToNext();
        try {
            // Columns 2..7 hold the six slot scores. For example, 11 shows "X", 0 shows "M" and -1
            // shows an empty box.
            currentScoreText[0].setText(parseToString(getRecords.getInt(2), ""));
            currentScoreText[1].setText(parseToString(getRecords.getInt(3), ""));
            currentScoreText[2].setText(parseToString(getRecords.getInt(4), ""));
            currentScoreText[3].setText(parseToString(getRecords.getInt(5), ""));
            currentScoreText[4].setText(parseToString(getRecords.getInt(6), ""));
            currentScoreText[5].setText(parseToString(getRecords.getInt(7), ""));
        } catch (Exception w) {

        }
        getRecords.close();
        // Starts at slot 1 and counts filled boxes. Three filled boxes give currentIndex 4, so the
        // next tap fills box 4.
        currentIndex = 1;
        for (TextView textView : currentScoreText) {
            if (!textView.getText().equals("")) {
                currentIndex++;
            }
        }

        // Columns 11..22 hold six x/y pairs, one per arrow slot: 11/12 for slot 1 up to 21/22 for
        // slot 6. One row is read per set of the round.
        // A rebuilt view keeps this fragment's lists, so they are emptied before the reload.
        S1_LIST.clear();
        S2_LIST.clear();
        S3_LIST.clear();
        S4_LIST.clear();
        S5_LIST.clear();
        S6_LIST.clear();
        // try-with-resources closes the cursor after every set row of the round has been read.
        try (Cursor OtherRecords = mydb.getTournamentDetailsAllSetsSingleRound(pid, currentRound)) {
            while (OtherRecords.moveToNext()) {
                S1_LIST.add(new DotsPosition(OtherRecords.getFloat(11), OtherRecords.getFloat(12)));
                S2_LIST.add(new DotsPosition(OtherRecords.getFloat(13), OtherRecords.getFloat(14)));
                S3_LIST.add(new DotsPosition(OtherRecords.getFloat(15), OtherRecords.getFloat(16)));
                S4_LIST.add(new DotsPosition(OtherRecords.getFloat(17), OtherRecords.getFloat(18)));
                S5_LIST.add(new DotsPosition(OtherRecords.getFloat(19), OtherRecords.getFloat(20)));
                S6_LIST.add(new DotsPosition(OtherRecords.getFloat(21), OtherRecords.getFloat(22)));
            }
        }

        // Colours each box by score band. X, 10 and 9 get yellow with black text; 8 and 7 red; 6
        // and 5 blue; 4 and 3 black, these three with white text; 2, 1 and M white with black
        // text. An empty box keeps its current tint.
        for (TextView textView : currentScoreText) {
            if (textView.getText().equals("X") || textView.getText().equals("10") || textView.getText().equals("9")) {
                textView.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorYellow), PorterDuff.Mode.SRC_IN));
                textView.setTextColor(getResources().getColor(R.color.black));
            }

            if (textView.getText().equals("8") || textView.getText().equals("7")) {
                textView.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorRed), PorterDuff.Mode.SRC_IN));
                textView.setTextColor(getResources().getColor(R.color.white));
            }
            if (textView.getText().equals("6") || textView.getText().equals("5")) {
                textView.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlue), PorterDuff.Mode.SRC_IN));
                textView.setTextColor(getResources().getColor(R.color.white));
            }
            if (textView.getText().equals("4") || textView.getText().equals("3")) {
                textView.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));
                textView.setTextColor(getResources().getColor(R.color.white));
            }
            if (textView.getText().equals("2") || textView.getText().equals("1") || textView.getText().equals("M")) {
                textView.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                textView.setTextColor(getResources().getColor(R.color.black));
            }
        }
        // Runs after the boxes are filled, so the round and set totals match what was loaded.
        calculateAll();
    }


    /**
     * Each time the page becomes visible, detaching and reattaching the fragment runs onCreateView
     * again. That re-reads the database and rebuilds the target view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getFragmentManager()
                    .beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();
            Log.d("IsRefresh", "Yes");
        }
    }

    /**
     * Sums every row of the round into textHits and the current set's rows into ends. Each row
     * adds its scores through parseIntToInt and 10 per filled slot as the maximum. A row of X, 9,
     * M, -1, -1, -1 gives 10+9+0 = 19 out of 3*10 = 30, shown as "19/30".
     */
    private void calculateAll() {

        Cursor sethits = mydb.getTournamentRecordsOfRoundsFromSets(pid, currentSet,currentRound);
        Cursor round = mydb.getTournamentRecordsOfRounds(pid, currentRound);
        int totalScore = 0;
        int totalH = 0;
        // If the round has no rows, textHits keeps its previous text.
        if (round.moveToFirst()) {
            do {
                totalScore += parseIntToInt(round.getInt(2)) + parseIntToInt(round.getInt(3)) + parseIntToInt(round.getInt(4)) + parseIntToInt(round.getInt(5)) + parseIntToInt(round.getInt(6)) + parseIntToInt(round.getInt(7));
                totalH += (parseHits(round.getInt(2)) + parseHits(round.getInt(3)) + parseHits(round.getInt(4)) + parseHits(round.getInt(5)) + parseHits(round.getInt(6)) + parseHits(round.getInt(7))) * 10;
                Log.d("CURRENT HITS", totalScore + "/" + totalH);
            } while (round.moveToNext());
            textHits.setText(totalScore + "/" + totalH);
        }
        totalScore = 0;
        totalH = 0;
        // ends is rewritten on every row, so it ends up showing the running total over all rows of
        // the set.
        if (sethits.moveToFirst()) {
            do {
                totalScore += parseIntToInt(sethits.getInt(2)) + parseIntToInt(sethits.getInt(3)) + parseIntToInt(sethits.getInt(4)) + parseIntToInt(sethits.getInt(5)) + parseIntToInt(sethits.getInt(6)) + parseIntToInt(sethits.getInt(7));
                totalH += (parseHits(sethits.getInt(2)) + parseHits(sethits.getInt(3)) + parseHits(sethits.getInt(4)) + parseHits(sethits.getInt(5)) + parseHits(sethits.getInt(6)) + parseHits(sethits.getInt(7))) * 10;
                Log.d("CURRENT HITS", totalScore + "/" + totalH);
                ends.setText(totalScore + "/" + totalH);
            } while (sethits.moveToNext());
        }
        // Both cursors are closed by hand here, because they are not opened in try-with-resources.
        sethits.close();
        round.close();
        // Each recalculation, and so each saved score, also asks SyncService to upload the
        // tournament details.
        Intent st = new Intent();
        SyncService.uploadTournamentDetails(MyApplication.getAppContext(), SyncService.class, 1000, st);
    }

    /**
     * Saves a tap position into the dot columns of slot currentIndex in the row returned by getID.
     * It must run before currentIndex advances. Any index outside 1..6, such as 7, writes nothing
     * and only logs.
     */
    public void updateDots(float x, float y) {
        switch (currentIndex) {
            case 1:
                mydb.updateTournamentDots_S1(getID(), x, y);
                break;
            case 2:
                mydb.updateTournamentDots_S2(getID(), x, y);
                break;
            case 3:
                mydb.updateTournamentDots_S3(getID(), x, y);
                break;
            case 4:
                mydb.updateTournamentDots_S4(getID(), x, y);
                break;
            case 5:
                mydb.updateTournamentDots_S5(getID(), x, y);
                break;
            case 6:
                mydb.updateTournamentDots_S6(getID(), x, y);
                break;
            default:
                Log.d("DOTS_UPDATED", "UPDATED FOR"+getID()+" <<ID | POS>> "+ currentIndex);
                break;
        }
        Log.d("UPDATED", "UPDATED " + getID());
    }

    /**
     * Reads all six boxes back from the screen and writes them to this set's row. "X" is stored as
     * 11, "M" as 0 and an empty box as -1 through parseFakeX's fallback. Tap positions are written
     * separately by updateDots.
     */
    public void update() {
        mydb.updateTournamentDetailsWithoutDots(getID(),
                parseFakeX(currentScoreText[0].getText().toString(), -1),
                parseFakeX(currentScoreText[1].getText().toString(), -1),
                parseFakeX(currentScoreText[2].getText().toString(), -1),
                parseFakeX(currentScoreText[3].getText().toString(), -1),
                parseFakeX(currentScoreText[4].getText().toString(), -1),
                parseFakeX(currentScoreText[5].getText().toString(), -1), currentSet,currentRound, 1);
        Log.d("UPDATED", "UPDATED " + getID());

        // Same colour bands as in getOldData, applied after each save so the new score is tinted
        // at once.
        for (TextView textView : currentScoreText) {
            if (textView.getText().equals("X") || textView.getText().equals("10") || textView.getText().equals("9")) {
                textView.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorYellow), PorterDuff.Mode.SRC_IN));
                textView.setTextColor(getResources().getColor(R.color.black));
            }

            if (textView.getText().equals("8") || textView.getText().equals("7")) {
                textView.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorRed), PorterDuff.Mode.SRC_IN));
                textView.setTextColor(getResources().getColor(R.color.white));
            }
            if (textView.getText().equals("6") || textView.getText().equals("5")) {
                textView.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlue), PorterDuff.Mode.SRC_IN));
                textView.setTextColor(getResources().getColor(R.color.white));
            }
            if (textView.getText().equals("4") || textView.getText().equals("3")) {
                textView.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));
                textView.setTextColor(getResources().getColor(R.color.white));
            }
            if (textView.getText().equals("2") || textView.getText().equals("1") || textView.getText().equals("M")) {
                textView.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                textView.setTextColor(getResources().getColor(R.color.black));
            }}
        // Recomputes the totals from the row that was just written.
        calculateAll();
    }

    /**
     * Returns column 0 of the first row matching pid, currentSet and currentRound, or 0 when there
     * is none. The update methods then target id 0.
     */
    public int getID() {
        try (Cursor selectAllRecords = mydb.getRecFromIDTourSets(pid, currentSet,currentRound)) {
            if (selectAllRecords.moveToFirst()) {
                return selectAllRecords.getInt(0);
            }
            return 0;
        }
    }

    /**
     * true when at least one row exists for pid, currentRound and currentSet. A null cursor counts
     * as no row.
     */
    public boolean getRound() {
        try (Cursor getRecord = mydb.getCurrentRoundOfTIDSETS(pid, currentRound, currentSet )) {
            if (getRecord != null && getRecord.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reads column 0 of the set/round query and adds one: a stored 3 gives 4. The result is also
     * written to currentSet. If the cursor has no row, currentSet is returned unchanged.
     */
    public int getSetsForInsert() {
        Cursor getSet = mydb.getTIDFromSetsAndRound(pid,currentRound);
        if (getSet.moveToFirst()) {
            if (getSet.isNull(0)) {
                currentSet = 1;
            } else {
                currentSet = getSet.getInt(0);
            }
            currentSet++;
        }
        getSet.close();
        return currentSet;
    }

    /**
     * Like getSetsForInsert but without the increment, so it names the existing set to reopen. A
     * NULL value gives set 1.
     */
    public int getSets() {
        Cursor getSet = mydb.getTIDFromSetsAndRounds(pid,currentRound );
        if (getSet.moveToFirst()) {
            if (getSet.isNull(0)) {
                currentSet = 1;
            } else {
                currentSet = getSet.getInt(0);
            }

        }
        getSet.close();
        return currentSet;
    }

    // "X" is stored as 11 and "M" (miss) as 0; unparsable text yields the fallback
    public static int parseFakeX(String string, int defaultValue) {
        // A null string would throw NullPointerException, which this catch does not cover.
        // update() always passes the text of a box, so it never passes null.
        try {
            if (string.equals("X")) {
                return 11;
            }
            if (string.equals("M")) {
                return 0;
            }
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Reverse of parseFakeX for display: 11 gives "X", 0 gives "M", -1 gives "" and anything else
     * its decimal text. So "X" goes to 11 in the database and back to "X" on reload.
     */
    public static String parseToString(int num, String defaultValue) {
        try {
            if (num == 11) {
                return "X";
            }
            if (num == 0) {
                return "M";
            }
            if (num == -1) {
                return "";
            }
            return String.valueOf(num);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Reloads the dots of every set in the round from the database and draws them again on the
     * view. setReset runs first, and the lists are emptied before they are refilled.
     */
    private void RefreshDots(TargetView v) {
        S1_LIST.clear();
        S2_LIST.clear();
        S3_LIST.clear();
        S4_LIST.clear();
        S5_LIST.clear();
        S6_LIST.clear();
        v.setReset();

        // Reopens the round after the write from updateDots, so the newly stored dot is part of
        // the redraw.
        try (Cursor OtherRecords = mydb.getTournamentDetailsAllSetsSingleRound(pid, currentRound)) {
            while (OtherRecords.moveToNext()) {
                S1_LIST.add(new DotsPosition(OtherRecords.getFloat(11), OtherRecords.getFloat(12)));
                S2_LIST.add(new DotsPosition(OtherRecords.getFloat(13), OtherRecords.getFloat(14)));
                S3_LIST.add(new DotsPosition(OtherRecords.getFloat(15), OtherRecords.getFloat(16)));
                S4_LIST.add(new DotsPosition(OtherRecords.getFloat(17), OtherRecords.getFloat(18)));
                S5_LIST.add(new DotsPosition(OtherRecords.getFloat(19), OtherRecords.getFloat(20)));
                S6_LIST.add(new DotsPosition(OtherRecords.getFloat(21), OtherRecords.getFloat(22)));
            }
        }
        for (DotsPosition dotsPosition : S1_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            v.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S2_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            v.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S3_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            v.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S4_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            v.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S5_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            v.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S6_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            v.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }

    }
    /**
     * Same reload and redraw as the TargetView overload, for TargetView_R6.
     */
    private void RefreshDots(TargetView_R6 r6) {
        S1_LIST.clear();
        S2_LIST.clear();
        S3_LIST.clear();
        S4_LIST.clear();
        S5_LIST.clear();
        S6_LIST.clear();
        r6.setReset();

        try (Cursor OtherRecords = mydb.getTournamentDetailsAllSetsSingleRound(pid, currentRound)) {
            while (OtherRecords.moveToNext()) {
                S1_LIST.add(new DotsPosition(OtherRecords.getFloat(11), OtherRecords.getFloat(12)));
                S2_LIST.add(new DotsPosition(OtherRecords.getFloat(13), OtherRecords.getFloat(14)));
                S3_LIST.add(new DotsPosition(OtherRecords.getFloat(15), OtherRecords.getFloat(16)));
                S4_LIST.add(new DotsPosition(OtherRecords.getFloat(17), OtherRecords.getFloat(18)));
                S5_LIST.add(new DotsPosition(OtherRecords.getFloat(19), OtherRecords.getFloat(20)));
                S6_LIST.add(new DotsPosition(OtherRecords.getFloat(21), OtherRecords.getFloat(22)));
            }
        }
        for (DotsPosition dotsPosition : S1_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            r6.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S2_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            r6.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S3_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            r6.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S4_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            r6.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S5_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            r6.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S6_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            r6.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }

    }

    /**
     * Same reload and redraw again, for TargetView_R5.
     */
    private void RefreshDots(TargetView_R5 r5) {

        S1_LIST.clear();
        S2_LIST.clear();
        S3_LIST.clear();
        S4_LIST.clear();
        S5_LIST.clear();
        S6_LIST.clear();
        r5.setReset();

        try (Cursor OtherRecords = mydb.getTournamentDetailsAllSetsSingleRound(pid, currentRound)) {
            while (OtherRecords.moveToNext()) {
                S1_LIST.add(new DotsPosition(OtherRecords.getFloat(11), OtherRecords.getFloat(12)));
                S2_LIST.add(new DotsPosition(OtherRecords.getFloat(13), OtherRecords.getFloat(14)));
                S3_LIST.add(new DotsPosition(OtherRecords.getFloat(15), OtherRecords.getFloat(16)));
                S4_LIST.add(new DotsPosition(OtherRecords.getFloat(17), OtherRecords.getFloat(18)));
                S5_LIST.add(new DotsPosition(OtherRecords.getFloat(19), OtherRecords.getFloat(20)));
                S6_LIST.add(new DotsPosition(OtherRecords.getFloat(21), OtherRecords.getFloat(22)));
            }
        }
        for (DotsPosition dotsPosition : S1_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            r5.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S2_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            r5.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S3_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            r5.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S4_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            r5.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S5_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            r5.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
        for (DotsPosition dotsPosition : S6_LIST) {
            Log.d("TEMP_DOTS_DRAW_SUCCESS", dotsPosition.getX() + " and " + dotsPosition.getY());
            r5.drawSavedDots(dotsPosition.getX(), dotsPosition.getY());
        }
    }
    /**
     * Counts a slot as shot unless it holds -1 (empty). A miss, stored as 0, still counts, so it
     * adds 10 to the maximum in calculateAll.
     */
    public static int parseHits(int score) {
        if(score==-1)
        {
            return 0;
        }
        return 1;
    }

    /**
     * Score value used for totals: X (11) counts as 10 and an empty slot (-1) as 0. Every other
     * stored value counts as itself.
     */
    public static int parseIntToInt(int integer) {
        if(integer==11)
        {
            return 10;
        }
        else if(integer==-1)
        {
            return 0;
        }
        return integer;
    }
}
