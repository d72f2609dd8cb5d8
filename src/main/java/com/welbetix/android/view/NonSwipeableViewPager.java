/*
 * Subclasses the support ViewPager so swiping can be turned off: while the flag is false, both
 * touch hooks return false without calling the pager's own handling.
 */
package com.welbetix.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, so that pages change only through
 * setCurrentItem.
 */
public class NonSwipeableViewPager extends ViewPager {

    private boolean mHorizontalGestureEnabled = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalGestureEnabled(boolean enabled) {
        mHorizontalGestureEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && skips super when swiping is disabled, so the pager never starts a drag and
        // touches stay with its children.
        return mHorizontalGestureEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mHorizontalGestureEnabled && super.onTouchEvent(ev);
    }
}
