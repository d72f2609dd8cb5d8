package com.welbetix.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.welbetix.android.R;

/**
 * Form-enable EditText that includes different drawable states based on valid input.
 */
public class FormEditText extends EditText {

    /**
     * This state is added to the drawable state only while the field is invalid.
     */
    private static final int[] STATE_INVALID = {R.attr.state_invalid};
    private FormValidator mFormValidator = null;
    private boolean mIsValid = true;

    public FormEditText(Context context) {
        super(context);
        // Field initializers run after super(), so any drawable state built inside the EditText
        // constructor saw mIsValid as false. This refresh rebuilds it with mIsValid true.
        refreshDrawableState();
        Log.d("Lovely", "Constructor 1");
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDrawableState();
        Log.d("Lovely", "Constructor 2");
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshDrawableState();
        Log.d("Lovely", "Constructor 3");
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {

        // Need to ask for one extra space for the current states if we plan adding the custom state
        int[] currentDrawableStates;
        if (mIsValid) {
            Log.d("Lovely", "onCreateDrawableState, valid");
            currentDrawableStates = super.onCreateDrawableState(extraSpace);
        } else {
            Log.d("Lovely", "onCreateDrawableState, invalid");
            // The extra slot is needed because mergeDrawableStates writes into the free space of
            // the array.
            currentDrawableStates = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(currentDrawableStates, STATE_INVALID);
        }
        return currentDrawableStates;
    }

    /**
     * Get the validity of this view
     * @return True if invalid
     */
    public boolean isInvalid() {
        return !mIsValid;
    }

    /**
     * Set the validity of this view
     */
    public void setValid(boolean isValid) {
        mIsValid = isValid;
        Log.d("Lovely", "setting invalid");
        refreshDrawableState();
    }

    /**
     * Validate the form using a validator.
     * @return True or false based on validator's validation
     */
    public boolean validate() {
        if (mFormValidator == null) {
            throw new IllegalStateException("FormValidator not set");
        }
        // Throws IllegalStateException when no validator is set.
        setValid(mFormValidator.isFormValid(getText()));
        return !isInvalid();
    }

    /**
     * Set the {@link FormValidator} to be used
     */
    public void setFormValidator(FormValidator validator) {
        mFormValidator = validator;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Only validate when the input loses focus, and only a field that has a validator
        if (!focused && mFormValidator != null) {
            validate();
        }
    }

    /**
     * Form validator so client can implement their own validation
     */
    public interface FormValidator {

        /**
         * Verify the input is valid for the client.
         */
        boolean isFormValid(Editable editable);
    }
}
