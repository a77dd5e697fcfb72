/*
 * Replacement for the SlidingMenu library (not served anywhere): a small left menu beside the
 * activity's window content, with only the members the app calls. No dragging; the touch mode and
 * the enabled flag are only kept.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;

	// The menu container; hidden while the menu is closed.
	private FrameLayout behind;
	// The window content taken from the decor view; shifted right while the menu shows.
	private View above;
	private Drawable shadow;
	private int shadowWidth;
	private int behindWidth;
	private int touchMode = TOUCHMODE_MARGIN;
	private boolean slidingEnabled = true;
	private boolean showing = false;

	public SlidingMenu(Activity activity) {
		super(activity);
		behind = new FrameLayout(activity);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Only LEFT exists. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setBehindWidthRes(int resId) {
		behindWidth = getResources().getDimensionPixelSize(resId);
		behind.setLayoutParams(new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
	}

	/** Without a slide animation there is nothing to fade. */
	public void setFadeDegree(float degree) {
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	/**
	 * Moves the decor view's child (the whole screen, action bar included) into this view and puts
	 * this view in its place. The activity's later setContentView still fills the same content
	 * frame, which now lives inside this view.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		above = decor.getChildAt(0);
		decor.removeView(above);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu);
	}

	/** Inflated at once, so the activity's findViewById finds the menu rows right after. */
	public void setMenu(int layoutResId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false));
	}

	public void toggle() {
		setShowing(!showing);
	}

	/** Opens the menu; there is no animation. */
	public void showMenu(boolean animate) {
		setShowing(true);
	}

	private void setShowing(boolean show) {
		showing = show;
		behind.setVisibility(show ? View.VISIBLE : View.GONE);
		if (above != null)
			above.setTranslationX(show ? behindWidth : 0);
		invalidate();
	}

	/** While the menu shows, a tap on the shifted content closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return showing && ev.getX() >= behindWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (showing && ev.getX() >= behindWidth) {
			if (ev.getAction() == MotionEvent.ACTION_UP)
				setShowing(false);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	// The shadow sits at the content's left edge, over the menu's right side.
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showing && shadow != null) {
			shadow.setBounds(behindWidth - shadowWidth, 0, behindWidth, getHeight());
			shadow.draw(canvas);
		}
	}
}
