/*
 * Members-only Dagger binding for TrackedDialogFragment that sets its TrackingUtil field on an
 * existing instance. attach resolves the TrackingUtil binding, and getDependencies reports it as a
 * members dependency.
 */
package com.welbetix.android.fragment;

import com.welbetix.android.util.TrackingUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} representing an injection point.
 */
public final class TrackedDialogFragment$$InjectAdapter extends Binding<TrackedDialogFragment> implements MembersInjector<TrackedDialogFragment> {
  private Binding<TrackingUtil> mTrackingUtil;

  public TrackedDialogFragment$$InjectAdapter() {
    // The null provide key means this binding cannot create instances; it can only inject into
    // objects that already exist.
    super(null, "members/com.welbetix.android.fragment.TrackedDialogFragment", false, TrackedDialogFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mTrackingUtil = (Binding<TrackingUtil>) linker.requestBinding("com.welbetix.android.util.TrackingUtil", TrackedDialogFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mTrackingUtil);
  }

  @Override
  public void injectMembers(TrackedDialogFragment object) {
    // The field stays null until attach has resolved the binding.
    object.mTrackingUtil = mTrackingUtil.get();
  }

}
