/*
 * Runs the feedback bar and a form field inside a Robolectric activity. One test shows a message
 * that offers undo and then a plain message, and checks that the undo view and its listener go
 * away. The other focuses and then unfocuses a field that has no validator, and expects it not to
 * be marked invalid.
 */
package com.welbetix.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.welbetix.android.R;
import com.welbetix.android.view.FormEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The feedback bar's undo button, and a form field's check when it loses focus. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackBarAndFormFieldTest {

    private final Activity mActivity = Robolectric.setupActivity(Activity.class);

    @Test
    public void undoShowsOnlyWithTheMessageThatOffersIt() {
        // Inflating against a throwaway parent with attachToRoot false gives the bar layout params
        // without adding it anywhere.
        View bar = mActivity.getLayoutInflater().inflate(R.layout.feedback_bar_layout, new LinearLayout(mActivity), false);
        FeedbackBar feedbackBar = new FeedbackBar(bar, mActivity);
        View undo = bar.findViewById(R.id.feedback_bar_undoview);

        feedbackBar.showSuccessWithUndo("Removed", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        assertEquals(View.VISIBLE, undo.getVisibility());
        feedbackBar.showInfo("Saved", false);
        assertEquals(View.GONE, undo.getVisibility());
        // The plain message must also drop the listener, so a hidden undo view cannot still run
        // the earlier action.
        assertFalse(undo.hasOnClickListeners());
    }

    @Test
    public void aFieldWithoutAValidatorLeavesWithoutACheck() {
        LinearLayout form = new LinearLayout(mActivity);
        FormEditText field = new FormEditText(mActivity);
        form.addView(field);
        // The field is placed in the activity's content so that it can take focus, and focus
        // leaving it is what runs the check.
        mActivity.setContentView(form);

        field.requestFocus();
        field.clearFocus();
        assertFalse(field.isInvalid());
    }
}
