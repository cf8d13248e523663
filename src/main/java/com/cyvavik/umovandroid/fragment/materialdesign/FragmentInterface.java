package com.cyvavik.umovandroid.fragment.materialdesign;

/**
 * A tab of the task screen's pager. getFragmentType() is 0 for a TaskFragment.
 */
public interface FragmentInterface {

    int getFragmentType();

    String getTabDescription();

}
