package com.zenbefen.android.factory.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 栏目页: one page per fragment of the list.
 */
public class InformationPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;

    public InformationPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    /**
     * Replaces the pages with these fragments.
     */
    public void setList(List<Fragment> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * An id per fragment, so that a page of a new list is not taken for the old page at its position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(list.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int position = list.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}
