/*
 * Shows a tabbed pager whose tabs are taken from the pager's adapter. It opens on the page named
 * by the "isScoreScreen" default preference, and asks the adapter to refresh its pages whenever a
 * page is selected and whenever the screen resumes.
 */
package com.brareto.keos.mytarget.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.ui.Tournament.SectionsPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class TournamentTabsActivity extends AppCompatActivity {

    SectionsPagerAdapter sectionsPagerAdapter;
    ViewPager viewPager;
    TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // "0" opens page 0 and "1" opens page 1. Any other value, including the key name returned
        // when nothing is stored, leaves the pager on its first page.
        String getScore = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("isScoreScreen", "isScoreScreen");
        if (getScore.equals("0")){
                viewPager.setCurrentItem(0);
        }else if (getScore.equals("1")){
                viewPager.setCurrentItem(1);
        }
        Log.d("SETTINGS_A",getScore);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // requireNonNull throws if no adapter is set; onCreate sets the adapter before
                // this listener is added.
                Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    protected void onResume() {

        // Runs on every resume, including the first one after onCreate, so the pages are refreshed
        // when the user comes back from another screen.
        Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged();
        super.onResume();
    }
}
