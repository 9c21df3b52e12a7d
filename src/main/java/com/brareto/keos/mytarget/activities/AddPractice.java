/*
 * Collects a practice name, equipment and target face, and on Start turns them into a new practice
 * row and opens scoring for it. The face spinner keeps currentImage and selectedTargetType in step
 * with the chosen position. The Start handler first picks the next pid from the database. It then
 * inserts the row, asks SyncService to upload it, and passes pid, face image and target type to
 * PracticesTapActivity before closing this screen.
 */
package com.brareto.keos.mytarget.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;
import com.brareto.keos.mytarget.helper.SyncService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Screen for starting a new practice: name, equipment and target face. The practice is saved as a
 * tournament row of type 2 and scored in PracticesTapActivity.
 */
public class AddPractice extends AppCompatActivity {
    EditText practiceName;
    ImageView faceImage;
    Spinner spinnerFace, equipment;
    DBHelper database;
    /**
     * Used as the id only when the tournament table yields no row; otherwise it is replaced by the
     * value read plus one.
     */
    int pid = 1;
    int isType = 2;
    int currentImage = R.drawable.complete_archery_target;
    int selectedTargetType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_practice);
        database = new DBHelper(this);

        practiceName = findViewById(R.id.pname);
        spinnerFace = findViewById(R.id.target_face);
        equipment = findViewById(R.id.equipment);
        faceImage = findViewById(R.id.faceimg);

        // Same faces and target types as TournamentActivity's face spinner.
        spinnerFace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 2 picks the six-ring face with type 2 and position 3 the five-ring face
                // with type 3; every other position, 0 and 1 included, falls back to the full face
                // with type 1.
                if (pos == 2) {
                    currentImage = R.drawable.wa6ring;
                    selectedTargetType = 2;
                } else if (pos == 3) {
                    currentImage = R.drawable.wa5ring;
                    selectedTargetType = 3;
                } else {
                    currentImage = R.drawable.complete_archery_target;
                    selectedTargetType = 1;
                }
                faceImage.setImageResource(currentImage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.button).setOnClickListener(v -> {
            Cursor checkid = database.getTournamentTid();
            // An empty cursor leaves pid at 1; a first column of 7 gives pid 8.
            if (checkid.moveToFirst()) {
                pid = checkid.getInt(0) + 1;
            }
            // Day and 12-hour time with AM/PM marker, split by a line break inside the string.
            String dateTime = new SimpleDateFormat("dd MMM yyyy \n hh:mm a").format(Calendar.getInstance().getTime());
            database.insertTournament(pid, practiceName.getText().toString(),
                    equipment.getSelectedItem().toString(), dateTime, spinnerFace.getSelectedItem().toString(),
                    currentImage, 0, 0, 0, 0, 1, practiceName.getText().toString(), isType, 1);
            SyncService.uploadMainTournament(getApplicationContext(), SyncService.class, 1000, new Intent());

            Intent intent = new Intent(getApplicationContext(), PracticesTapActivity.class);
            intent.putExtra("pid", pid);
            // These key names must match what the practice fragments read from the host activity's
            // intent.
            intent.putExtra("button", currentImage);
            intent.putExtra("selectedTargetType", selectedTargetType);
            startActivity(intent);
            finish();
        });
    }
}
