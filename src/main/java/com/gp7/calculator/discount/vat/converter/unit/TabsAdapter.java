package com.gp7.calculator.discount.vat.converter.unit;

import android.nfc.Tag;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The converter's pages and their tab titles, in the order they are added.
 */
public class TabsAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabsAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /** The tag is kept in the signature that Convertitore calls; the pages need none. */
    public void addFragment(Fragment fragment, String title, Tag tag) {
        // Pages and titles are always added in pairs, so one position indexes both lists.
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be below getCount; pages are never removed, so they keep the order they
        // were added in.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
