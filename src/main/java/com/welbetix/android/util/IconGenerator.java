package com.welbetix.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Renders a content view, optionally with new text, into a bitmap.
 */
public class IconGenerator {

    /**
     * The context provided in the constructor of the IconGenerator.
     */
    private final Context mContext;

    /**
     * The view supplied with {@link #setContentView(android.view.View)}. This is drawn to a Bitmap.
     */
    private View mContainer;

    /**
     * TextView for the content supplied to the IconGenerator: the content itself if it is a TextView, otherwise the
     * TextView with the ID text1 inside it (null if none).
     */
    private TextView mTextView;

    public IconGenerator(final Context context) {
        mContext = context;
    }

    /**
     * Returns null until setContentView has been called. The text is applied only when a TextView
     * was found.
     */
    public Bitmap makeIcon(final String text) {

        if (mContainer == null) {
            return null;
        }
        if (mTextView != null) {
            mTextView.setText(text);
        }
        return makeIcon();
    }

    /**
     * Measures and lays out the content view at its natural size and draws it into a bitmap.
     *
     * @return a bitmap of the generated icon.
     */
    private Bitmap makeIcon() {
        // UNSPECIFIED lets the view take its natural size instead of fitting a bound.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContainer.measure(measureSpec, measureSpec);

        int measuredWidth = mContainer.getMeasuredWidth();
        int measuredHeight = mContainer.getMeasuredHeight();

        // A view that measures zero in either dimension makes createBitmap throw
        // IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        // Layout must follow measure and precede draw, or the view draws with stale bounds.
        mContainer.layout(0, 0, measuredWidth, measuredHeight);
        mContainer.draw(c);
        return b;
    }

    /**
     * Sets the content view for the generator. If the content passed in is a TextView, it is used for the text;
     * otherwise this will find the TextView with the ID text1 inside the content view.
     *
     * @param contentView the content view to wrap.
     */
    public void setContentView(View contentView) {
        mContainer = contentView;
        if (contentView instanceof TextView) {
            mTextView = (TextView) contentView;
        } else {
            // A missing text1 leaves mTextView null, so no earlier view gets the text.
            mTextView = ButterKnife.findById(mContainer, android.R.id.text1);
        }
    }

    /**
     * Sets the background of the content view.
     *
     * @param background background to set.
     */
    public void setBackground(Drawable background) {
        if (mContainer != null) {
            mContainer.setBackgroundDrawable(background);
        }
    }

    /**
     * Changes the text appearance to the given resource.
     *
     * @param resid resource identifier.
     */
    public void setTextAppearance(int resid) {
        if (mTextView != null) {
            mTextView.setTextAppearance(mContext, resid);
        }
    }
}
