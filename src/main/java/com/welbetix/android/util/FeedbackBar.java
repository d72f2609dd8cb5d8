/*
 * Shows short success, info and error messages in one bar view, with each type setting its
 * background drawable and a matching icon. Every show path goes through showMessage, which cancels
 * the pending hide, resets the undo button, fills the bar and, for a non-sticky message, posts a
 * hide FEEDBACK_DURATION later on a Handler bound to the constructing thread. mIsSticky tracks
 * whether the shown message waits for clearSticky, and mIsWidthSet keeps the width computed only
 * once, on the first show.
 */
package com.welbetix.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welbetix.android.R;

/**
 * A utility for showing information, success, and error conditions to the user
 */
public class FeedbackBar {

  /**
   * Milliseconds a non-sticky message stays before it hides.
   */
  public static final long FEEDBACK_DURATION = 1500;
  private static final String TAG = "FeedbackBar";

  /**
   * The drawable ids double as type keys: showMessage sets them as the background and
   * getIconResource switches on them.
   */
  private static final int SUCCESS = R.drawable.bg_toast_success;
  private static final int INFO = R.drawable.bg_toast_info;
  private static final int ERROR = R.drawable.bg_toast_error;

  private View mFeedbackBar = null;
  private TextView mFeedbackText = null;
  private View mUndoContainer = null;
  private Handler mHandler = null;
  private Runnable mRunnable = null;
  private boolean mEnabled = true;
  private Activity mActivity = null;
  private boolean mIsSticky = false;
  private boolean mIsWidthSet = false;

  public FeedbackBar(View feedbackBar, Activity activity) {
    mHandler = new Handler();
    mFeedbackBar = feedbackBar;
    mFeedbackText = ButterKnife.findById(feedbackBar, R.id.feedback_bar_textview);
    mUndoContainer = ButterKnife.findById(feedbackBar, R.id.feedback_bar_undoview);
    // Keeping a single Runnable lets removeCallbacks cancel exactly this bar's pending hide.
    mRunnable = new Runnable() {
      @Override
      public void run() {
        doHide();
      }
    };

    mActivity = activity;
  }

  public void showError(int errorText, boolean isSticky) {
    showError(mActivity.getString(errorText), isSticky);
  }

  public void showError(String errorText, boolean isSticky) {
    // A sticky error shows only if nothing is visible or the visible message is itself sticky, so
    // it never replaces a timed message; non-sticky errors pass straight through.
    if (!isSticky || mIsSticky || mFeedbackBar.getVisibility() != View.VISIBLE) {
      showMessage(ERROR, errorText, isSticky);
    }
  }

  public void showInfo(int infoText, boolean isSticky) {
    showInfo(mActivity.getString(infoText), isSticky);
  }

  public void showInfo(String infoText, boolean isSticky) {
    showMessage(INFO, infoText, isSticky);
  }

  public void showStickyInfo(int infoText) {
    showInfo(infoText, true);
  }
  
  public void showSuccess(String infoText, boolean isSticky) {
    showMessage(SUCCESS, infoText, isSticky);
  }
  
  public void showSuccess(int infoText, boolean isSticky) {
    showMessage(SUCCESS, mActivity.getString(infoText), isSticky);
  }
  
  public void showSuccessWithUndo(String infoText, boolean isSticky, View.OnClickListener undo) {
    showMessage(SUCCESS, infoText, isSticky);
    mUndoContainer.setVisibility(View.VISIBLE);
    mUndoContainer.setOnClickListener(undo);
  }

  public void clearSticky() {
    if (mIsSticky) {
      doHide();
    }
  }

  /**
   * Messages while disabled are dropped, not queued. Removing the pending hide first keeps an
   * older timer from cutting a new message short; a sticky message stays until clearSticky or a
   * later non-sticky one. Only showSuccessWithUndo keeps the undo button, after this call.
   */
  private void showMessage(final int type, final String text, final boolean sticky) {
    if (isEnabled()) {
      mHandler.removeCallbacks(mRunnable);
      mUndoContainer.setVisibility(View.GONE);
      mUndoContainer.setOnClickListener(null);
      mFeedbackBar.setBackgroundResource(type);
      mFeedbackText.setText(text);
      mFeedbackText.setCompoundDrawablesWithIntrinsicBounds(getIconResource(type), 0, 0, 0);
      mIsSticky = sticky;
      doShow();
      if (!sticky) {
        mHandler.postDelayed(mRunnable, FEEDBACK_DURATION);
      }
    }
  }

  private void doShow() {
    mFeedbackBar.clearAnimation();
    // A bar that is already visible just changes its content without replaying the show animation.
    if (mFeedbackBar.getVisibility() != View.VISIBLE) {
      if (!mIsWidthSet) {
        setLayoutWidth();
      }
      Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.elv_popup_show);
      mFeedbackBar.startAnimation(anim);
      mFeedbackBar.setVisibility(View.VISIBLE);
    }
  }

  private void doHide() {
    mFeedbackBar.clearAnimation();
    mHandler.removeCallbacks(mRunnable);
    // Visibility turns GONE only when the hide animation ends, so the bar still counts as visible
    // while it slides out.
    if (mFeedbackBar.getVisibility() != View.GONE) {
      mIsSticky = false;
      Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.elv_popup_hide);
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          mFeedbackBar.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      mFeedbackBar.startAnimation(anim);
    }
  }

  private int getIconResource(int type) {
    int resId;

    // Any value other than the three drawables falls back to the error icon.
    switch (type) {
      case SUCCESS: {
        resId = R.drawable.ic_toast_success;
        break;
      }
      case ERROR: {
        resId = R.drawable.ic_toast_error;
        break;
      }
      case INFO: {
        resId = R.drawable.ic_toast_info;
        break;
      }
      default: {
        resId = R.drawable.ic_toast_error;
        break;
      }
    }

    return resId;
  }

  /**
   * Sets the width to the smaller of the feedback_bar_max_width dimen and 90% of the display width.
   */
  private void setLayoutWidth() {
    WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);

    // Example: a 1080 px wide display gives 972, so a larger feedback_bar_max_width is capped at
    // 972 and a smaller one is used as is.
    int width = size.x;

    mFeedbackBar.getLayoutParams().width = (int) Math.min(
      mActivity.getResources().getDimensionPixelSize(R.dimen.feedback_bar_max_width),
      width * 0.90f);
    mIsWidthSet = true;
  }

  /**
   * Disabling only drops later messages; a bar already showing stays and still hides on its timer.
   */
  public void setEnabled(boolean enabled) {
    mEnabled = enabled;
  }

  public boolean isEnabled() {
    return mEnabled;
  }

}
