package com.welbetix.android.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import com.welbetix.android.R;
import com.welbetix.android.util.FeedbackBar;

/**
 * Defines what happens when a feedback bar is requested.
 */
public interface FeedbackBarContainer {
    /** Get feedback bar for a fragment. */
    FeedbackBar get(Fragment fragment, Activity activity);

    /** Get feedback bar for an activity. */
    FeedbackBar get(FragmentActivity activity);

    /** Default behavior is to wrap the feedback bar view already in the layout. */
    FeedbackBarContainer DEFAULT = new FeedbackBarContainer() {
        @Override
        public FeedbackBar get(Fragment fragment, Activity activity) {
            // fragment.getView() is null until the fragment's view exists, so this must be called
            // after that point.
            return new FeedbackBar(ButterKnife.findById(fragment.getView(), R.id.feedback_bar), activity);
        }

        @Override
        public FeedbackBar get(FragmentActivity fragmentActivity) {
            // Both versions need a view with id feedback_bar in the current layout.
            return new FeedbackBar(ButterKnife.findById(fragmentActivity, R.id.feedback_bar), fragmentActivity);
        }
    };

}
