/*
 * Builds one row of the slide menu as a RelativeLayout, which callers fetch through getView. A row
 * is either a section header or an action row. A section header is a blue strip with a white bold
 * title and no click handling. An action row's click runs the supplied Runnable, and it may also
 * show an icon centred above the title. The active flag fixed at construction picks the
 * highlighted or normal background, and when true it leaves the row without a click listener;
 * SetActive later changes only the background. The int-resource constructors look up the string
 * and delegate to the String constructors.
 */
package com.dalrador.guiatvpt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.util.Functions;

public class SimpleSlideMenuItem implements View.OnClickListener {

	public String title;
	/**
	 * True only for rows built by the section constructors; SetActive ignores such rows.
	 */
	public boolean isSection;
	private TextView _textView;
	private RelativeLayout relativelayout;
	private Activity activity;
	private Runnable runnable;
	/**
	 * Set only by the action-row constructors; onClick runs the Runnable only when this is true.
	 */
	private boolean _isRunnable;
	/**
	 * Changed only by SetActive, so isActive() reports false until SetActive is called, even for
	 * rows built with isActive true.
	 */
	private boolean _isActive;
	/**
	 * Construction-time state that decides the first background and whether a click listener is
	 * attached; SetActive never changes it.
	 */
	private final boolean active;


	public SimpleSlideMenuItem(String sectionTitle, Activity _activity) {
		title = sectionTitle;
		isSection = true;
		activity = _activity;
		active = false;
		CreateSection(title);
	}

	public SimpleSlideMenuItem(String menuTitle, Activity _activity,
							   Runnable _runnable, boolean isActive) {
		title = menuTitle;
		isSection = false;
		activity = _activity;
		runnable = _runnable;
		_isRunnable = true;
		active = isActive;
		CreateSlideMenuItem(title);
	}

	/**
	 * Same as the four-argument constructor, but builds the icon-over-title layout using the
	 * drawable resource resid.
	 */
	public SimpleSlideMenuItem(String menuTitle, Activity _activity,
							   Runnable _runnable, boolean isActive, int resid) {
		title = menuTitle;
		isSection = false;
		activity = _activity;
		runnable = _runnable;
		_isRunnable = true;
		active = isActive;
		CreateSlideMenuDrawableItem(title, resid);
	}

	// string res
	public SimpleSlideMenuItem(int sectionTitleRes, Activity _activity) {
		// Resolves the resource id to text first, so an unknown id makes getString throw before
		// any view is built.
		this(_activity.getResources().getString(sectionTitleRes), _activity);
	}

	public SimpleSlideMenuItem(int titleRes, Activity _activity,
							   Runnable _runnable, boolean isActive) {
		this(_activity.getResources().getString(titleRes), _activity,
				_runnable, isActive);
	}

	public SimpleSlideMenuItem(int titleRes, Activity _activity,
							   Runnable _runnable, boolean isActive, int resid) {
		this(_activity.getResources().getString(titleRes), _activity,
				_runnable, isActive, resid);
	}

	private void CreateSection(String title) {
		relativelayout = new RelativeLayout(activity);

		// The value from Functions.convertDpToPixel is cast to int, dropping any fraction; headers
		// pass 30 here, while plain action rows pass 60.
		int _height = (int) Functions.convertDpToPixel(30, activity);

		relativelayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, _height));
		relativelayout.setBackgroundColor(activity.getResources().getColor(R.color.back_blue));

		_textView = new TextView(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title is vertically centred with a small left margin; no listener is set, so clicks
		// on a header do nothing.
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		int marginLeft = (int) Functions.convertDpToPixel(5, activity);

		lp.setMargins(marginLeft, 0, 0, 0);

		_textView.setLayoutParams(lp);
		_textView.setTextColor(activity.getResources().getColor(R.color.white));
		_textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		_textView.setTypeface(Typeface.DEFAULT_BOLD);
		_textView.setText(title);

		relativelayout.addView(_textView);

	}

	@SuppressLint("NewApi")
	private void CreateSlideMenuItem(String title) {
		relativelayout = new RelativeLayout(activity);

		int _height = (int) Functions.convertDpToPixel(60, activity);

		relativelayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, _height));

		// API 16 and above use setBackground, and older versions fall back to
		// setBackgroundDrawable, which is why this method suppresses the NewApi lint check.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			if (!active)
				relativelayout.setBackground(activity.getResources().getDrawable(
						R.drawable.sidebar_item_back));
			else
				relativelayout.setBackground(activity.getResources().getDrawable(
						R.drawable.sidebar_over));
		}
		else
		{
			if (!active)
				relativelayout.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.sidebar_item_back));
			else
				relativelayout.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.sidebar_over));

		}

		relativelayout.setClickable(true);

		int padding = (int) Functions.convertDpToPixel(5, activity);
		// Padding is top and bottom only; the title's left margin handles horizontal spacing.
		relativelayout.setPadding(0, padding, 0, padding);

		_textView = new TextView(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		int marginLeft = (int) Functions.convertDpToPixel(10, activity);

		lp.setMargins(marginLeft, 0, 0, 0);

		_textView.setLayoutParams(lp);
		_textView.setTextColor(activity.getResources().getColor(R.color.back_blue));
		_textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		_textView.setTypeface(Typeface.DEFAULT_BOLD);
		_textView.setText(title);

		relativelayout.addView(_textView);

		// An active row gets no listener, so tapping the current entry never reruns its Runnable,
		// even after SetActive(false).
		if (!active)
			relativelayout.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	private void CreateSlideMenuDrawableItem(String title, int resid) {
		relativelayout = new RelativeLayout(activity);

		int _height = (int) activity.getResources().getDimension(
				R.dimen.slidingmenuitem_height);

		// These are LinearLayout params with weight 1.0, which let the row share leftover space
		// inside a vertical LinearLayout parent such as the SimpleSlideMenu container. The fixed
		// height comes from a dimension resource instead of a dp value.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, _height, 1.0f);

		relativelayout.setGravity(Gravity.CENTER_VERTICAL);
		relativelayout.setLayoutParams(rowParams);

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			if (!active)
				relativelayout.setBackground(activity.getResources().getDrawable(
						R.drawable.sidebar_item_back));
			else
				relativelayout.setBackground(activity.getResources().getDrawable(
						R.drawable.sidebar_over));
		}
		else
		{
			if (!active)
				relativelayout.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.sidebar_item_back));
			else
				relativelayout.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.sidebar_over));

		}

		relativelayout.setClickable(true);


		int padding = (int) Functions.convertDpToPixel(5, activity);

		int marginLeft = (int) Functions.convertDpToPixel(10, activity);

		RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The icon is centred horizontally, with a top margin equal to the padding value.
		lpImg.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpImg.topMargin = padding;

		ImageView img = new ImageView(activity);
		img.setImageResource(resid);
		img.setLayoutParams(lpImg);
		relativelayout.addView(img);


		_textView = new TextView(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// the image needs an id so the title can be placed below it
		img.setId((int) (236406.0 * Math.random()));
		// Math.random() times 236406, truncated, gives an id from 0 to 236405; the title is then
		// laid out below that view.
		lp.addRule(RelativeLayout.BELOW, img.getId());

		marginLeft = (int) Functions.convertDpToPixel(5, activity);

		_textView.setLayoutParams(lp);
		_textView.setTextColor(activity.getResources().getColor(R.color.back_blue));
		_textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		_textView.setTypeface(Typeface.DEFAULT_BOLD);
		_textView.setText(title);
		// Titles wrap to at most two lines and are centred under the icon.
		_textView.setMaxLines(2);
		_textView.setGravity(Gravity.CENTER_HORIZONTAL);

		relativelayout.addView(_textView);

		// As in CreateSlideMenuItem, only non-active rows get this listener.
		if (!active)
			relativelayout.setOnClickListener(this);

	}

	// mark as active
	@SuppressLint("NewApi")
	public void SetActive(boolean active) {
		_isActive = active;
		// Only the background swaps; the click listener set at construction is neither added nor
		// removed here.
		if (!isSection)
		{
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				if (!active)
					relativelayout.setBackground(activity.getResources().getDrawable(
							R.drawable.sidebar_item_back));
				else
					relativelayout.setBackground(activity.getResources().getDrawable(
							R.drawable.sidebar_over));
			}
			else
			{
				if (!active)
					relativelayout.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.sidebar_item_back));
				else
					relativelayout.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.sidebar_over));

			}

		}
	}

	public boolean isActive() {
		return _isActive;
	}

	/**
	 * Every constructor path ends in one of the three builders, so this is set once construction
	 * returns.
	 */
	public View getView() {
		return relativelayout;
	}

	/**
	 * Reached only from action rows that were built non-active.
	 */
	@Override
	public void onClick(View v) {
		if (_isRunnable)
			runnable.run();

	}
}
