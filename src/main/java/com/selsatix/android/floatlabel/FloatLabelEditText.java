package com.selsatix.android.floatlabel;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * EditText with a hint that floats up into a label above the field while the field has text or
 * focus. The label slides in from, and back out to, the field.
 *
 * Attributes (styleable FloatLabelEditText): hint and text (strings), textSize (dimension),
 * textColorHintFocused and textColorHintUnFocused (colors of the label), gravity (enum of
 * android.view.Gravity values: left 3, right 5, center 17), inputType (enum: normal 0,
 * textPassword 1) and fitScreenWidth (enum: full 1, half 2; the field's width as a share of the
 * screen width).
 */
public class FloatLabelEditText extends LinearLayout {

    private static final int INPUT_TYPE_PASSWORD = 1;
    private static final int FIT_SCREEN_WIDTH_FULL = 1;
    private static final int FIT_SCREEN_WIDTH_HALF = 2;

    private final TextView mHintTextView;
    private final EditText mEditText;
    private final String mHint;
    private final int mFocusedColor;
    private final int mUnFocusedColor;

    // Focus is followed through the view tree, since users of getEditText() set their own
    // OnFocusChangeListener on the field.
    private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusChangeListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    if (oldFocus == mEditText || newFocus == mEditText) {
                        updateLabel(true);
                    }
                }
            };

    public FloatLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.weddingparty_floatlabel_edittext, this, true);
        mHintTextView = (TextView) findViewById(R.id.floating_label_hint);
        mEditText = (EditText) findViewById(R.id.floating_label_edit_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatLabelEditText);
        mHint = a.getString(R.styleable.FloatLabelEditText_hint);
        mFocusedColor = a.getColor(R.styleable.FloatLabelEditText_textColorHintFocused,
                mHintTextView.getCurrentTextColor());
        mUnFocusedColor = a.getColor(R.styleable.FloatLabelEditText_textColorHintUnFocused,
                mHintTextView.getCurrentTextColor());
        if (a.hasValue(R.styleable.FloatLabelEditText_textSize)) {
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.FloatLabelEditText_textSize, 0));
        }
        if (a.hasValue(R.styleable.FloatLabelEditText_gravity)) {
            int gravity = a.getInt(R.styleable.FloatLabelEditText_gravity, 0);
            mEditText.setGravity(gravity);
            mHintTextView.setGravity(gravity);
        }
        if (a.getInt(R.styleable.FloatLabelEditText_inputType, 0) == INPUT_TYPE_PASSWORD) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        switch (a.getInt(R.styleable.FloatLabelEditText_fitScreenWidth, 0)) {
            case FIT_SCREEN_WIDTH_FULL:
                mEditText.setWidth(screenWidth);
                break;
            case FIT_SCREEN_WIDTH_HALF:
                mEditText.setWidth(screenWidth / 2);
                break;
            default:
                break;
        }
        String text = a.getString(R.styleable.FloatLabelEditText_text);
        a.recycle();

        mHintTextView.setText(mHint);
        mEditText.setHint(mHint);
        mHintTextView.setVisibility(INVISIBLE);
        if (text != null) {
            mEditText.setText(text);
        }
        updateLabel(false);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLabel(true);
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusChangeListener);
        updateLabel(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusChangeListener);
        super.onDetachedFromWindow();
    }

    /**
     * Shows the label while the field has text or focus, and the field's own hint otherwise.
     */
    private void updateLabel(boolean animate) {
        boolean hasFocus = mEditText.hasFocus();
        mHintTextView.setTextColor(hasFocus ? mFocusedColor : mUnFocusedColor);

        boolean showLabel = hasFocus || mEditText.getText().length() > 0;
        boolean labelShown = mHintTextView.getVisibility() == VISIBLE;
        if (showLabel == labelShown) {
            return;
        }
        if (showLabel) {
            mEditText.setHint(null);
            mHintTextView.setVisibility(VISIBLE);
            if (animate) {
                mHintTextView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.weddingparty_floatlabel_slide_from_bottom));
            }
        } else {
            // The animation is started before hiding, so the label is still drawn while it
            // slides out.
            if (animate) {
                mHintTextView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.weddingparty_floatlabel_slide_to_bottom));
            }
            mHintTextView.setVisibility(INVISIBLE);
            mEditText.setHint(mHint);
        }
    }
}
