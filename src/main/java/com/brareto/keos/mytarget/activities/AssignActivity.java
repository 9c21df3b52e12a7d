/*
 * Lets the signed-in user search coaches by name, assign one from the results and cancel one from
 * their own list. Both lists are RecyclerViews fed by Retrofit calls on one shared service. A
 * search replaces the rows of the search list, and the user's own list loads at start and again
 * after every successful assign or cancel. Row buttons build an AssignCoachModel holding only the
 * coach id. send() handles both assign and cancel answers, while CoachesCallback handles both list
 * answers with the same error toasts.
 */
package com.brareto.keos.mytarget.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.adapters.SearchAdapter;
import com.brareto.keos.mytarget.adapters.YourCoachAdapter;
import com.brareto.keos.mytarget.network.API;
import com.brareto.keos.mytarget.network.Networks;
import com.brareto.keos.mytarget.network.models.AssignCoachModel;
import com.brareto.keos.mytarget.network.models.NewCoachResponse;
import com.brareto.keos.mytarget.network.models.SearchCoachResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finds coaches by name and assigns one; lists the user's coaches, each of which can be
 * cancelled.
 */
public class AssignActivity extends AppCompatActivity {
    API service;
    SearchAdapter searchAdapter;
    YourCoachAdapter yourCoachAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign);
        service = Networks.createService(API.class);

        // Taps on a row itself do nothing; only the row's button acts.
        searchAdapter = new SearchAdapter(new ArrayList<>(), new SearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, SearchCoachResponse model) {
            }

            @Override
            public void onButtonClick(View view, int position, SearchCoachResponse model) {
                send(service.assignCoach(coach(model)));
            }
        });
        yourCoachAdapter = new YourCoachAdapter(new ArrayList<>(), new YourCoachAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, SearchCoachResponse model) {
            }

            @Override
            public void onButtonClick(View view, int position, SearchCoachResponse model) {
                send(service.cancelCoach(coach(model)));
            }
        });
        // Each list needs its layout manager, or RecyclerView lays out no rows.
        RecyclerView searchList = findViewById(R.id.search_list);
        searchList.setLayoutManager(new LinearLayoutManager(this));
        searchList.setAdapter(searchAdapter);
        RecyclerView coachList = findViewById(R.id.coach_list);
        coachList.setLayoutManager(new LinearLayoutManager(this));
        coachList.setAdapter(yourCoachAdapter);

        EditText searchName = findViewById(R.id.search_name);
        findViewById(R.id.search_btn).setOnClickListener(v -> {
            // The search body reuses the coach type with just name set, so its id stays 0 and
            // profileURL null.
            SearchCoachResponse query = new SearchCoachResponse();
            query.setName(searchName.getText().toString());
            service.searchCoach(query).enqueue(new CoachesCallback() {
                @Override
                void show(ArrayList<SearchCoachResponse> coaches) {
                    searchAdapter.updateList(coaches);
                }
            });
        });
        // The user's own coaches show on opening the screen, without any input.
        loadYourCoaches();
    }

    private void loadYourCoaches() {
        service.yourCoach().enqueue(new CoachesCallback() {
            @Override
            void show(ArrayList<SearchCoachResponse> coaches) {
                yourCoachAdapter.updateList(coaches);
            }
        });
    }

    /**
     * Only the id is carried over; name and picture are not needed by assign or cancel.
     */
    private static AssignCoachModel coach(SearchCoachResponse model) {
        AssignCoachModel coach = new AssignCoachModel();
        coach.setCoachId(model.getId());
        return coach;
    }

    /**
     * Sends an assign or cancel, shows the server's message and reloads the user's coaches.
     */
    private void send(Call<NewCoachResponse> call) {
        call.enqueue(new Callback<NewCoachResponse>() {
            @Override
            public void onResponse(Call<NewCoachResponse> call, Response<NewCoachResponse> response) {
                // A success code with an empty body is treated like an error status.
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // Reloading from the server, instead of editing the list in place, keeps the
                    // list equal to what the server now holds.
                    loadYourCoaches();
                } else {
                    Toast.makeText(getApplicationContext(), "Some error occurred...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<NewCoachResponse> call, Throwable t) {
                // No space separates the prefix from the exception text.
                Toast.makeText(getApplicationContext(), "Network Error" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An inner, not static, class so the error toasts can use the activity's context; each use
     * supplies only show().
     */
    private abstract class CoachesCallback implements Callback<List<SearchCoachResponse>> {
        abstract void show(ArrayList<SearchCoachResponse> coaches);

        @Override
        public void onResponse(Call<List<SearchCoachResponse>> call, Response<List<SearchCoachResponse>> response) {
            if (response.isSuccessful() && response.body() != null) {
                // The body is copied into an ArrayList because the adapters take that type.
                show(new ArrayList<>(response.body()));
            } else {
                Toast.makeText(getApplicationContext(), "Some error occurred...", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<List<SearchCoachResponse>> call, Throwable t) {
            Toast.makeText(getApplicationContext(), "Network Error" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
