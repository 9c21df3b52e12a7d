/*
 * Home screen that lists stored tournaments and practices, with totals worked out from their round
 * records. loadpractice reads the entries from DBHelper, sums each entry's arrow points and its
 * maximum possible points, and binds the results to the ListView through ScoreAdapter. It runs in
 * onCreate, in onResume and after each deletion, so the list follows database changes. A tap opens
 * a round-selection or tap-scoring screen depending on the entry type, and a long press asks to
 * delete the entry and passes its pid to SyncService. The floating button toggles two sub-actions,
 * and the drawer shows the Google account and routes to other screens or back to LoginActivity.
 */
package com.brareto.keos.mytarget.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.DBHelper;
import com.brareto.keos.mytarget.helper.PrefHelper;
import com.brareto.keos.mytarget.helper.SyncService;
import com.brareto.keos.mytarget.score.ScoreAdapter;
import com.brareto.keos.mytarget.score.Scores;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sanojpunchihewa.updatemanager.UpdateManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * fab toggles fab1, which adds a practice, and fab2, which opens tournaments, together with
     * their text labels.
     */
    FloatingActionButton fab, fab1, fab2;
    Intent intent;
    DrawerLayout drawerLayout;
    TextView mailText, shareText;
    /**
     * Backing list for the adapter. loadpractice clears and refills this same object, so the
     * adapter bound to it sees the new contents.
     */
    List<Scores> pList;
    boolean doubleBackToExitPressedOnce = false;
    DBHelper mydb;
    GoogleSignInAccount account;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppBarConfiguration mAppBarConfiguration;

    /**
     * True while the two secondary buttons and their labels are shown. onResume resets it to false
     * and hides them at the same time.
     */
    Boolean isOpen = false;
    private Animation fab_anticlock, fab_clock;

    ListView plist;

    UpdateManager mUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "0");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "app_start");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        mydb = new DBHelper(this);
        drawerLayout = findViewById(R.id.drawer_layout);

        pList = new ArrayList<>();
        plist = findViewById(R.id.plist);
        // pList and plist must be assigned before this call, because loadpractice fills the one
        // and binds the other.
        loadpractice();

        // The token is fetched only to be logged, and a failed fetch only logs a warning and
        // returns.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("NETWORK", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Log
                        Log.d("NETWORK", token);
                    }
                });

        //UPDATE CHECKER
        mUpdateManager = UpdateManager.Builder(this)
                .mode(0);
        mUpdateManager.start();

        Intent syncIntent = new Intent();
        // Starts the tournament upload through SyncService each time this screen is created, using
        // an empty intent with no extras.
        SyncService.uploadMainTournament(getApplicationContext(), SyncService.class, 1000, syncIntent);

        // May be null when the user skipped login. The drawer header and the logout item both
        // check for that.
        account = GoogleSignIn.getLastSignedInAccount(this);

        // Entries of type 1 open RoundSelectionActivity and entries of type 2 open
        // PracticesTapActivity, and any other type does nothing. Both pass the entry's pid, face
        // drawable and type, and they map the face drawable to selectedTargetType 1, 2 or 3. A
        // drawable that matches none of these leaves that extra out.
        plist.setOnItemClickListener((parent, view, position, id) -> {

            if (pList.get(position).getIsType() == 1) {
                intent = new Intent(getApplicationContext(), RoundSelectionActivity.class);
                intent.putExtra("pid", pList.get(position).getPid());
                intent.putExtra("button", pList.get(position).getFcim());
                intent.putExtra("isType", pList.get(position).getIsType());

                if (pList.get(position).getFcim() == R.drawable.complete_archery_target)
                    intent.putExtra("selectedTargetType", 1);

                if (pList.get(position).getFcim() == R.drawable.wa6ring)
                    intent.putExtra("selectedTargetType", 2);

                if (pList.get(position).getFcim() == R.drawable.wa5ring)
                    intent.putExtra("selectedTargetType", 3);

                startActivity(intent);
            }


            if (pList.get(position).getIsType() == 2) {
                intent = new Intent(getApplicationContext(), PracticesTapActivity.class);
                intent.putExtra("pid", pList.get(position).getPid());
                intent.putExtra("button", pList.get(position).getFcim());
                intent.putExtra("isType", pList.get(position).getIsType());

                if (pList.get(position).getFcim() == R.drawable.complete_archery_target)
                    intent.putExtra("selectedTargetType", 1);

                if (pList.get(position).getFcim() == R.drawable.wa6ring)
                    intent.putExtra("selectedTargetType", 2);

                if (pList.get(position).getFcim() == R.drawable.wa5ring)
                    intent.putExtra("selectedTargetType", 3);

                startActivity(intent);
            }
        });

        // Returning true consumes the long press, so the item click listener does not fire as
        // well.
        plist.setOnItemLongClickListener((parent, view, position, id) -> {
            plist.invalidateViews();
            deleteItemOnLongClick(position);
            return true;
        });

        findViewById(R.id.imagemenu).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));

        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        mailText = findViewById(R.id.textview_mail);
        shareText = findViewById(R.id.textview_share);

        fab_clock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_rotate_clock);
        fab_anticlock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_rotate_anticlock);

        // Each tap flips between showing and hiding the two secondary actions, and it rotates the
        // main button in the matching direction.
        fab.setOnClickListener(v -> {

            if (isOpen) {

                fab1.hide();
                fab2.hide();
                mailText.setVisibility(View.INVISIBLE);
                shareText.setVisibility(View.INVISIBLE);
                fab.startAnimation(fab_anticlock);
                isOpen = false;

            } else {

                fab1.show();
                fab2.show();
                mailText.setVisibility(View.VISIBLE);
                shareText.setVisibility(View.VISIBLE);
                fab.startAnimation(fab_clock);
                isOpen = true;

            }
        });

        fab1.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), AddPractice.class)));

        fab2.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), TournamentActivity.class)));

        NavigationView navigationView = findViewById(R.id.nav_view);

        TextView personNameText = navigationView.getHeaderView(0).findViewById(R.id.personName);
        TextView personEmailText = navigationView.getHeaderView(0).findViewById(R.id.personEmail);
        RoundedImageView profileImageView = navigationView.getHeaderView(0).findViewById(R.id.profileImage);
        // With no cached account the header stays empty and does not respond to clicks. Glide
        // loads the profile photo URL asynchronously into the image view.
        if (account != null) {
            String personName = account.getDisplayName();
            String personEmail = account.getEmail();
            personNameText.setText(personName);
            personEmailText.setText(personEmail);
            Glide.with(navigationView).load(account.getPhotoUrl()).into(profileImageView);
            navigationView.getHeaderView(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Reads the default shared preferences directly rather than through PrefHelper. The
        // student score item is shown only when isCoach is true.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean isCoach = mPrefs.getBoolean("isCoach", false);

        if (isCoach) {
            navigationView.getMenu().findItem(R.id.student_score).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.student_score).setVisible(false);
        }

        // A stored skip labels the item "Login" and otherwise "Logout", and both labels lead to
        // the same menu_login handler below.
        if (PrefHelper.getSkipped(getApplicationContext())) {
            navigationView.getMenu().findItem(R.id.menu_login).setTitle("Login");
        } else {
            navigationView.getMenu().findItem(R.id.menu_login).setTitle("Logout");
        }

        navigationView.bringToFront();
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.your_score) {
                            Intent intent = new Intent(MainActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                        if (menuItem.getItemId() == R.id.stats) {
                            Intent intent = new Intent(MainActivity.this, StatsActivity.class);
                            startActivity(intent);
                        }

                        if (menuItem.getItemId() == R.id.student_score) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://coaching-portal.example"));
                            startActivity(browserIntent);
                        }

                        if (menuItem.getItemId() == R.id.assign) {
                            Intent intent = new Intent(MainActivity.this, AssignActivity.class);
                            startActivity(intent);

                        }

                        if (menuItem.getItemId() == R.id.settings) {
                            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                            startActivity(intent);
                        }

                        // Clears the skip flag before opening LoginActivity, so its updateUI does
                        // not forward straight back here. The Google sign-out is requested only
                        // when an account was cached.
                        if (menuItem.getItemId() == R.id.menu_login) {
                            PrefHelper.setSkipped(getApplicationContext(), false);
                            if (account != null) {
                                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
                                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getApplicationContext(), gso);
                                mGoogleSignInClient.signOut();
                            }
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        // Returning false leaves the tapped item unmarked as selected in the
                        // drawer.
                        return false;
                    }

                });
    }

    @Override
    public boolean onSupportNavigateUp() {

        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Builds the list in two passes. The first pass copies each tournament row into tempList with
     * a distance label. The second pass sums that entry's tournament and practice round records
     * into a score and a maximum, then adds the finished entry to pList. An empty result adds
     * nothing, and an adapter that is already bound is told to redraw.
     */
    private void loadpractice() {

        Cursor cursor = mydb.getTournament();
        pList.clear();
        List<Scores> tempList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                String rd = "";

                // Columns 7 to 10 hold distances, and each later non-zero column rebuilds the
                // label from column 7 onward. For example, the values 70, 50, 0, 0 give "70M+50M",
                // and 70, 0, 0, 0 gives "70M".
                if (cursor.getInt(7) != 0) {
                    rd = cursor.getInt(7) + "M";
                } else
                    rd = "";

                if (cursor.getInt(8) != 0) {
                    rd = cursor.getInt(7) + "M+" + cursor.getInt(8) + "M";
                }
                if (cursor.getInt(9) != 0) {
                    rd = cursor.getInt(7) + "M+" + cursor.getInt(8) + "M+" + cursor.getInt(9) + "M";
                }
                if (cursor.getInt(10) != 0) {
                    rd = cursor.getInt(7) + "M+" + cursor.getInt(8) + "M+" + cursor.getInt(9) + "M+" + cursor.getInt(10) + "M";
                }
                // The two zero arguments sit in the score and maximum positions and are replaced
                // in the second pass. rd fills the round-details position.
                tempList.add(new Scores(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), 0, 0, rd, cursor.getInt(13), cursor.getInt(14)));

            } while (cursor.moveToNext());

            for (Scores list : tempList) {

                // Both cursors are keyed by the same pid and add into the same totals, so the
                // figures for one entry combine its tournament and practice records.
                Cursor rd1 = mydb.getTournamenteRecordsOfAllRounds(list.getPid());

                Cursor rd4 = mydb.getPracticeRecordsOfRounds(list.getPid());

                int mScore = 0, mHits = 0;

                if (rd1.moveToFirst()) {

                    do {

                        // Columns 2 to 7 of each record row hold six arrow values. parseIntToInt
                        // turns each value into points, and parseHits counts each value as one
                        // arrow unless it is -1.
                        int r1 = 0, r2 = 0, r3 = 0, r4 = 0, r5 = 0, r6 = 0, h1 = 0, h2 = 0, h3 = 0, h4 = 0, h5 = 0, h6 = 0;

                        r1 = parseIntToInt(rd1.getInt(2));
                        r2 = parseIntToInt(rd1.getInt(3));
                        r3 = parseIntToInt(rd1.getInt(4));
                        r4 = parseIntToInt(rd1.getInt(5));
                        r5 = parseIntToInt(rd1.getInt(6));
                        r6 = parseIntToInt(rd1.getInt(7));

                        mScore += r1 + r2 + r3 + r4 + r5 + r6;
                        h1 = parseHits(rd1.getInt(2));
                        h2 = parseHits(rd1.getInt(3));
                        h3 = parseHits(rd1.getInt(4));
                        h4 = parseHits(rd1.getInt(5));
                        h5 = parseHits(rd1.getInt(6));
                        h6 = parseHits(rd1.getInt(7));

                        // Each counted arrow adds 10, the most parseIntToInt can return, so mHits
                        // is the maximum possible total. For example, the values 11, 9, -1, 8, 10,
                        // 7 give 10+9+0+8+10+7 = 44 points and 5 arrows, which adds 44 to mScore
                        // and 50 to mHits.
                        mHits += (h1 + h2 + h3 + h4 + h5 + h6) * 10;
                        Log.d("CURRENT HITS", mScore + "/" + mHits);

                    } while (rd1.moveToNext());

                }

                if (rd4.moveToFirst()) {

                    do {

                        int r1 = 0, r2 = 0, r3 = 0, r4 = 0, r5 = 0, r6 = 0, h1 = 0, h2 = 0, h3 = 0, h4 = 0, h5 = 0, h6 = 0;

                        r1 = parseIntToInt(rd4.getInt(2));
                        r2 = parseIntToInt(rd4.getInt(3));
                        r3 = parseIntToInt(rd4.getInt(4));
                        r4 = parseIntToInt(rd4.getInt(5));
                        r5 = parseIntToInt(rd4.getInt(6));
                        r6 = parseIntToInt(rd4.getInt(7));

                        mScore += r1 + r2 + r3 + r4 + r5 + r6;
                        h1 = parseHits(rd4.getInt(2));
                        h2 = parseHits(rd4.getInt(3));
                        h3 = parseHits(rd4.getInt(4));
                        h4 = parseHits(rd4.getInt(5));
                        h5 = parseHits(rd4.getInt(6));
                        h6 = parseHits(rd4.getInt(7));


                        // Applies the same rule to the practice records, so both kinds add into
                        // one pair of totals.
                        mHits += (h1 + h2 + h3 + h4 + h5 + h6) * 10;

                        Log.d("CURRENT HITS", mScore + "/" + mHits);

                    } while (rd4.moveToNext());

                }

                while (cursor.moveToNext()) ;
                // Closed for each entry, so every pair of record cursors is released before the
                // next pid is queried.
                rd1.close();
                rd4.close();

                // Creates a new Scores rather than changing the one in tempList, copying every
                // field and adding the computed totals.
                pList.add(new Scores(list.getId(), list.getPid(), list.getPname(), list.getEquipment(), list.getDate(), list.getFace(), list.getFcim(), list.getDistance(), list.getRound(), mScore, mHits, list.getRoundDetails(), list.getIsType(), list.getSync()));

            }

            // A new adapter is created and bound on every non-empty load.
            ScoreAdapter myAdapter = new ScoreAdapter(this, R.layout.list_cell_ap, pList, mydb);
            plist.setAdapter(myAdapter);

        } else if (plist.getAdapter() != null) {
            // The shown adapter holds pList, which is now empty, so it must redraw.
            ((ScoreAdapter) plist.getAdapter()).notifyDataSetChanged();
        }
        // The main cursor stays open through both passes and is closed only here.
        cursor.close();

    }

    @Override
    public void onResume() {
        // Reloads so that entries added or changed in other screens appear on return, and it
        // collapses the secondary buttons that may have been left open.
        loadpractice();
        isOpen = false;
        fab1.hide();
        fab2.hide();
        mailText.setVisibility(View.INVISIBLE);
        shareText.setVisibility(View.INVISIBLE);
        fab.startAnimation(fab_anticlock);
        drawerLayout.invalidate();
        super.onResume();
    }

    /**
     * The first back press sets this flag, and the timer clears it 3000 ms later. A second back
     * press while it is true finishes the activity.
     */
    private boolean exit = false;

    @Override
    public void onBackPressed() {
        if (exit) {
            finish(); // finish activity
        } else {
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            exit = true;
            // Runs for 3000 ms with 1000 ms ticks. onTick does nothing, and only onFinish has an
            // effect.
            new CountDownTimer(3000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    exit = false;
                }
            }.start();

        }
    }

    /**
     * setCancelable(false) means the dialog closes only through Yes or Cancel. Yes deletes a
     * tournament for type 1 or a practice for type 2, reloads the list, and then passes the same
     * pid to SyncService.deleteMain under the extra key "PID".
     */
    public void deleteItemOnLongClick(final int position) {
        Log.d("hi", String.valueOf(pList.get(position).getPid()));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Delete item?");
        builder.setPositiveButton("Yes", (dialog, which) -> {

            // The pid is saved before loadpractice rebuilds pList, because after the rebuild the
            // position may refer to a different entry or none.
            int value = pList.get(position).getPid();//id
            Log.d("delete", String.valueOf(value));
            if (pList.get(position).getIsType() == 1) {
                mydb.deleteTournament(value);
            }
            if (pList.get(position).getIsType() == 2) {
                mydb.deletePractice(value);
            }

            loadpractice();

            Intent intent = new Intent();
            intent.putExtra("PID", value);
            SyncService.deleteMain(getApplicationContext(), SyncService.class, 1000, intent);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Returns 1 for any value except -1, so a recorded 0 still counts as one arrow.
     */
    public static int parseHits(int a) {
        int c;
        if (a == -1) {
            c = 0;
        } else {
            c = 1;
        }
        return c;
    }

    /**
     * Maps 11 to 10 and -1 to 0 and passes every other value through, so 11 gives 10, 7 gives 7
     * and -1 gives 0.
     */
    public static int parseIntToInt(int a) {
        int b;
        if (a == 11) {
            b = 10;
        } else {
            if (a == -1)
                b = 0;
            else
                b = a;
        }
        return b;
    }
}
