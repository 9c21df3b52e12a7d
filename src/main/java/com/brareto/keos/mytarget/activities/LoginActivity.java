/*
 * Decides whether the user reaches the main screen through Google sign-in or through a stored
 * skip. On creation it checks for a cached Google account and for the skip and logged-in flags,
 * and it may forward straight to MainActivity. Otherwise the sign-in button starts the Google
 * flow, whose result comes back through onActivityResult and handleSignInResult into updateUI.
 * updateUI and performServerLogin share state through PrefHelper: a successful server login stores
 * the token and sets the logged-in flag, so a later launch takes the returning-user path without
 * waiting for the server.
 */
package com.brareto.keos.mytarget.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.PrefHelper;
import com.brareto.keos.mytarget.network.API;
import com.brareto.keos.mytarget.network.Networks;
import com.brareto.keos.mytarget.network.models.CommonResponse;
import com.brareto.keos.mytarget.network.models.Login;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Links the sign-in intent started from the button to the result checked in onActivityResult,
     * so both places must use the same value.
     */
    private final int RC_SIGN_IN = 101;
    GoogleSignInClient mGoogleSignInClient;
    TextView terms;

    private final String TAG = "LOGIN";

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        terms = findViewById(R.id.terms);
        // Html.fromHtml turns the markup in the string resource into spans, and LinkMovementMethod
        // makes any links in it clickable.
        terms.setText(Html.fromHtml(getResources().getString(R.string.terms)));
        terms.setMovementMethod(LinkMovementMethod.getInstance());

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Returns null when no Google account is cached on the device, and updateUI treats that as
        // not signed in.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // Runs before the button listeners are set, and it may start MainActivity and finish this
        // activity at once.
        updateUI(account);

        SignInButton signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setOnClickListener(v -> {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        });

        // Stores the skip, so later calls to updateUI with no account forward straight to
        // MainActivity.
        findViewById(R.id.skip).setOnClickListener(view -> {
            PrefHelper.setSkipped(getApplicationContext(), true);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }

    /**
     * There are four outcomes. With no account and no stored skip, the login screen stays. With no
     * account and a stored skip, it moves on to MainActivity. With an account and the logged-in
     * flag, it refreshes the server login in the background and navigates at once. With an account
     * and no flag, it waits for performServerLogin to navigate on success.
     */
    private void updateUI(GoogleSignInAccount account) {
        if (account == null) {
            Log.d(TAG, "NOT SIGNED IN");
            if(PrefHelper.getSkipped(getApplicationContext())) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } else {
            Log.d(TAG, "ALREADY SIGNED IN");
            if (PrefHelper.getUserLoggedIn(getApplicationContext())) {
                Log.d(TAG, "ALREADY SIGNED IN");
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "user_already_signed_in");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                // Passing true stops the callback from starting MainActivity a second time,
                // because the next lines navigate without waiting for the response.
                performServerLogin(account, true);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                performServerLogin(account, false);
            }
        }
    }

    /**
     * Sends the account's display name and email to the login endpoint through Retrofit's enqueue,
     * so the callbacks run later, after this method has returned. A null account sends nothing.
     */
    private void performServerLogin(GoogleSignInAccount account, boolean isReturningUser) {
        if (account != null) {
            String personName = account.getDisplayName();
            String personEmail = account.getEmail();

            API api = Networks.createService(API.class);

            Login login = new Login();
            login.setEmail(personEmail);
            login.setPassword(personEmail);
            login.setName(personName);

            Call<CommonResponse> call = api.processLogin(login);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // Only successful HTTP codes reach this branch. The stored token serves later
                    // requests, and the logged-in flag sends future launches down the
                    // returning-user path.
                    if (response.isSuccessful()) {
                        PrefHelper.setUserLoggedIn(getApplicationContext(), true);
                        PrefHelper.setToken(getApplicationContext(), response.body().getSuccess().getToken());
                        Log.d(TAG, "Login token received");
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "user_login_success");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        // For a first login this is the only place that leaves the login screen,
                        // so an error response or a network failure keeps the user here with a
                        // toast.
                        if (!isReturningUser) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Some error occurred...", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    Log.d(TAG, "Network Error" + t.getMessage());
                    Toast.makeText(getApplicationContext(), "Network Error" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry any other request code are ignored.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in fails or is cancelled. That path passes
            // null to updateUI, so the screen stays unless a skip was stored earlier.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            updateUI(null);
        }

    }
}
