/*
 * Binds the send-email form's views into a SendEmailFragment and wires its listeners. inject looks
 * up each required view by id in source through the finder, casts it and stores it in the target's
 * field. It also attaches listeners that forward checkbox changes and clicks to the target's
 * handler methods. reset nulls the five stored view fields. The listeners stay on the views, so
 * reset only drops the fragment's references to them.
 */
package com.welbetix.android.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welbetix.android.R;
import com.welbetix.android.view.FormEditText;

/**
 * A class created for you by Butter Knife for injecting Views and Callbacks.
 */
public class SendEmailFragment$$ViewInjector {
    /**
     * Each lookup passes a description naming the field or method the view serves; the views are
     * fetched in a fixed order and each result is cast to the field's type.
     */
    public static void inject(final ButterKnife.Finder finder, final SendEmailFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.first_name, "field 'mFirstName'");
        target.mFirstName = (FormEditText) view;
        view = finder.findRequiredView(source, R.id.last_name, "field 'mLastName'");
        target.mLastName = (FormEditText) view;
        view = finder.findRequiredView(source, R.id.email, "field 'mEmail'");
        target.mEmail = (FormEditText) view;
        view = finder.findRequiredView(source, R.id.message_content, "field 'mMessage'");
        target.mMessage = (FormEditText) view;
        // This one view both fills mAttachRenterCard and receives the checked-change listener, so
        // its description names both uses.
        view = finder.findRequiredView(source, R.id.attach_renter_card_checkbox, "field 'mAttachRenterCard' and method 'onCheckedChangedAttachRenterCardCheckbox'");
        target.mAttachRenterCard = (CheckBox) view;
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            CompoundButton p0,
                            boolean p1
                    ) {
                        // The button and new state are ignored; the handler reads the checkbox's
                        // state itself.
                        target.onCheckedChangedAttachRenterCardCheckbox();
                    }
                }
        );
        // The checked_textview and info_button views only get click listeners, so no field holds
        // them and reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.checked_textview, "method 'onClickCheckedTextview'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    // DebouncingOnClickListener routes clicks through doClick and filters out
                    // rapid repeat clicks.
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClickCheckedTextview();                    }
                }
        );
        view = finder.findRequiredView(source, R.id.info_button, "method 'onClickInfoButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClickInfoButton();                    }
                }
        );
    }

    /**
     * Only the view fields are nulled; the listeners set in inject are not removed.
     */
    public static void reset(SendEmailFragment target) {
        target.mFirstName = null;
        target.mLastName = null;
        target.mEmail = null;
        target.mMessage = null;
        target.mAttachRenterCard = null;
    }
}
