/*
 * Supplies the two tabs of a view pager: position 0 builds a TargetFragment and position 1 a
 * PracticeFragment, each titled from the string resource at the same index in TAB_TITLES.
 */
package com.brareto.keos.mytarget.practicesfragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brareto.keos.mytarget.R;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page position, so its length must match getCount; a position above 1 would
     * overflow it in getPageTitle.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return TargetFragment.newInstance(1);
            case 1:
                return PracticeFragment.newInstance(2);
            default:
                // Not reached while getCount returns 2.
                return new Fragment();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reports every page as changed, so notifyDataSetChanged makes the pager drop and re-add
        // each page.
        return POSITION_NONE;
    }
}
