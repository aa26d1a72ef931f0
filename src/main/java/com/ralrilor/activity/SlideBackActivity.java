package com.ralrilor.activity;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * The base of every screen: a swipe to the right, mostly sideways, closes the screen.
 */
public class SlideBackActivity extends Activity {
	private float downX, downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (dx > getResources().getDisplayMetrics().widthPixels / 3 && dx > 2 * Math.abs(ev.getY() - downY)) {
				finish();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
