package com.brareto.keos.mytarget.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.practicesfragment.SectionsPagerAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * Host for the practice tabs: the target face and the score buttons. The fragments read the
 * practice's pid, face and target type from this activity's intent.
 */
public class PracticesTapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SectionsPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.tabs);
        // setupWithViewPager takes its tabs from the pager's adapter, so the adapter must be set
        // first.
        tabs.setupWithViewPager(viewPager);
    }
}
