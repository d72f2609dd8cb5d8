/*
 * Binds the RenterCardFragment's view fields and click handlers to the views found in a source
 * object, and clears those fields again. inject looks up each view by id, casts it to the field's
 * type and stores it on the target, then attaches listeners for the bottom action and the card
 * itself; reset nulls every field that inject set.
 */
package com.welbetix.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welbetix.android.R;
import com.welbetix.android.view.EmptyView;

public class RenterCardFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RenterCardFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the text passed last names
    // the field or method in that failure message.
    view = finder.findRequiredView(source, R.id.picture_imageview, "field 'mPicture'");
    target.mPicture = (ImageView) view;
    view = finder.findRequiredView(source, R.id.name_textview, "field 'mNameTextView'");
    target.mNameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.job_title_textview, "field 'mJobTextView'");
    target.mJobTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.income_textview, "field 'mIncomeTextView'");
    target.mIncomeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.credit_score_textview, "field 'mCreditScoreTextView'");
    target.mCreditScoreTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.move_in_date_textview, "field 'mMoveInDateTextView'");
    target.mMoveInDateTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.pets_textview, "field 'mPetsTextView'");
    target.mPetsTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.co_tenants_textview, "field 'mCoTenantsTextView'");
    target.mCoTenantsTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.phone_textview, "field 'mPhoneTextView'");
    target.mPhoneTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.email_textview, "field 'mEmailTextView'");
    target.mEmailTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.renter_card_container, "field 'mRenterCardContainer'");
    // The container is stored as a plain View, so it needs no cast.
    target.mRenterCardContainer = view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = (EmptyView) view;
    view = finder.findRequiredView(source, R.id.bottom_action, "field 'mBottomActionView' and method 'onClickBottomAction'");
    target.mBottomActionView = (TextView) view;
    // The debouncing listener drops clicks that follow too closely on one already handled, so a
    // double tap opens only one screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBottomAction();
        }
      });
    // This view gets only a click handler and no field, which is why reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.renter_card, "method 'onClickRenterCard'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickRenterCard();
        }
      });
  }

  /**
   * Only fields are cleared; the listeners stay on the views, which are dropped along with the
   * layout.
   */
  public static void reset(RenterCardFragment target) {
    target.mPicture = null;
    target.mNameTextView = null;
    target.mJobTextView = null;
    target.mIncomeTextView = null;
    target.mCreditScoreTextView = null;
    target.mMoveInDateTextView = null;
    target.mPetsTextView = null;
    target.mCoTenantsTextView = null;
    target.mPhoneTextView = null;
    target.mEmailTextView = null;
    target.mRenterCardContainer = null;
    target.mEmptyView = null;
    target.mBottomActionView = null;
  }
}
