/*
 * Hosts SettingsFragment and adds the app name and version, share and rate buttons that point to
 * the store listing, and one sign-in button. When a Google account is signed in, the button
 * becomes a red "Logout", the title shows the account name, and the logout happens after a
 * confirmation dialog. With no account, the same button goes straight to the login screen. Both
 * paths clear the skipped flag and stored token, sign out the Google client, open LoginActivity
 * and finish this screen.
 */
package com.brareto.keos.mytarget.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.PrefHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

@SuppressWarnings("ALL")
public class SettingsActivity extends AppCompatActivity {

    TextView verName;
    GoogleSignInAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // replace swaps in a new SettingsFragment each time onCreate runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
        verName = findViewById(R.id.versionName);
        // The version text is fixed here rather than read from the package info.
        verName.setText(getResources().getString(R.string.app_name) + "\nApp Version: 1.1.2");

        findViewById(R.id.shareBtn).setOnClickListener(v -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares the store link as plain text through a chooser.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.brareto.keos.mytarget");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        });

        findViewById(R.id.rateBtn).setOnClickListener(v -> {
            // ACTION_VIEW opens the store page in whichever app handles the link.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brareto.keos.mytarget"));
            startActivity(browserIntent);
        });

        // Null when no Google account is signed in, which chooses between the two button behaviors
        // below.
        account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());

        Button siginOutbtn = findViewById(R.id.btn_pref_login);
        TextView title = findViewById(R.id.title);
        TextView summary = findViewById(R.id.summary);

        if (account != null) {

            siginOutbtn.setText("Logout");
            siginOutbtn.setBackgroundColor(getResources().getColor(R.color.colorRed));
            title.setText(account.getDisplayName());
            // Clears the summary so only the account name shows.
            summary.setText("");

            siginOutbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new AlertDialog.Builder(SettingsActivity.this)
                            .setTitle("Logout")
                            .setMessage("are you sure to logout?")
                            .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Resets the skipped flag and empties the token before
                                    // leaving, so the login screen starts from a signed-out state.
                                    PrefHelper.setSkipped(getApplicationContext(), false);
                                    PrefHelper.setToken(getApplicationContext(), "");

                                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();

                                    GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getApplicationContext(), gso);
                                    // signOut returns a task that is not waited on; the login
                                    // screen opens at once.
                                    mGoogleSignInClient.signOut();

                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                    // finish removes settings from the back stack, so Back from
                                    // the login screen does not return here.
                                    finish();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                // Cancel does nothing beyond closing the dialog.
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }).show();
                }
            });

        } else {
            // Without an account there is no confirmation; the button runs the same sign-out steps
            // and opens the login screen.
            siginOutbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefHelper.setSkipped(getApplicationContext(), false);
                    PrefHelper.setToken(getApplicationContext(), "");

                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();

                    GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getApplicationContext(), gso);
                    mGoogleSignInClient.signOut();

                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}
