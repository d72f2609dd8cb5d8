/*
 * A ViewPager that declines to take over a horizontal drag when a child under the finger can
 * scroll that way, and treats any nested ViewPager as able to scroll. A down event records the
 * first pointer and its x; each move measures x against that point and, when canScroll answers
 * true, returns false so the child keeps the gesture. All other cases fall through to ViewPager's
 * own interception.
 */
package com.welbetix.android.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NonGutterDraggingViewPager extends ViewPager {

	/**
	 * Marks that no pointer is being tracked.
	 */
	protected static final int INVALID_POINTER = -1;
	protected float mLastMotionX;
	protected int mActivePointerId;
	protected String TAG = "ActivityViewPager";
	
	public NonGutterDraggingViewPager(Context context) {
		super(context);
	}
	
	public NonGutterDraggingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		boolean allowDragging = false;
		final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;
		
		if (action == MotionEvent.ACTION_MOVE) {
			final int activePointerId = mActivePointerId;
			final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
			
			// A pointer missing from this event means no interception.
			if (activePointerId == INVALID_POINTER || pointerIndex == -1) {
				return allowDragging;
			}
			
			final float x = MotionEventCompat.getX(ev, pointerIndex);
			// mLastMotionX is set only on down, so this is the total distance since the touch
			// began: down at 50 and move to 80 gives 30.
			final float xDiff = x - mLastMotionX;
			final float y = MotionEventCompat.getY(ev, pointerIndex);
			if (xDiff != 0 && canScroll(this, false, (int)xDiff, (int) x, (int) y)) {
				return allowDragging;
			}
			
		} else if (action == MotionEvent.ACTION_DOWN) {
			/*
			 * save positioning so we know the difference moved in horizontal
			 * direction
			 */
			mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
			mLastMotionX = ev.getX();
		}
		// Down events and moves no child claims are decided by ViewPager.
		allowDragging = super.onInterceptTouchEvent(ev);
		return allowDragging;
	}

	/*
	 * Detects if a child view is supposed to handle touch event by itself.
	 * A nested ViewPager other than this one always takes over the drag.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v != this && v instanceof ViewPager) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
