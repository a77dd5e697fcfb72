/*
 * Supplies the three pages of the main screen (past, on now and upcoming programmes) as fragments
 * at positions 0, 1 and 2. It keeps a reference to each page so the activity can reach them
 * through the getters and refreshFragments. The references are set both when getItem creates a
 * fragment and when instantiateItem returns one, so they also point at fragments the manager
 * restored.
 */
package com.dalrador.guiatvpt.activities.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Adapter para organizar as 3 Fragments da MainActivity.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


    private Activity act;
    /**
     * Must match the three position constants 0 to 2; getItem returns null for any other position.
     */
    final int PAGE_COUNT = 3;
    private PassouFragment passouFragment;
    private AgoraTvFragment agoraTvFragment;
    private AseguirFragment aseguirFragment;

    public static final int Passou = 0;
    public static final int AgoraNaTV = 1;
    public static final int Aseguir = 2;

    public MainPagerAdapter(FragmentManager fm, Activity act) {
        super(fm);
        this.act = act;
    }

    /**
     * Called by FragmentPagerAdapter only when no fragment exists yet for the position. A fragment
     * the manager restores on its own is stored in the fields by instantiateItem.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle b = new Bundle();
        switch (position) {
            case Passou:
                passouFragment = new PassouFragment(act);
                // current_page is the position plus one, so Passou gets 1, AgoraNaTV gets 2 and
                // Aseguir gets 3.
                b.putInt("current_page", position + 1);
                passouFragment.setArguments(b);
                fragment = passouFragment;
                break;
            case AgoraNaTV:
                agoraTvFragment = new AgoraTvFragment(act);
                b.putInt("current_page", position + 1);
                agoraTvFragment.setArguments(b);
                fragment = agoraTvFragment;
                break;
            case Aseguir:
                aseguirFragment = new AseguirFragment(act);
                b.putInt("current_page", position + 1);
                aseguirFragment.setArguments(b);
                fragment = aseguirFragment;
                break;
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses a fragment already held by the FragmentManager or calls
        // getItem; in both cases the field is updated so the getters return the fragment actually
        // shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case Passou:
                passouFragment = (PassouFragment) fragment;
                break;
            case AgoraNaTV:
                agoraTvFragment = (AgoraTvFragment) fragment;
                break;
            case Aseguir:
                aseguirFragment = (AseguirFragment) fragment;
                break;
        }
        return fragment;
    }

    /**
     * Each getter returns null until its page has been instantiated.
     */
    public PassouFragment getPassouFragment() {
        return passouFragment;
    }

    public AgoraTvFragment getAgoraTvFragment() {
        return agoraTvFragment;
    }

    public AseguirFragment getAseguirFragment() {
        return aseguirFragment;
    }

    /**
     * Each call goes through the null check below, so nothing is refreshed until all three pages
     * exist.
     */
    public void refreshFragments() {
        refreshFragments(Passou);
        refreshFragments(AgoraNaTV);
        refreshFragments(Aseguir);
    }

    public void refreshFragments(int frag) {
        // Skips the refresh unless all three fragments exist, even when the requested page is
        // already set.
        if (passouFragment == null || agoraTvFragment == null || aseguirFragment == null) return;
        switch (frag) {
            case Passou:
                passouFragment.updateListView();
                break;
            case Aseguir:
                aseguirFragment.updateListView();
                break;
            case AgoraNaTV:
                agoraTvFragment.updateListView();
                break;
        }
    }


}
