/*
 * Binds the views of the inflated renter card layout to the fields of EditRenterCardFragment and
 * connects their click, focus and checked-change events to the fragment's handler methods. inject
 * must run after the layout exists, since each lookup goes through finder against source, and the
 * fragment can use its view fields and handlers only after that. reset nulls the same twelve view
 * fields, so code that may run after it has to check for null.
 */
package com.welbetix.android.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welbetix.android.R;
import com.welbetix.android.view.FormEditText;

public class EditRenterCardFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welbetix.android.fragment.EditRenterCardFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the text passed here
    // describes the field and method being bound.
    view = finder.findRequiredView(source, R.id.phone_edittext, "field 'mPhoneNumberEditText'");
    target.mPhoneNumberEditText = (FormEditText)view;
    view = finder.findRequiredView(source, R.id.job_title_edittext, "field 'mJobTitleEditText'");
    target.mJobTitleEditText = (EditText)view;
    view = finder.findRequiredView(source, R.id.employer_edittext, "field 'mEmployerEditText'");
    target.mEmployerEditText = (EditText)view;
    // This view needs both a field and a focus handler, so the same lookup feeds both.
    view = finder.findRequiredView(source, R.id.annual_income_edittext, "field 'mIncomeEditText' and method 'onFocusChangeAnnualIncomeEdittext'");
    target.mIncomeEditText = (FormEditText)view;
    ((View)view).setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override public void onFocusChange(
        android.view.View p0,
        boolean p1
      ) {
        target.onFocusChangeAnnualIncomeEdittext(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.credit_score_edittext, "field 'mCreditScoreEditText'");
    target.mCreditScoreEditText = (FormEditText)view;
    view = finder.findRequiredView(source, R.id.move_in_date_edittext, "field 'mMoveInDateEditText' and method 'showDatePickerDialog'");
    target.mMoveInDateEditText = (EditText)view;
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showDatePickerDialog();
        }
      });
    view = finder.findRequiredView(source, R.id.co_tenants_edittext, "field 'mRoommatesEditText'");
    target.mRoommatesEditText = (FormEditText)view;
    // The cats and dogs buttons share onPetsSelectedToggle, and only the checked flag is passed,
    // so the handler cannot tell which button changed.
    view = finder.findRequiredView(source, R.id.cats_button, "field 'mCatsToggleButton' and method 'onPetsSelectedToggle'");
    target.mCatsToggleButton = (ToggleButton)view;
    ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onPetsSelectedToggle(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.dogs_button, "field 'mDogsToggleButton' and method 'onPetsSelectedToggle'");
    target.mDogsToggleButton = (ToggleButton)view;
    ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onPetsSelectedToggle(p1);
      }
    });
    // The none button gets its own handler, which clears the two pet buttons when it is checked.
    view = finder.findRequiredView(source, R.id.none_button, "field 'mNoneToggleButton' and method 'onNoPetsSelectedToggle'");
    target.mNoneToggleButton = (ToggleButton)view;
    ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onNoPetsSelectedToggle(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.picture_imageview, "field 'mPictureImageView' and method 'choosePicture'");
    target.mPictureImageView = (ImageView)view;
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.choosePicture();
        }
      });
    view = finder.findRequiredView(source, R.id.linkedin_button, "field 'mVerifyWithLinkedInButton' and method 'startLinkedInVerificationActivity'");
    // No cast is needed because the field is declared as a plain View.
    target.mVerifyWithLinkedInButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.startLinkedInVerificationActivity();
        }
      });
  }

  /**
   * Nulls every view field that inject set, but leaves the listeners attached to the views
   * themselves.
   */
  public static void reset(com.welbetix.android.fragment.EditRenterCardFragment target) {
    target.mPhoneNumberEditText = null;
    target.mJobTitleEditText = null;
    target.mEmployerEditText = null;
    target.mIncomeEditText = null;
    target.mCreditScoreEditText = null;
    target.mMoveInDateEditText = null;
    target.mRoommatesEditText = null;
    target.mCatsToggleButton = null;
    target.mDogsToggleButton = null;
    target.mNoneToggleButton = null;
    target.mPictureImageView = null;
    target.mVerifyWithLinkedInButton = null;
  }
}
