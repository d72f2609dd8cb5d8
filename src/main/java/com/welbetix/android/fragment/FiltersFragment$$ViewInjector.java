/*
 * Connects the fragment's layout to its fields and click handlers. inject looks up each view by id
 * in source, stores four of them in the target's fields, and attaches debounced click listeners
 * that call the matching fragment methods. reset clears those four fields again when the views are
 * released. findRequiredView fails instead of returning null when an id is absent, and its
 * description string names the field or method that needed the view.
 */
package com.welbetix.android.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welbetix.android.R;

public class FiltersFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welbetix.android.fragment.FiltersFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listings_pictures_checkbox, "field 'mListingsPicturesCheckBox' and method 'onClickPicturesCheckbox'");
    target.mListingsPicturesCheckBox = (android.widget.CheckBox) view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // runs the re-enable task it posts, so a quick double tap reaches the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickPicturesCheckbox();
        }
      });
    // The cats and dogs buttons share one handler. That handler reads both buttons' checked states
    // itself, so it does not need to know which one was tapped.
    view = finder.findRequiredView(source, R.id.cats_button, "field 'mCatsButton' and method 'onClickPetsButton'");
    target.mCatsButton = (android.widget.ToggleButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickPetsButton();
        }
      });
    view = finder.findRequiredView(source, R.id.dogs_button, "field 'mDogsButton' and method 'onClickPetsButton'");
    target.mDogsButton = (android.widget.ToggleButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickPetsButton();
        }
      });
    target.mInstructionsTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.filters_instructions, "field 'mInstructionsTextView'");
    // The apply button only gets a listener, and no field keeps a reference to it.
    view = finder.findRequiredView(source, R.id.apply_filters_button, "method 'onClickApplyFiltersButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickApplyFiltersButton();
        }
      });
    // All five bedroom buttons call the same handler and get no fields here. The fragment looks
    // them up itself in onViewCreated to build its bedroom array.
    view = finder.findRequiredView(source, R.id.filters_bedrooms_studio, "method 'onClickBedroomsButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickBedroomsButton();
        }
      });
    view = finder.findRequiredView(source, R.id.filters_bedrooms_1, "method 'onClickBedroomsButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickBedroomsButton();
        }
      });
    view = finder.findRequiredView(source, R.id.filters_bedrooms_2, "method 'onClickBedroomsButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickBedroomsButton();
        }
      });
    view = finder.findRequiredView(source, R.id.filters_bedrooms_3, "method 'onClickBedroomsButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickBedroomsButton();
        }
      });
    view = finder.findRequiredView(source, R.id.filters_bedrooms_4, "method 'onClickBedroomsButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickBedroomsButton();
        }
      });
  }

  /**
   * Clears only the four field references. The click listeners stay on the views, and the
   * fragment's own bedroom array and edit-text fields are left as they are.
   */
  public static void reset(com.welbetix.android.fragment.FiltersFragment target) {
    target.mListingsPicturesCheckBox = null;
    target.mCatsButton = null;
    target.mDogsButton = null;
    target.mInstructionsTextView = null;
  }
}
