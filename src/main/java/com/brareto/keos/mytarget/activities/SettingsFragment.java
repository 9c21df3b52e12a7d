/*
 * Settings preference screen loaded from R.xml.preferences. When the user skipped sign-in, the
 * coach switch and the profile entry are disabled. Turning the coach switch on calls addCoach,
 * which asks the server to register the user as a coach and checks the switch only when the
 * request succeeds. addCoach returns isCoach before its request finishes, so the value it returns
 * comes from earlier calls, and onPreferenceChange does not use it.
 */
package com.brareto.keos.mytarget.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.PrefHelper;
import com.brareto.keos.mytarget.network.API;
import com.brareto.keos.mytarget.network.Networks;
import com.brareto.keos.mytarget.network.models.NewCoachResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class SettingsFragment extends PreferenceFragmentCompat {
    GoogleSignInAccount account;
    /**
     * Written only by addCoach's callbacks; false until a request succeeds.
     */
    boolean isCoach;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        setPreferencesFromResource(R.xml.preferences, rootKey);

        // The keys "isCoach" and "profile" must match those in the preferences XML, or the casts
        // and calls below fail.
        SwitchPreference coachPrefs = (SwitchPreference) findPreference("isCoach");
        Preference prof = (Preference) findPreference("profile");

        account = GoogleSignIn.getLastSignedInAccount(getActivity());

        // A user who skipped sign-in cannot reach coach mode or the profile entry.
        if (PrefHelper.getSkipped(getActivity())) {
            coachPrefs.setEnabled(false);
            prof.setEnabled(false);
        }

        // Switching off is saved at once. Switching on asks the server first, and the switch is
        // only turned on when the server accepts.
        coachPrefs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (!(Boolean) newValue) {
                    // Returning true lets the preference store the new off value.
                    return true;
                }
                addCoach();
                // Returning false rejects the change, so the switch stays off until the callback
                // checks it.
                return false;
            }
        });
    }

    /**
     * Queues the coach request behind a spinner the user cannot cancel and returns at once.
     */
    private boolean addCoach() {
        API service = Networks.createService(API.class);
        Call<NewCoachResponse> call = service.newCoach();
        ProgressDialog progressDoalog = new ProgressDialog(getActivity());
        progressDoalog.setMessage("Loading....");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDoalog.setCancelable(false);
        progressDoalog.show();

        call.enqueue(new Callback<NewCoachResponse>() {
            @Override
            public void onResponse(Call<NewCoachResponse> call, Response<NewCoachResponse> response) {
                // error responses carry no body
                if (response.body() != null) {
                    // Logs the server's message whenever a body is present, including on success.
                    Log.d("SSSSSSSS", response.body().getMessage());
                }
                // Only an accepted request turns the switch on.
                if (response.isSuccessful()) {
                    // Updates the field and then checks the switch, which stores the on state.
                    isCoach = true;
                    ((SwitchPreference) findPreference("isCoach")).setChecked(true);
                }
                progressDoalog.dismiss();
            }

            @Override
            public void onFailure(Call<NewCoachResponse> call, Throwable t) {
                // On network failure the switch stays off and the user is shown no message.
                isCoach = false;
                progressDoalog.dismiss();
            }
        });
        // Returns before the callback runs, so this is the value left by any earlier request.
        return isCoach;
    }
}
