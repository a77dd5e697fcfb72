/*
 * Runs an eight-page intro pager in which page i is built from the drawable, title and description
 * at index i of three parallel arrays. The adapter inflates each page on demand and hides the
 * previous button on the first page and the next button on the last. Every page's buttons go to
 * one click handler, which moves the activity's pager or, on skip, sets
 * SplashActivity.intro_resume and replaces this activity with AgoraTvActivity. The adapter adds
 * and removes the page views in the pager itself and keeps no saved state.
 */
package com.dalrador.guiatvpt.activities.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.main.AgoraTvActivity;

public class IntroActivity extends Activity{
	/**
	 * Read by the adapter's onClick to move between pages, so it must be assigned in onCreate
	 * before any page button can be pressed.
	 */
	public ViewPager myPager;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // Obter referências para os componentes visuais
        MyPagerAdapter adapter = new MyPagerAdapter();
                
        myPager = (ViewPager)findViewById(R.id.myfivepanelpager);
        
                
        myPager.setAdapter(adapter);
        
        // Opens on page 0, the page whose previous button is hidden.
        myPager.setCurrentItem(0);
             
    }
	
	
	public void farLeftButtonClick(View v) {
		Toast.makeText(this, "Far Left Button Clicked", Toast.LENGTH_SHORT).show();
	}
	
	public void farRightButtonClick(View v) {
		Toast.makeText(this, "Far Right Elephant Button Clicked", Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * One instance serves as the adapter and as the click listener for the buttons on every page,
	 * so onClick tells the buttons apart by view id, not by page.
	 */
	private class MyPagerAdapter extends PagerAdapter implements View.OnClickListener{
    	/**
    	 * The three arrays are parallel. getCount uses only this one's length, so titles and
    	 * descriptions must have at least as many entries or instantiateItem indexes past their
    	 * end.
    	 */
    	private Integer[] screens = new Integer[]{
    			R.drawable.intro_drawable1,
    			R.drawable.intro_drawable2,
    			R.drawable.intro_drawable3,
    			R.drawable.intro_drawable4,
    			R.drawable.intro_drawable5,
    			R.drawable.intro_drawable6,
    			R.drawable.intro_drawable7,
    			R.drawable.intro_drawable8,
    	        
    	};
    	private Integer[] titles = new Integer[]{
    			R.string.intro_title1,
    			R.string.intro_title2,
    			R.string.intro_title3,
    			R.string.intro_title4,
    			R.string.intro_title5,
    			R.string.intro_title6,
    			R.string.intro_title7,
    			R.string.intro_title8
    			
    	};
    	private Integer[] descriptions = new Integer[]{
    			R.string.intro_description1,
    			R.string.intro_description2,
    			R.string.intro_description3,
    			R.string.intro_description4,
    			R.string.intro_description5,
    			R.string.intro_description6,
    			R.string.intro_description7,
    			R.string.intro_description8    			
    			
    	};

    	public int getCount() {
    		return screens.length;
    	}

    	/**
    	 * Uses the View-based overload. The inflated page is added to the pager and returned as
    	 * its own key, which isViewFromObject matches by identity and destroyItem later removes.
    	 */
    	public Object instantiateItem(View collection, int position) {
    		LayoutInflater inflater = (LayoutInflater) collection.getContext()
    				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		// Inflated with no parent because the page is attached by hand with addView below.
    		View view = inflater.inflate(R.layout.intro_layout, null);
    		Button previous = (Button)view.findViewById(R.id.buttonPrevious);
    		Button next = (Button)view.findViewById(R.id.buttonNext);
    		Button skip = (Button)view.findViewById(R.id.buttonSkip);
    		TextView title = ((TextView) view
    				.findViewById(R.id.intro_title));
    		TextView description = ((TextView) view
    				.findViewById(R.id.intro_description));
    		ImageView image = ((ImageView) view
    				.findViewById(R.id.intro_image));
    		
    		// With eight pages, position 0 hides previous, position 7 hides next, and positions 1
    		// to 6 show both. Because of the else, a one-page list would hide only previous.
    		if (position == 0){
    			previous.setVisibility(View.GONE);
    		}
    		else if (position == getCount()-1){
    			next.setVisibility(View.GONE);
    		}
    		title.setText(titles[position]);
    		description.setText(descriptions[position]);
    		// getResources comes from the enclosing activity.
    		Drawable d = getResources().getDrawable(screens[position]);
            image.setImageDrawable(d);
            
            previous.setOnClickListener(this);
            next.setOnClickListener(this);
            skip.setOnClickListener(this);

    		((ViewPager) collection).addView(view, 0);

    		return view;
    	}
    	
    	@Override
		public void onClick(View view) {
			// Previous and next step from the pager's current item, so from page 3 next goes to
			// page 4. The first and last pages hide the button that would step outside 0 to 7.
			switch (view.getId()){
			case R.id.buttonPrevious: myPager.setCurrentItem(myPager.getCurrentItem()-1);
			break;
			case R.id.buttonNext: myPager.setCurrentItem(myPager.getCurrentItem()+1);
			break;
			case R.id.buttonSkip:
					// Static flag on SplashActivity, set before leaving the intro.
					SplashActivity.intro_resume = true;
					Intent intent = new Intent(IntroActivity.this,AgoraTvActivity.class);
		    		// Finishing first takes the intro off the back stack, so Back from
		    		// AgoraTvActivity does not return to it.
		    		finish();
		    		startActivity(intent);
		    		break;
					
			}
			
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public void finishUpdate(View collection) {}

		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		/**
		 * Returning null keeps no pager state, and restoreState ignores whatever it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View collection) {}

    }

}
