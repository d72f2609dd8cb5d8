/*
 * Extends ListView to call an optional listener after each size change, passing no sizes; callers
 * read the new size from the view itself.
 */
package com.welbetix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that tells a listener whenever its size has changed.
 */
public class SizeChangedAwareListView extends ListView {

    public interface OnSizeChangedListener {
        void onSizeChanged();
    }

    private OnSizeChangedListener mOnSizeChangedListener;

    public SizeChangedAwareListView(Context context) {
        super(context);
    }

    public SizeChangedAwareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mOnSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super runs first, so the list's own handling of the new size is done before the listener
        // is told; with no listener set, nothing more happens.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnSizeChangedListener != null) {
            mOnSizeChangedListener.onSizeChanged();
        }
    }
}
