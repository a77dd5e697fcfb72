/*
 * Supplies the two pages of the channels pager: position 0 is the category list and position 1 is
 * the A-Z list. It keeps a reference to the last fragment it created for each page, so the getters
 * can return it.
 */
package com.dalrador.guiatvpt.activities.channels;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CanaisPagerAdapter extends FragmentPagerAdapter {

    final int PAGE_COUNT = 2;

    public  static final int Categoria = 0;
    public  static final int AZ = 1;
    private CanaisAZFragment canaisAZFragment;
    private CanaisCategoriaFragment categoriaFragment;

    /**
     * Constructor of the class
     */
    public CanaisPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    /**
     * This method will be invoked when a page is requested to create. Based on
     * the position, the corresponding fragment will be displayed.
     */
    @Override
    public Fragment getItem(int position) {
    	// Each page receives "current_page" equal to its position plus one: 1 for categories, 2
    	// for A-Z.
    	Bundle data = new Bundle();
        Fragment currentFragment = null;

        // A position outside 0 and 1 returns null. getCount keeps the pager at two pages.
        switch (position) {
            case Categoria:
            	categoriaFragment = new CanaisCategoriaFragment();
                data.putInt("current_page", position+1);
                categoriaFragment.setArguments(data);
                currentFragment = categoriaFragment;
                break;


            case AZ:
            	canaisAZFragment = new CanaisAZFragment();
                data.putInt("current_page", position+1);
                canaisAZFragment.setArguments(data);
                currentFragment = canaisAZFragment;
                break;
        }

        return currentFragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * Returns null until the pager has asked getItem for page 0.
     */
    public CanaisCategoriaFragment getCategoriaFragment(){
    	return categoriaFragment;
    }

    public CanaisAZFragment getAZFragment(){
    	return canaisAZFragment;
    }
}
