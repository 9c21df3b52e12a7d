/*
 * Collects the settings for a new tournament and starts it. The player name is prefilled from the
 * last Google sign-in, and up to four round distances are shown or hidden with plus and minus
 * buttons. Two spinners pick the equipment and the target face; the equipment choice presets the
 * distances and may move the face spinner, whose listener then sets the face image, currentImage
 * and selectedTargetType. On start, the visible distances are checked and pidchech derives the
 * next id from the database. RoundSelectionActivity is then opened with these values, the same
 * values are written with insertTournament, and an upload is requested through SyncService.
 */
package com.brareto.keos.mytarget.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;
import com.brareto.keos.mytarget.helper.SyncService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TournamentActivity extends AppCompatActivity {
    /**
     * Views bound in onCreate. A distance field counts only while it is VISIBLE.
     */
    EditText tournamentName,playerName,distanceInput1,distanceInput2,distanceInput3,distanceInput4;
    ImageView faceImage;
    TextView roundLabel2,roundLabel3,roundLabel4;
    Spinner spinnerFace,equipment;
    Intent intent;

    /**
     * Drawable resource id of the face now shown. It is sent as the "button" extra and stored with
     * the tournament, and it stays 0 until a spinner listener sets it.
     */
    int currentImage=0;
    DBHelper database;
    /**
     * pid keeps 1 unless pidchech finds a row. The plus and minus handlers keep round between 1
     * and 4.
     */
    int pid=1,round=1;
    int isType=1;
    /**
     * 1 for either full-target face position, 2 for the six-ring face and 3 for the five-ring
     * face; 0 until the face spinner reports a selection.
     */
    int selectedTargetType;

    /**
     * Filled only inside the start handler just before saving; a hidden round gets 0.
     */
    int distance1,distance2,distance3,distance4;
    /**
     * Binds the views and wires the listeners, then restores the saved equipment choice last,
     * after the spinners and every view their listeners change have been bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_t);
        database=new DBHelper(this);

        playerName=findViewById(R.id.pname);
        tournamentName=findViewById(R.id.tournament);
        // getLastSignedInAccount returns null when no account is signed in; the name field then
        // keeps its layout text.
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (lastSignedInAccount != null) {
        playerName.setText(lastSignedInAccount.getDisplayName());
        }

        distanceInput1 = findViewById(R.id.ed1);
        distanceInput2 = findViewById(R.id.ed2);
        distanceInput3 = findViewById(R.id.ed3);
        distanceInput4 = findViewById(R.id.ed4);

        //CHANGE ACTIVITY
        findViewById(R.id.button).setOnClickListener(v -> {
            // A visible distance must be a whole number, or nothing is started or saved.
            try {
                // Only checks that each visible field parses; the values are parsed again below.
                // An empty field, or one beyond int range, fails here, and the handler returns
                // before an id is computed or anything is opened or saved.
                for (EditText distanceInput : new EditText[]{distanceInput1, distanceInput2, distanceInput3, distanceInput4}) {
                    if (distanceInput.getVisibility() == View.VISIBLE) Integer.parseInt(distanceInput.getText().toString());
                }
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "Please enter each distance in metres.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Runs before the extras are put, so the next screen and the stored row get the same
            // new pid.
            pidchech();
            intent = new Intent(getApplicationContext(), RoundSelectionActivity.class);
            intent.putExtra("button", currentImage);
            intent.putExtra("selectedTargetType",selectedTargetType);
            intent.putExtra("pid",pid);
            intent.putExtra("currentRound",round);
            // finish() only asks for this activity to close. The rest of this handler still runs,
            // so the save and the upload happen after the next screen was requested.
            startActivity(intent);
            finish();

            String equipments = equipment.getSelectedItem().toString();
            String face=spinnerFace.getSelectedItem().toString();
            //STORING CURRENT TIME AND DATE
            Calendar calendar = Calendar.getInstance();
            // Twelve-hour clock with an AM/PM marker and a line break between date and time, so
            // the stored text spans two lines.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy \n hh:mm a");
            String DateTime = simpleDateFormat.format(calendar.getTime());

            // Hidden rounds are stored as distance 0. Visible fields were checked above, so
            // parseInt gets whole numbers.
            if (distanceInput1.getVisibility()==View.VISIBLE){
                distance1 = Integer.parseInt(distanceInput1.getText().toString());
            }else {
                distance1=0;
            }
            if (distanceInput2.getVisibility()==View.VISIBLE){
                distance2 = Integer.parseInt(distanceInput2.getText().toString());
            }else {
                distance2=0;
            }
            if (distanceInput3.getVisibility()==View.VISIBLE){
                distance3 = Integer.parseInt(distanceInput3.getText().toString());
            }else {
                distance3=0;
            }
            if (distanceInput4.getVisibility()==View.VISIBLE){
                distance4 = Integer.parseInt(distanceInput4.getText().toString());
            }else {
                distance4=0;
            }

            try {
                // Argument order: pid, player name, equipment label, date text, face label, face
                // drawable id, four distances, round count, tournament name, isType, then a
                // constant 1. A false result shows a toast, while an exception thrown here is
                // caught and shows nothing.
                boolean insertion = database.insertTournament
                        (pid,
                                playerName.getText().toString(),
                                equipments, DateTime, face, currentImage, distance1, distance2,
                                distance3, distance4, round, tournamentName.getText().toString(),isType,1);
                if (insertion) {
                    Log.d("", "");
                } else {
                    Toast.makeText(getApplicationContext(), "Error Saving... Please Try Again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }

            /** DATA UPLOADING TASK CALLED */
            Intent sendIntent = new Intent();
            // Called whether or not the insert succeeded.
            SyncService.uploadMainTournament(getApplicationContext(), SyncService.class, 1000, sendIntent);

        });


        roundLabel2 = findViewById(R.id.rdd2);
        roundLabel3 = findViewById(R.id.rdd3);
        roundLabel4 = findViewById(R.id.rdd4);

        // Reveals the lowest-numbered hidden input from 2 to 4 together with its label, and sets
        // round to that number. Once input 4 is visible, a tap changes nothing. Example: with only
        // input 1 showing, one tap shows input 2 and sets round to 2.
        findViewById(R.id.added).setOnClickListener(v -> {
            if (distanceInput2.getVisibility() == View.INVISIBLE){
                roundLabel2.setVisibility(View.VISIBLE);
                distanceInput2.setVisibility(View.VISIBLE);
                round = 2;

            }else if (distanceInput3.getVisibility() == View.INVISIBLE){
                roundLabel3.setVisibility(View.VISIBLE);
                distanceInput3.setVisibility(View.VISIBLE);
                round = 3;

            }else if (distanceInput4.getVisibility() == View.INVISIBLE){
                roundLabel4.setVisibility(View.VISIBLE);
                distanceInput4.setVisibility(View.VISIBLE);
                round = 4;
            }

        });

        // Hides the highest visible input from 4 down to 2 and lowers round by one. Input 1 is
        // never hidden, so round never drops below 1. Example: with inputs 1 to 3 showing, one tap
        // leaves round at 2.
        findViewById(R.id.minus).setOnClickListener(v -> {
            if (distanceInput4.getVisibility() == View.VISIBLE){
                roundLabel4.setVisibility(View.INVISIBLE);
                distanceInput4.setVisibility(View.INVISIBLE);
                round = 3;
            }else if (distanceInput3.getVisibility() == View.VISIBLE){
                roundLabel3.setVisibility(View.INVISIBLE);
                distanceInput3.setVisibility(View.INVISIBLE);
                round = 2;
            }else if (distanceInput2.getVisibility() == View.VISIBLE){
                roundLabel2.setVisibility(View.INVISIBLE);
                distanceInput2.setVisibility(View.INVISIBLE);
                round = 1;
            }
        });

        spinnerFace = findViewById(R.id.target_face);
        equipment = findViewById(R.id.equipment);

        faceImage=findViewById(R.id.faceimg);

        equipment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 presets 70 and the full target without moving the face spinner.
                // Positions 1 and 2 preset 50 and move the face spinner to position 2 or 0, and
                // that spinner's listener then sets selectedTargetType. All four fields are
                // written, hidden ones included, so a later plus shows the preset. Any other
                // position throws.
                switch (pos) {
                    case 0:
                        distanceInput1.setText("70");
                        distanceInput2.setText("70");
                        distanceInput3.setText("70");
                        distanceInput4.setText("70");
                        faceImage.setImageResource(R.drawable.complete_archery_target);
                        currentImage=R.drawable.complete_archery_target;
                        break;
                    case 1:
                        distanceInput1.setText("50");
                        distanceInput2.setText("50");
                        distanceInput3.setText("50");
                        distanceInput4.setText("50");
                        faceImage.setImageResource(R.drawable.wa6ring);
                        currentImage=R.drawable.wa6ring;
                        spinnerFace.setSelection(2);
                        break;

                    case 2:
                        distanceInput1.setText("50");
                        distanceInput2.setText("50");
                        distanceInput3.setText("50");
                        distanceInput4.setText("50");
                        faceImage.setImageResource(R.drawable.complete_archery_target);
                        currentImage=R.drawable.complete_archery_target;
                        spinnerFace.setSelection(0);

                        break;

                    default:
                        throw new IllegalStateException("Unexpected value: " + pos);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerFace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Positions 0 and 1 both give the full target and type 1. Any other position
                // leaves the image and the type as they were.
                switch (pos) {
                    case 0:
                        faceImage.setImageResource(R.drawable.complete_archery_target);
                        currentImage=R.drawable.complete_archery_target;
                        selectedTargetType = 1 ;
                        break;
                    case 1:
                        faceImage.setImageResource(R.drawable.complete_archery_target);
                        currentImage=R.drawable.complete_archery_target;
                        selectedTargetType=1;
                        break;

                    case 2:
                        faceImage.setImageResource(R.drawable.wa6ring);
                        currentImage=R.drawable.wa6ring;
                        selectedTargetType=2;
                        break;
                    case 3:
                        faceImage.setImageResource(R.drawable.wa5ring);
                        currentImage=R.drawable.wa5ring;
                        selectedTargetType=3;
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The stored equipment text is compared with the first three entries of the spinner array,
        // so that array needs at least three items. A value matching none of them leaves the
        // spinner at its default position.
        SharedPreferences sharedPreferencess =   getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        String choice =  sharedPreferencess.getString("Equipment", "");

        String [] choiceItems = getResources().getStringArray(R.array.sppiner);
        if (choice.equals(choiceItems[0])){
            equipment.setSelection(0);

        }
        if (choice.equals(choiceItems[1])){
            equipment.setSelection(1);

        }
        if (choice.equals(choiceItems[2])){
            equipment.setSelection(2);

        }

    }
    //COMPUTING NEXT TOURNAMENT ID
    public void pidchech(){

        // Reads the first column of the first row. A stored value n gives pid n + 1, so 7 gives 8,
        // and a null column gives 2. With no row at all, pid keeps its current value; the cursor
        // is closed in each case.
        Cursor checkid =database.getTournamentTid();
        if (checkid.moveToFirst()) {
            if (checkid.isNull(0)) {
                pid = 1;
            } else {
                pid = checkid.getInt(0);
            }
            pid++;
        }
        checkid.close();
    }
}
