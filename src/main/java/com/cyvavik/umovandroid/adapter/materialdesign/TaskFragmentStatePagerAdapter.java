/*
 * Pager adapter filled through addFragment, with one page per FragmentInterface in insertion order
 * and each supplying its own tab title. getItem casts every entry to Fragment, so each added
 * FragmentInterface must also be a Fragment.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvavik.umovandroid.fragment.materialdesign.FragmentInterface;

import java.util.ArrayList;

public class TaskFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    public final ArrayList<FragmentInterface> fragments = new ArrayList<FragmentInterface>();

    public TaskFragmentStatePagerAdapter(FragmentManager fragManager) {
        super(fragManager);
    }

    public void addFragment(FragmentInterface fragment) {
        fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment) fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTabDescription();
    }

}
