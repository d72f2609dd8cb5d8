/*
 * A LinearLayout whose content child animates between a fixed collapsed height and its natural
 * measured height when tapped. The constructor reads attributes for the collapsed height,
 * duration, footer hiding, an optional tap target id and the required footer and content child
 * ids. onFinishInflate then finds those children, pins the content to the collapsed height and
 * attaches the tap handler. onMeasure refreshes the natural content height on every pass, and the
 * tap handler uses it as the expanded target. Each tap notifies the listener, sets footer
 * visibility, starts an ExpandAnimation that rewrites the content's layout height per frame, and
 * flips the expanded flag.
 */
package com.welbetix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.welbetix.android.R;

public class ExpandableView extends LinearLayout {

    private View mContent;
    private View mFooterView;
    /**
     * Flipped by every tap, right after its animation starts.
     */
    private boolean mExpanded = false;
    /**
     * Pixels, truncated from the dimension attribute.
     */
    private int mCollapsedHeight = 0;
    /**
     * Natural content height from the last onMeasure; the expanded target height.
     */
    private int mContentHeight = 0;
    private int mAnimationDuration = 0;
    /**
     * Must stay non-null, since PanelToggler calls it without a check.
     */
    private OnExpandListener mListener = new DefaultOnExpandListener();
    private boolean mHideFooterOnExpand;
    private int mIdForClickListener;
    private final int mFooterViewId;
    private final int mContentId;

    public ExpandableView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read once; the setters change only later animations and measure
        // comparisons, not the height already pinned in onFinishInflate.
        final TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.ExpandableView, 0, 0);
        // Indexes into R.styleable.ExpandableView
        mCollapsedHeight = (int) styles.getDimension(R.styleable.ExpandableView_collapsedHeight, 0f);
        // Defaults to 300 ms when the attribute is absent.
        mAnimationDuration = styles.getInteger(R.styleable.ExpandableView_animationDuration, 300);
        mHideFooterOnExpand = styles.getBoolean(R.styleable.ExpandableView_hideFooterOnExpand, false);
        // Zero means no dedicated tap target, so onFinishInflate makes the whole view the toggle.
        mIdForClickListener = styles.getResourceId(R.styleable.ExpandableView_itemIdForOnClickExpand, 0);
        mFooterViewId = styles.getResourceId(R.styleable.ExpandableView_footerView, 0);
        // Both child ids are required; a missing one fails construction before any lookup.
        if (mFooterViewId == 0) {
            throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");
        }
        mContentId = styles.getResourceId(R.styleable.ExpandableView_content, 0);
        if (mContentId == 0) {
            throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");
        }
        styles.recycle();
    }

    public ExpandableView(Context context) {
        this(context, null);
    }

    public void setOnExpandListener(final OnExpandListener listener) {
        mListener = listener;
    }

    public void setCollapsedHeight(final int collapsedHeight) {
        mCollapsedHeight = collapsedHeight;
    }

    public void setAnimationDuration(final int animationDuration) {
        mAnimationDuration = animationDuration;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so they are resolved here rather than in the
        // constructor.
        mFooterView = ButterKnife.findById(this, mFooterViewId);
        if (mFooterView == null) {
            throw new IllegalArgumentException("The handle attribute is must refer to an existing child.");
        }
        mContent = ButterKnife.findById(this, mContentId);
        if (mContent == null) {
            throw new IllegalArgumentException("The content attribute must refer to an existing child.");
        }
        // Starts the content collapsed; with a collapsed height of 0 it begins with zero height.
        final ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        lp.height = mCollapsedHeight;
        mContent.setLayoutParams(lp);

        if (mIdForClickListener != 0) {
            ButterKnife.findById(this, mIdForClickListener).setOnClickListener(new PanelToggler());
        } else {
            setOnClickListener(new PanelToggler());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED height lets the content report its full height whatever its current
        // layout height, so the value is the expanded size even while collapsed or mid-animation.
        mContent.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        mContentHeight = mContent.getMeasuredHeight();
        // Example: collapsed height 200 and content 120 means there is nothing to expand, so the
        // footer hides and the content wraps to 120.
        if (mContentHeight < mCollapsedHeight) {
            mFooterView.setVisibility(View.GONE);
            final ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            // Set once, keeping the child's other params, so measuring asks for no new layout.
            if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mContent.setLayoutParams(lp);
            }
        } else if (mHideFooterOnExpand == false) {
            mFooterView.setVisibility(View.VISIBLE);
        }
        // Runs last so the parent measures with any layout params changed above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (mExpanded && mHideFooterOnExpand == true || !mExpanded && mHideFooterOnExpand == false) {
        }
    }

    public View getContent() {
        return mContent;
    }

    public int getContentHeight() {
        return mContentHeight;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public boolean isHideFooterOnExpand() {
        return mHideFooterOnExpand;
    }

    public interface OnExpandListener {
        public void onExpand(final View handle, final View content);

        public void onCollapse(final View handle, final View content);
    }

    private class DefaultOnExpandListener implements OnExpandListener {
        @Override
        public void onExpand(View handle, View content) {}

        @Override
        public void onCollapse(View handle, View content) {}
    }

    private class ExpandAnimation extends Animation {
        private final int mStartHeight;
        private final int mDeltaHeight;

        public ExpandAnimation(final int startHeight, final int endHeight) {
            mStartHeight = startHeight;
            mDeltaHeight = endHeight - startHeight;
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
            final ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            // Example: start 100, end 400, interpolatedTime 0.5 gives 100 + 300 * 0.5 = 250.
            lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
            mContent.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework the content's bounds change while this runs.
            return true;
        }
    }

    private class PanelToggler implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            final Animation a;
            if (mExpanded) {
                // Both directions start from stored heights, so a tap mid-animation jumps to that
                // start height rather than reversing from the current one.
                a = new ExpandAnimation(mContentHeight, mCollapsedHeight);
                mListener.onCollapse(ExpandableView.this, mContent);
                if (mHideFooterOnExpand)
                    mFooterView.setVisibility(View.VISIBLE);
            } else {
                a = new ExpandAnimation(mCollapsedHeight, mContentHeight);
                mListener.onExpand(ExpandableView.this, mContent);
                if (mHideFooterOnExpand)
                    mFooterView.setVisibility(View.GONE);
            }

            a.setDuration(mAnimationDuration);

            // Cover initial state, when height is 0, by bumping it to 1 pixel so the animation runs.
            if (mContent.getLayoutParams().height == 0) {
                final ViewGroup.LayoutParams lp = mContent.getLayoutParams();
                lp.height = 1;
                mContent.setLayoutParams(lp);
                mContent.requestLayout();
            }

            mContent.startAnimation(a);
            // The flag flips immediately, not when the animation ends.
            mExpanded = !mExpanded;
        }
    }
}
