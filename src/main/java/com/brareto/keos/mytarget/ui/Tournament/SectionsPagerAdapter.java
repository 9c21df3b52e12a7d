/*
 * Supplies two tabs: position 0 shows a TargetFragment created with index 1 and position 1 shows a
 * ScoreInputFragment created with index 2, each titled from TAB_TITLES in the same order.
 */
package com.brareto.keos.mytarget.ui.Tournament;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brareto.keos.mytarget.R;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    @StringRes
    private static final int[] TAB_TITLES = new int[]{
            R.string.tab_text_1,
            R.string.tab_text_2

    };
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return  TargetFragment.newInstance(1);
            case 1:
                return  ScoreInputFragment.newInstance(2);
        }
        return new Fragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {

        return 2;
    }
    /**
     * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
     * rebuilds the pages instead of keeping the old ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
