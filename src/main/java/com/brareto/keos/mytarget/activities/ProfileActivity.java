/*
 * Shows the signed-in user's profile and lets the user edit and save it. The Google account fills
 * in the name, email and photo. getProfile fills the editable fields from the server, or from the
 * "PROFILE" shared-preferences cache when the request fails. updateProfile sends the same fields
 * back and writes them to that cache. selectedDateWithFormat holds the date of birth as yyyy-MM-dd
 * and is what a save sends, while the DateOfBirth view shows the date for the user. Gender and
 * equipment are only set through pick-list dialogs, never typed.
 */
package com.brareto.keos.mytarget.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.network.API;
import com.brareto.keos.mytarget.network.Networks;
import com.brareto.keos.mytarget.network.models.ProfileResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class ProfileActivity extends AppCompatActivity {

    /**
     * NameText, Email, Gender, Equipment and DateOfBirth are read-only text set by code or
     * dialogs, while the EditText fields below take typed input.
     */
    TextView Gender, NameText, Email, DateOfBirth, Equipment;
    EditText Phone, Club, PlayerID, Country, State, City;
    ImageView ProfilePic;
    ConstraintLayout mainLayout;
    /**
     * Null when no Google account is signed in, in which case name, email and photo keep their
     * layout values.
     */
    GoogleSignInAccount account;
    private static final String TAG = "NETWORK";
    /**
     * Cache of the last profile the user tried to save; getProfile reads it back when the network
     * call fails.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Created once in onCreate and reused by every call to updateProfile.
     */
    private SharedPreferences.Editor editor;

    /**
     * Set by the date picker, by a successful fetch, or from the cache; it stays null until one of
     * them sets it, and a save sends and caches whatever it holds.
     */
    String selectedDateWithFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        account = GoogleSignIn.getLastSignedInAccount(this);

        NameText = findViewById(R.id.user_name);
        Email = findViewById(R.id.personEmail);
        ProfilePic = findViewById(R.id.profileImage);
        Phone = findViewById(R.id.phone);

        Equipment = findViewById(R.id.equipment);
        Gender = findViewById(R.id.gender);
        DateOfBirth = findViewById(R.id.date_birth);
        Country = findViewById(R.id.country);
        State = findViewById(R.id.state);
        City = findViewById(R.id.city);

        PlayerID = findViewById(R.id.player_id);
        Club = findViewById(R.id.club_name);
        mainLayout = findViewById(R.id.mainLayout);

        // Every view field must be assigned before getProfile runs at the end of onCreate, because
        // its callbacks write into them.
        mSharedPreferences = getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();


        if (account != null) {
            NameText.setText(account.getDisplayName());
            Email.setText(account.getEmail());
            Glide.with(this).load(account.getPhotoUrl()).circleCrop().into(ProfilePic);
        }

        // Item index which picks one of the three labels, so the stored text is always one of the
        // entries shown in the list.
        Gender.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
            builder.setTitle("Select Gender");

            String[] arr = {"Male", "Female", "Other"};
            builder.setItems(arr, (dialog, which) -> {
                switch (which) {
                    case 0:
                        Gender.setText("Male");
                        break;
                    case 1:
                        Gender.setText("Female");
                        break;
                    case 2:
                        Gender.setText("Other");
                        break;
                }
            });
            builder.create().show();
        });

        Equipment.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
            builder.setTitle("Select Equipment");

            // The labels come from string resources, and the chosen item is read back from the
            // same resource, so the text equals the list entry.
            String[] arr = {getResources().getString(R.string.B1), getResources().getString(R.string.B2), getResources().getString(R.string.B3)};
            builder.setItems(arr, (dialog, which) -> {
                switch (which) {
                    case 0:
                        Equipment.setText(getResources().getString(R.string.B1));
                        break;
                    case 1:
                        Equipment.setText(getResources().getString(R.string.B2));
                        break;
                    case 2:
                        Equipment.setText(getResources().getString(R.string.B3));
                        break;
                }
            });
            builder.create().show();
        });

        DateOfBirth.setOnClickListener(v -> {
            // c only seeds the picker with today's date; chosen receives the picked date, so the two
            // are kept apart.
            final Calendar c = Calendar.getInstance();
            final Calendar chosen = Calendar.getInstance();

            // Launch Date Picker Dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(ProfileActivity.this,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        // monthOfYear is zero-based, as Calendar expects; picking 5 March 1990
                        // gives monthOfYear 2, shows "05-Mar-1990" (month name in the default
                        // locale) and stores "1990-03-05".
                        chosen.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");
                        String showFormat = sdf2.format(chosen.getTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        selectedDateWithFormat = sdf.format(chosen.getTime());
                        Log.d(TAG, selectedDateWithFormat);
                        DateOfBirth.setText(showFormat);
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();
        });


        findViewById(R.id.saveBtn).setOnClickListener(v -> {
            updateProfile();
        });

        // Runs last so that the listeners and preferences are in place before any response
        // arrives.
        getProfile();
    }

    /**
     * Fetches the profile asynchronously behind a spinner the user cannot cancel, then fills the
     * fields on response or from the cache on failure.
     */
    private void getProfile() {
        API service = Networks.createService(API.class);
        Call<ProfileResponse> call = service.getProfile();
        ProgressDialog progressDoalog = new ProgressDialog(this);
        progressDoalog.setMessage("Loading....");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDoalog.setCancelable(false);
        progressDoalog.show();

        call.enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // A successful response with an empty body leaves every field as it was.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        ProfileResponse profile = response.body();
                        Gender.setText(profile.getGender());
                        Equipment.setText(profile.getEquipment());

                        // The server sends dob as yyyy-MM-dd; it is shown as dd-MMM-yyyy, so
                        // "1990-03-05" displays as "05-Mar-1990".
                        String inputPattern = "yyyy-MM-dd";
                        String outputPattern = "dd-MMM-yyyy";

                        try {
                            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                            // A dob that cannot be parsed throws; the catch leaves both the shown
                            // date and selectedDateWithFormat unchanged, while the other fields
                            // below are still filled.
                            Date date = inputFormat.parse(profile.getDob());

                            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
                            String str = outputFormat.format(date);
                            DateOfBirth.setText(str);
                            // Formatting the parsed date again keeps selectedDateWithFormat in the
                            // same yyyy-MM-dd form the picker produces.
                            selectedDateWithFormat = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Phone.setText(profile.getPhone());

                        Country.setText(profile.getCountry());
                        State.setText(profile.getState());
                        City.setText(profile.getCity());
                        PlayerID.setText(profile.getPlayerId());
                        Club.setText(profile.getClub());
                    }
                } else {
                    try {
                        // The error body is only logged; the user sees no message and the fields
                        // keep their layout values.
                        Log.d(TAG, response.errorBody().string());
                        progressDoalog.dismiss();
                    } catch (IOException e) {
                        e.printStackTrace();
                        progressDoalog.dismiss();
                    }
                }
                // Reached on every response path, so the spinner closes even when a branch above
                // has already dismissed it.
                progressDoalog.dismiss();
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                // Network failure: the keys read here must match those written at the end of
                // updateProfile, and a key that was never saved shows as empty.
                progressDoalog.dismiss();
                Gender.setText(mSharedPreferences.getString("Gender", ""));
                Equipment.setText(mSharedPreferences.getString("Equipment", ""));
                City.setText(mSharedPreferences.getString("City", ""));
                Country.setText(mSharedPreferences.getString("Country", ""));
                State.setText(mSharedPreferences.getString("State", ""));
                Phone.setText(mSharedPreferences.getString("Phone", ""));
                // The cached dob is yyyy-MM-dd, unlike the dd-MMM-yyyy the picker shows. It is
                // also what a save sends back when no other date is picked.
                DateOfBirth.setText(mSharedPreferences.getString("dob", ""));
                // Defaults to null rather than "", so with no cached date selectedDateWithFormat
                // stays unset.
                selectedDateWithFormat = mSharedPreferences.getString("dob", null);
                Club.setText(mSharedPreferences.getString("Club", ""));
                PlayerID.setText(mSharedPreferences.getString("PlayerID", ""));
            }
        });
    }

    /**
     * Builds the request body from the current field text, sends it, and caches the same values
     * without waiting for the reply.
     */
    private void updateProfile() {
        API apiService = Networks.createService(API.class);
        ProfileResponse data = new ProfileResponse();

        data.setGender(Gender.getText().toString());
        data.setEquipment(Equipment.getText().toString());
        data.setCity(City.getText().toString());
        data.setCountry(Country.getText().toString());
        data.setState(State.getText().toString());
        data.setPhone(Phone.getText().toString());
        data.setPlayerId(PlayerID.getText().toString());
        // Uses the yyyy-MM-dd value rather than the DateOfBirth text, which may be in display
        // form.
        data.setDob(selectedDateWithFormat);
        data.setClub(Club.getText().toString());

        Call<ProfileResponse> call = apiService.updateProfile(data);
        ProgressDialog progressDoalog = new ProgressDialog(this);
        progressDoalog.setMessage("Loading....");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDoalog.setCancelable(false);
        progressDoalog.show();

        call.enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                if (response.isSuccessful()) {
                    // Only a successful response gets a message; an error response is only logged.
                    Snackbar.make(mainLayout, "Profile Updated Successfully!", Snackbar.LENGTH_LONG).show();
                } else {
                    try {
                        Log.d(TAG, response.errorBody().string());
                        progressDoalog.dismiss();
                    } catch (IOException e) {
                        e.printStackTrace();
                        progressDoalog.dismiss();
                    }
                }
                progressDoalog.dismiss();
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                Snackbar.make(mainLayout, "ERROR!, Network connection not found.", Snackbar.LENGTH_LONG).show();
                progressDoalog.dismiss();
            }
        });

        // Written as soon as the request is queued, so the cache keeps what the user last tried to
        // save even if the server rejects it or is unreachable.
        editor.putString("Gender", Gender.getText().toString());
        editor.putString("Equipment", Equipment.getText().toString());
        editor.putString("City", City.getText().toString());
        editor.putString("Country", Country.getText().toString());
        editor.putString("State", State.getText().toString());
        editor.putString("Phone", Phone.getText().toString());
        editor.putString("dob", selectedDateWithFormat);
        editor.putString("Club", Club.getText().toString());
        editor.putString("PlayerID", PlayerID.getText().toString());
        // apply() commits to memory at once and writes to disk in the background.
        editor.apply();
    }
}
